package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Dialogs;
import app.LocalServer;
import app.core.AppConfig;
import app.core.gui.model.TaskContext;
import app.resolver.SiteTask;
import app.table.BaseTableModel;
import app.transfer.UpdateChecker;
import app.ui.dialog.AttachmentDownloader;
import app.ui.dialog.NewTaskDialog;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloaderWindowTest {
    static final java.util.List<String> messages = Dialogs.messages;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newTaskDownloadsLinksAndTheListsSurviveARestart() throws Exception {
        LocalServer server = new LocalServer();
        server.serve("/a.bin", 200, "AAAA");
        server.serve("/b.txt", 200, "BB");
        server.serve("/gone.txt", 404, "");
        String dir = folder.getRoot().getPath();
        AppConfig.getInstance().addDirectory(dir);
        AppConfig.getInstance().setLastDirectory(dir);
        final AttachmentDownloader frame = new AttachmentDownloader();
        // Both lists may already hold entries from earlier saved runs, so counts are taken before
        // adding tasks.
        final int finished = frame.taskList.getItems().size();
        final int running = frame.taskList.getTasks().size();
        NewTaskDialog dialog = new NewTaskDialog(frame);
        // Four lines: two downloads that succeed, one malformed line that is rejected with a
        // message, and one 404 that ends failed.
        dialog.linkInput.setText(server.url("/a.bin") + "\n" + server.url("/b.txt") + "\nnot-a-link\n" + server.url("/gone.txt"));
        dialog.confirmButton.doClick();

        // Wait until both downloads finished and the 404 task reached status 5 after its retries.
        Dialogs.waitFor(() -> frame.taskList.getItems().size() == finished + 2
                && frame.taskList.getTasks().size() > running
                && frame.taskList.getTasks().get(running).getStatus() == 5, 10000);
        assertEquals("AAAA", new String(Files.readAllBytes(new File(dir, "a.bin").toPath())));
        assertEquals("BB", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
        assertTrue(messages.contains("not-a-link下载链接有错误！"));
        TaskContext failed = frame.taskList.getTasks().get(running);
        // Only the 404 line adds a running task; the malformed line creates none.
        assertEquals(running + 1, frame.taskList.getTasks().size());
        assertEquals(9, failed.getRetryCount());
        assertEquals(5, failed.getStatus());
        TaskContext done = frame.taskList.getItems().get(finished);
        BaseTableModel table = frame.getSidebar().getPhpWindTable().getModel();
        assertEquals("下载时间", table.getColumnNames()[6]);
        // Column 6 holds the download time as yyyy-MM-dd HH:mm:ss, and column 7 holds the
        // directory.
        assertTrue(((String) table.getValueAt(done, 6)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(dir, table.getValueAt(done, 7));
        ListModelBase discuz = new ListModelBase(null);
        // This model has its own seven columns, so speed is at index 3 and the path at 6.
        assertEquals(java.util.List.of("序号", "文件名", "文件大小", "速度", "用时", "下载时间", "路径"), java.util.List.of(discuz.getColumnNames()));
        assertEquals(done.getSpeedText(), discuz.getValueAt(done, 3));
        assertEquals(dir, discuz.getValueAt(done, 6));

        // onExit saves the lists and a new frame must load both downloads; their order is not
        // fixed, hence the sets.
        frame.onExit();
        AttachmentDownloader again = new AttachmentDownloader();
        assertEquals(finished + 2, again.taskList.getItems().size());
        assertEquals(java.util.Set.of("a.bin", "b.txt"), java.util.Set.of(again.taskList.getItems().get(finished).getName(),
                again.taskList.getItems().get(finished + 1).getName()));
        frame.dispose();
        again.dispose();
        server.stop();
    }

    @Test
    public void parametersAreCheckedBeforeTheyAreSaved() {
        SelectionPanel panel = new SelectionPanel();
        panel.loadSettings();
        // Components 1 and 3 are the connect and read timeout fields, so these indexes depend on
        // the panel layout.
        JTextField connect = (JTextField) panel.getComponent(1);
        JTextField read = (JTextField) panel.getComponent(3);
        assertEquals(String.valueOf(AppConfig.getInstance().getConnectTimeout()), connect.getText());
        read.setText("x");
        // saveSettings returns 2 for a non-numeric read timeout and 0 once both values are valid.
        assertEquals(2, panel.saveSettings());
        assertTrue(messages.contains("读取超时必须是大于0的整数！"));
        connect.setText("12");
        read.setText("34");
        assertEquals(0, panel.saveSettings());
        assertEquals(12, AppConfig.getInstance().getConnectTimeout());
        assertEquals(34, AppConfig.getInstance().getReadTimeout());
    }

    @Test
    public void licenceShowsItsTextAndStaysUnverified() {
        LicensePanel panel = new LicensePanel(new Window(null), "尚未注册");
        assertEquals("尚未注册", Dialogs.find(panel, JTextArea.class, null).getText());
        assertEquals(1, Dialogs.find(panel, JButton.class, "注册ID").getActionListeners().length);
        assertFalse(UpdateChecker.settings.isValid());
    }

    String answerCaptcha(final int mode, final String typed) throws Exception {
        final SiteTask task = new SiteTask() {
            public boolean attempt(String path, String name, TaskContext context, app.core.connection.ConnectionInfo info) {
                return false;
            }
        };
        final CaptchaDialog[] shown = new CaptchaDialog[1];
        // invokeLater rather than invokeAndWait, so a blocking setVisible cannot stall the test
        // thread.
        SwingUtilities.invokeLater(() -> {
            shown[0] = new CaptchaDialog(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), task);
            shown[0].setMode(mode);
            shown[0].setSize(150, 130);
            shown[0].setVisible(true);
        });
        Dialogs.waitFor(() -> shown[0] != null && shown[0].isShowing(), 5000);
        SwingUtilities.invokeAndWait(() -> {
            Dialogs.find(shown[0], JTextField.class, null).setText(typed);
            Dialogs.find(shown[0], JButton.class, "确定").doClick();
        });
        return task.getCaptchaCode();
    }

    @Test
    public void captchaHandsTheTypedCodeToTheHandler() throws Exception {
        // Mode 0 trims " ab12 " to "ab12", mode 3 keeps only the first three characters, and empty
        // input stays "".
        assertEquals("ab12", answerCaptcha(0, " ab12 "));
        assertEquals("ab1", answerCaptcha(3, "ab12"));
        assertEquals("", answerCaptcha(0, ""));
    }
}
