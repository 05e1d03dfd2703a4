package app.ui.dialog;

import app.transfer.UpdateChecker;
import app.ui2.BaseToolbarPanel;
import app.ui2.LicensePanel;
import app.ui2.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * The downloader's toolbar: it opens the new-task, parameter, forum, proxy and licence dialogs.
 */
public class ToolbarPanel extends BaseToolbarPanel {
    public ToolbarPanel(final MainFrame frame) {
        super(frame);
        addButton("新建任务").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This cast requires the frame to be an AttachmentDownloader.
                new NewTaskDialog((AttachmentDownloader) frame).open();
            }
        });
        addButton("参数设置").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This is the parameter dialog; the proxy button below opens this package's
                // SettingsDialog.
                new app.ui2.SettingsDialog(frame).setVisible(true);
            }
        });
        addButton("论坛设置").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialog dialog = new JDialog(frame, "论坛设置", true);
                dialog.getContentPane().add(new ForumPanel(dialog, frame, false));
                showDialog(dialog, 520, 320);
            }
        });
        addButton("代理设置").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new SettingsDialog(frame, false).setVisible(true);
            }
        });
        addButton("注册").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialog dialog = new JDialog(frame, "注册", true);
                // The text is chosen at each click, so it follows the current registration state.
                dialog.getContentPane().add(new LicensePanel(dialog, UpdateChecker.settings.isValid() ? "已注册。"
                        : "本软件尚未注册，论坛ID和会员等级未验证。请点击“注册ID”到网站注册。"));
                showDialog(dialog, 400, 250);
            }
        });
    }

    /**
     * The dialogs are modal, so this returns only once the dialog closes. The size is set before
     * centring, so the dialog is centred at its final size.
     */
    private void showDialog(JDialog dialog, int width, int height) {
        dialog.setSize(width, height);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }
}
