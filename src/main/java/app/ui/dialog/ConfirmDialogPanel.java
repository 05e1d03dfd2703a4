package app.ui.dialog;

import app.core.AppConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The proxy settings. An empty host means no proxy; every HttpClient made afterwards uses what
 * is saved here.
 */
public class ConfirmDialogPanel extends JPanel {
    /**
     * Both fields start from the saved proxy at the time the panel is built.
     */
    final JTextField hostField = new JTextField(AppConfig.getInstance().getProxyHost(), 15);
    final JTextField portField = new JTextField(String.valueOf(AppConfig.getInstance().getProxyPort()), 5);

    public ConfirmDialogPanel(final JDialog dialog) {
        super(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel("代理服务器："));
        fields.add(hostField);
        fields.add(new JLabel("端口："));
        fields.add(portField);
        JButton okButton = new JButton("确定");
        JButton cancelButton = new JButton("取消");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okButton);
        buttons.add(cancelButton);
        add(fields, BorderLayout.NORTH);
        add(buttons, BorderLayout.SOUTH);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // On a bad port the dialog stays open for a correction.
                if (save()) {
                    dialog.dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
    }

    /**
     * Saves the proxy; a port that is no number from 1 to 65535 gets a message and saves nothing.
     */
    boolean save() {
        int port;
        try {
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            // Text that is no number becomes 0, so the range check rejects it with the same
            // message.
            port = 0;
        }
        if (port < 1 || port > 65535) {
            JOptionPane.showMessageDialog(this, "请输入正确的端口！", "提示", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The host is saved trimmed and may be empty; only the port is checked.
        AppConfig.getInstance().setProxy(hostField.getText().trim(), port);
        return true;
    }
}
