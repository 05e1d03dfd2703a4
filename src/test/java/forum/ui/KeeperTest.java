package forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Dialogs;
import app.LocalServer;
import app.task.core.CipherUtil;
import app.task.model.DownloadTask;
import app.task.model.SiteConfig;
import client.app.task.loader.ForumConfigLoader;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class KeeperTest {
    static final java.util.List<String> messages = Dialogs.messages;

    static void addSite(String host, String url) {
        SiteConfig site = new SiteConfig();
        site.setHost(host);
        site.setUrl(url);
        site.setEnabled(true);
        CipherUtil.addSite(site);
        // Reloading makes the newly added site visible to the dialogs built afterwards.
        CipherUtil.reloadSites();
    }

    static DownloadTask account(String user, String password, String forum) {
        DownloadTask task = new DownloadTask();
        task.setUsername(user);
        task.setPassword(password);
        task.setForum(forum);
        // The row index is the account's position in the shared list, taken before the add.
        task.setRow(ForumConfigLoader.taskList.size());
        ForumConfigLoader.taskList.add(task);
        return task;
    }

    @Test
    public void accountsAreCheckedSavedAndDeleted() throws Exception {
        addSite("forum.local", "http://127.0.0.1:1/");
        ForumDialog frame = new ForumDialog();
        JDialog dialog = new JDialog(frame);
        ForumPanel panel = new ForumPanel(dialog, frame);
        dialog.getContentPane().add(panel);
        dialog.pack();
        int count = ForumConfigLoader.taskList.size();
        String user = "u" + System.nanoTime();

        panel.buttons.addButton.doClick();
        // An empty user is refused first; then a ticked security question without an answer is
        // refused, and no account is added.
        panel.buttons.saveButton.doClick();
        assertTrue(messages.contains("请输入论坛用户！"));
        panel.form.usernameField.setText(user);
        panel.form.passwordField.setText("pw");
        panel.form.forumCombo.setSelectedItem("forum.local");
        panel.form.securityCheck.setSelected(true);
        panel.form.questionPosField.setText("1");
        panel.buttons.saveButton.doClick();
        assertTrue(messages.contains("请输入安全提问问题和答案！"));
        assertEquals(count, ForumConfigLoader.taskList.size());

        panel.form.questionAnswerField.setText("blue");
        // Closing saves the pending account as one tab-separated line: user, password, forum,
        // security flag, question position, answer.
        panel.buttons.closeButton.doClick();
        assertFalse(dialog.isDisplayable());
        assertEquals(count + 1, ForumConfigLoader.taskList.size());
        assertEquals(count + 1, frame.table.getRowCount());
        assertTrue(Files.readAllLines(new File("accounts.txt").toPath()).contains(user + "\tpw\tforum.local\ttrue\t1\tblue"));

        ForumPanel again = new ForumPanel(dialog, frame);
        again.buttons.addButton.doClick();
        // Index count is the account just added, the last one in the list.
        again.list.setSelectedIndex(count);
        assertEquals(count + 1, again.list.getModel().getSize());
        again.buttons.deleteButton.doClick();
        assertTrue(messages.contains("确定要删除" + user + "配置吗？"));
        assertEquals(count, ForumConfigLoader.taskList.size());
        frame.dispose();
    }

    static void click(UserTable table, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = table.getCellRect(row, 1, true);
            // Press, release and click on column 1 reproduce a real mouse click that toggles the
            // tick; they are dispatched on the event thread.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    public void atMostTwoAccountsMayBeTicked() throws Exception {
        // The limit counts every ticked account in the shared static list, so leftovers from other
        // tests are unticked first.
        for (DownloadTask task : ForumConfigLoader.taskList) {
            task.setTicked(false);
        }
        ForumDialog frame = new ForumDialog();
        int first = ForumConfigLoader.taskList.size();
        for (int i = 0; i < 3; i++) {
            account("t" + i, "pw", "forum.local");
        }
        click(frame.table, first);
        assertTrue(frame.panel.startButton.isEnabled());
        // A second click unticks the account, and with nothing ticked the start button is
        // disabled.
        click(frame.table, first);
        assertFalse(frame.panel.startButton.isEnabled());
        // With at most two allowed, the third tick is refused and the level message is shown.
        for (int i = 0; i < 3; i++) {
            click(frame.table, first + i);
        }
        assertEquals(2, ForumConfigLoader.maxConcurrent());
        assertEquals(2, ForumConfigLoader.countActive(ForumConfigLoader.taskList));
        assertFalse(ForumConfigLoader.taskList.get(first + 2).isTicked());
        assertTrue(messages.contains("你的会员等级只能同时挂2个论坛！"));
        // Drop the three test accounts from the shared list so later tests see the original size.
        ForumConfigLoader.taskList.subList(first, first + 3).clear();
        frame.dispose();
    }

    @Test
    public void tickedAccountsAreKeptOnlineUntilStopped() throws Exception {
        LocalServer forum = new LocalServer();
        // Only a body containing password=secret gets a session cookie and a 200; any other login
        // gets a 403.
        forum.server.createContext("/login.php", exchange -> {
            boolean good = new String(exchange.getRequestBody().readAllBytes()).contains("password=secret");
            if (good) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=s1; path=/");
            }
            exchange.sendResponseHeaders(good ? 200 : 403, -1);
            exchange.close();
        });
        forum.serve("/index.php", 200, "online");
        addSite("keeper.local", forum.url("/"));
        for (DownloadTask task : ForumConfigLoader.taskList) {
            task.setTicked(false);
        }
        DownloadTask alice = account("alice", "secret", "keeper.local");
        DownloadTask bob = account("bob", "wrong", "keeper.local");
        alice.setTicked(true);
        bob.setTicked(true);
        ForumDialog frame = new ForumDialog();
        // A short interval lets the keep-online loop run several times within the waits below.
        frame.panel.intervalField.setText("1");
        frame.panel.startTicked();

        // Comparing H:MM:SS as strings orders correctly only while the hour has one digit, which
        // holds here.
        Dialogs.waitFor(() -> alice.getFormattedValue().compareTo("0:00:02") >= 0, 5000);
        assertTrue(alice.getFormattedValue().compareTo("0:00:02") >= 0);
        // Proves the cookie from a good login is sent back on the index page.
        assertTrue(forum.requests.stream().anyMatch(r -> r.getRequestURI().getPath().equals("/index.php")
                && "sid=s1".equals(r.getRequestHeaders().getFirst("Cookie"))));
        // bob's login is refused with a 403, which counts as exactly one retry within this window.
        Dialogs.waitFor(() -> bob.getRetries() > 0, 15000);
        assertEquals(1, bob.getRetries());

        frame.panel.stopAll();
        // stopAll updates the status text asynchronously, so wait for it.
        Dialogs.waitFor(() -> alice.getRawValue().equals("已经停止"), 3000);
        assertEquals("已经停止", alice.getRawValue());
        ForumConfigLoader.taskList.remove(alice);
        ForumConfigLoader.taskList.remove(bob);
        frame.dispose();
        forum.stop();
    }
}
