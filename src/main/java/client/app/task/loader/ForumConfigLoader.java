package client.app.task.loader;

import app.task.core.CipherUtil;
import app.task.model.DownloadTask;
import app.task.model.SiteConfig;
import app.util.AppPaths;
import client.app.task.session.LoginSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The keeper's forum accounts, kept one a line in accounts.txt in the program's directory. Each
 * account holds its row in the table, which is its place in the list.
 */
public class ForumConfigLoader {
    /**
     * Shared by the table and the controls. An account's row must equal its index here, and both
     * loading and saveAll keep that.
     */
    public static List<DownloadTask> taskList = new ArrayList<DownloadTask>();
    /**
     * How many accounts are being kept online.
     */
    public static int activeCount;
    private static Writer writer;

    static {
        // Runs once, at the class's first use. A missing file leaves the list empty. A read error
        // is printed and adds nothing, since all lines are read before any is parsed.
        try {
            File file = file();
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    // The limit of -1 keeps trailing empty fields, so an empty answer still gives
                    // six fields. The fields come in saveAll's order: user, password, forum,
                    // question flag, question id, answer.
                    String[] f = line.split("\t", -1);
                    DownloadTask task = new DownloadTask();
                    task.setUsername(f[0]);
                    task.setPassword(f[1]);
                    task.setForum(f[2]);
                    // Any text but "true", in any case, reads as false.
                    task.setHasQuestion(Boolean.parseBoolean(f[3]));
                    task.setQuestionId(f[4]);
                    task.setAnswer(f[5]);
                    // The row is the index the account is about to take.
                    task.setRow(taskList.size());
                    taskList.add(task);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File file() {
        return new File(AppPaths.getDir(), "accounts.txt");
    }

    /**
     * How many accounts may be online at once. The registration stays unverified, so this is
     * the unregistered limit of 2.
     */
    public static int maxConcurrent() {
        return 2;
    }

    /**
     * How many of the accounts are ticked.
     */
    public static int countActive(List tasks) {
        int count = 0;
        // The list is untyped; every element must be a DownloadTask or the cast throws.
        for (Object task : tasks) {
            if (((DownloadTask) task).isTicked()) {
                count++;
            }
        }
        return count;
    }

    public static LoginSession createSession(String forum, String username) {
        return new LoginSession(CipherUtil.getSite(forum), username);
    }

    public static String[] getAccountNames() {
        String[] names = new String[taskList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = taskList.get(i).getUsername();
        }
        return names;
    }

    /**
     * The hosts of the forum sites offered for accounts.
     */
    public static String[] getForums() {
        List<String> hosts = new ArrayList<String>();
        // Disabled sites are left out, so this can hold fewer hosts than CipherUtil.sites.
        for (SiteConfig site : CipherUtil.sites) {
            if (site.getEnabled()) {
                hosts.add(site.getHost());
            }
        }
        return hosts.toArray(new String[0]);
    }

    /**
     * Writes every account and numbers the rows again; flush and close end the write.
     */
    public static void saveAll() {
        try {
            // Opening the file truncates it and the rows are written afresh. The writer stays open
            // after return, so flush and then close must follow before the lines are sure to be on
            // disk.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file()), StandardCharsets.UTF_8));
            for (int i = 0; i < taskList.size(); i++) {
                DownloadTask task = taskList.get(i);
                // Renumbering here keeps each row equal to its index after accounts were removed
                // or moved.
                task.setRow(i);
                // Tab-separated, in the order the loader reads. A tab or newline inside a field
                // would shift the fields on the next load.
                writer.write(task.getUsername() + "\t" + task.getPassword() + "\t" + task.getForum() + "\t"
                        + task.hasQuestion() + "\t" + task.getQuestionId() + "\t" + task.getAnswer() + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void flush() {
        try {
            // Needs a prior saveAll; until then there is no writer.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
