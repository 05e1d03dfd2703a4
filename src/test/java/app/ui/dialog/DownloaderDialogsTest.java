package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.Dialogs;
import app.LocalServer;
import app.core.AppConfig;
import app.core.gui.model.TaskContext;
import app.download.Downloader;
import app.http.client.base.HttpClient;
import app.http.client.base.request.FormRequest;
import app.task.core.CipherUtil;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloaderDialogsTest {
    static final java.util.List<String> messages = Dialogs.messages;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void forumSitesAreAddedEditedDeletedAndKept() throws Exception {
        AttachmentDownloader frame = new AttachmentDownloader();
        JDialog dialog = new JDialog(frame);
        ForumPanel panel = new ForumPanel(dialog, frame, false);
        dialog.getContentPane().add(panel);
        dialog.pack();
        // Sites persist through CipherUtil between runs, so a nanoTime suffix keeps the host
        // unique.
        String host = "site" + System.nanoTime();

        panel.toolbar.addButton.doClick();
        panel.settingsView.hostField.setText(host);
        panel.settingsView.urlField.setText("http://127.0.0.1:8811");
        panel.toolbar.saveButton.doClick();
        panel.settingsView.nameField.setText("renamed");
        panel.toolbar.saveButton.doClick();
        // Reinitialising reloads the stored sites, so these asserts see what save persisted; the
        // URL gains a trailing slash.
        CipherUtil.initialize();
        assertEquals("renamed", CipherUtil.getSite(host).getName());
        assertEquals("http://127.0.0.1:8811/", CipherUtil.getSite(host).getUrl());
        assertEquals(host, panel.listView.getSelectedValue());

        panel.toolbar.addButton.doClick();
        // Closing with a new, empty entry shows the host prompt and keeps the dialog open.
        panel.toolbar.closeButton.doClick();
        assertTrue(messages.contains("请输入论坛主机！"));
        assertTrue(dialog.isDisplayable());

        panel.listView.setSelectedValue(host, false);
        panel.toolbar.deleteButton.doClick();
        assertTrue(messages.contains("确定要删除" + host + "配置吗？"));
        assertNull(CipherUtil.getSite(host));
        panel.toolbar.closeButton.doClick();
        assertFalse(dialog.isDisplayable());
        // onExit stores the site list, and the reload confirms the deletion persisted.
        frame.onExit();
        CipherUtil.initialize();
        assertNull(CipherUtil.getSite(host));
        frame.dispose();
    }

    @Test
    public void savedProxyCarriesEveryRequest() throws Exception {
        LocalServer proxy = new LocalServer();
        proxy.serve("/", 200, "VIA PROXY");
        ConfirmDialogPanel panel = new ConfirmDialogPanel(new JDialog());
        panel.hostField.setText("127.0.0.1");
        panel.portField.setText("0");
        // Port 0 is rejected, so save returns false and shows the port message.
        assertFalse(panel.save());
        assertTrue(messages.contains("请输入正确的端口！"));
        panel.portField.setText(String.valueOf(proxy.server.getAddress().getPort()));
        assertTrue(panel.save());
        try {
            TaskContext task = new TaskContext("f.txt");
            task.setFileName("f.txt");
            // files.example is not served locally, so this download only succeeds through the
            // saved proxy, which sees an absolute request URI with a host.
            assertTrue(Downloader.fetchFile(new HttpClient(), new FormRequest("http://files.example/f.txt"), task, null,
                    folder.getRoot().getPath(), 0));
            assertEquals("VIA PROXY", new String(Files.readAllBytes(new File(folder.getRoot(), "f.txt").toPath())));
            assertNotNull(proxy.requests.get(0).getRequestURI().getHost());
        } finally {
            // The proxy is global configuration; resetting it keeps later tests from being routed
            // to the stopped proxy.
            AppConfig.getInstance().setProxy("", 80);
            proxy.stop();
        }
    }
}
