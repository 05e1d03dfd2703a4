/*
 * Modal, non-resizable settings dialog. With flag set it shows three tabs: forum settings through
 * ForumPanel, the 代理设置 tab wrapping a ConfirmDialogPanel, and a sample community tab built from
 * the owner's forumData. Without flag it shows a ConfirmDialogPanel alone.
 */
package app.ui.dialog;

import app.transfer.UpdateChecker;
import app.util.WindowUtil;
import app.ui2.forum.ForumTabPanel;
import forum.ui.ForumDialog;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class SettingsDialog
    extends JDialog {
  /**
   * When flag is true, owner must be a ForumDialog, otherwise the cast below throws
   * ClassCastException. When flag is false, only the confirm panel is shown.
   */
  public SettingsDialog(JFrame owner, boolean flag) {
    super(owner, "设置", true);
    this.setResizable(false);
    this.setSize(400, 300);
    getContentPane().setLayout(new BorderLayout());
    if (flag) {
      JTabbedPane jTabbedPane1 = new JTabbedPane();
      // ForumPanel receives this dialog and the owner, so its close button can dispose this dialog
      // and refresh the owner.
      jTabbedPane1.add("论坛设置", new ForumPanel(this, owner, flag));
      jTabbedPane1.add("代理设置", WindowUtil.wrapPanel(new ConfirmDialogPanel(this), 68));
      final ForumDialog frame = (ForumDialog) owner;
      jTabbedPane1.add("示例社区",
                       WindowUtil.wrapPanel(new ForumTabPanel(this, UpdateChecker.settings,
                                                                 frame.forumData), 78));
      jTabbedPane1.setSelectedIndex(0);
      getContentPane().add(jTabbedPane1, "Center");
    }
    else {
      getContentPane().add(new ConfirmDialogPanel(this), "Center");
    }
    // Centering runs after the size is fixed at 400 by 300, so the position is computed from that
    // size.
    this.setLocationRelativeTo(owner);
  }

}
