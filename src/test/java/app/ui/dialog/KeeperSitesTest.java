package app.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Dialogs;
import app.task.core.CipherUtil;
import client.app.task.loader.ForumConfigLoader;
import forum.ui.ForumDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class KeeperSitesTest {
    @Test
    public void sitesSavedInTheKeeperReachItsSelectorAndAccountForm() throws Exception {
        ForumDialog frame = new ForumDialog();
        SettingsDialog dialog = new SettingsDialog(frame, true);
        ForumPanel panel = Dialogs.find(dialog, ForumPanel.class, null);
        String host = "keeper" + System.nanoTime();
        panel.toolbar.addButton.doClick();
        panel.settingsView.hostField.setText(host);
        panel.settingsView.urlField.setText("http://127.0.0.1:8811/");
        // Closing the dialog alone must save the pending entry. The host then shows up in the
        // frame's selector, in getForums and as a tab-terminated entry in sites.txt in the working
        // directory.
        panel.toolbar.closeButton.doClick();

        assertFalse(dialog.isDisplayable());
        boolean listed = false;
        for (int i = 0; i < frame.siteSelector.getItemCount(); i++) {
            listed |= frame.siteSelector.getItemAt(i).equals(host);
        }
        assertTrue(listed);
        assertTrue(Arrays.asList(ForumConfigLoader.getForums()).contains(host));
        assertTrue(new String(Files.readAllBytes(new File("sites.txt").toPath())).contains(host + "\t"));
        // Removing and storing again keeps the shared sites file free of test hosts.
        CipherUtil.removeSite(host);
        CipherUtil.storeSites();
        frame.dispose();
    }
}
