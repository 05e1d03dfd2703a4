/*
 * Button bar under the forum settings panel; it edits the site list through the panel's listView
 * and settingsView. Add appends a blank placeholder row and resets the form. Delete removes the
 * selected row, asking first unless the row is an empty string, and also removes the site from
 * CipherUtil. Save builds a SiteConfig from the form and stores sites and settings. Close
 * validates the form, refreshes the owning frame and disposes the dialog.
 */
package app.ui.dialog;

import app.task.model.SiteConfig;
import app.ui2.MainFrame;
import app.util.WindowUtil;
import app.task.core.CipherUtil;
import forum.ui.ForumDialog;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigToolbar
    extends JPanel {
  JButton addButton = new JButton("添加");
  JButton deleteButton = new JButton("删除");
  JButton saveButton = new JButton("保存");
  JButton closeButton = new JButton("关闭");

  public ConfigToolbar(final JDialog dialog, final app.ui.dialog.ForumPanel panel, final JFrame frame) {
    setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    add(addButton);
    add(deleteButton);
    add(saveButton);
    add(closeButton);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // addItem selects the five-space placeholder, so the scroll below targets the new row;
        // ConfigList drops it again if it is still blank when selection moves.
        panel.listView.addItem("     ");
        panel.listView.scrollRectToVisible(panel.listView.getCellBounds(panel.listView.getSelectedIndex(),
            panel.listView.getSelectedIndex()));
        panel.settingsView.reset();
      }
    });
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int idx = panel.listView.getSelectedIndex();
        if (idx > -1) {
          String hostname = (String) panel.listView.getSelectedValue();
          // Only an exactly empty string skips the confirmation. The five-space placeholder is not
          // equal to "", so it goes through the confirmation and CipherUtil.removeSite.
          if (hostname.equals("")) {
            panel.listView.removeItem(idx);
            panel.settingsView.reset();
            return;
          }
          if (JOptionPane.showConfirmDialog(WindowUtil.ownerOf(panel),
                                            "确定要删除" +
                                            panel.listView.getSelectedValue() +
                                            "配置吗？",
                                            "提示",
                                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            panel.listView.removeItem(idx);
            CipherUtil.removeSite(hostname);
            panel.settingsView.reset();
          }
        }
        // If no row is selected at this point, the form fields are disabled until another row is
        // chosen.
        if (panel.listView.getSelectedIndex() == -1) {
          panel.settingsView.setFieldsEnabled(false);
        }
      }
    });
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int idx = panel.listView.getSelectedIndex();
        if (idx > -1) {
          SiteConfig config = panel.settingsView.buildConfig();
          // A null config leaves the list row and the form as they are, but sites and settings are
          // still stored below.
          if (config != null) {
            panel.settingsView.loadConfig(config.getHost());
            panel.listView.replaceSelected(config.getHost());
          }
          CipherUtil.storeSites();
          CipherUtil.storeSettings();
        }
      }
    });
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // When a row is selected and its form does not build, the dialog stays open; with no
        // selection the dialog closes without any check.
        if (panel.listView.getSelectedIndex() > -1) {
          if (panel.settingsView.buildConfig() == null) {
            return;
          }
        }
        // MainFrame owners only refresh. Any other frame must be a ForumDialog: sites are reloaded
        // into its selector and then persisted.
        if (frame instanceof MainFrame) {
          ( (MainFrame) frame).listView.reload();
        }
        else {
          ForumDialog mf = (ForumDialog) frame;
          CipherUtil.reloadSites();
          mf.siteSelector.setSites(CipherUtil.sites);
          mf.siteSelector.refresh();
          CipherUtil.storeSites();
          CipherUtil.storeSettings();
        }
        dialog.dispose();
      }
    });
  }

}
