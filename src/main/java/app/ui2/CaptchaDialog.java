package app.ui2;

import app.resolver.SiteTask;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Shows a captcha image and hands the code typed under it to the site handler. Closing the
 * dialog hands on an empty code.
 */
public class CaptchaDialog extends JDialog {
    private final JTextField codeField = new JTextField();
    private int mode;

    public CaptchaDialog(BufferedImage image, final SiteTask task) {
        super(task.getFrame(), "请输入验证码", true);
        // Set before the dialog is shown, so closing it without OK leaves an empty code.
        task.setCaptchaCode("");
        JButton okButton = new JButton("确定");
        ActionListener ok = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String code = codeField.getText().trim();
                // With mode 4, "abcde" is cut to "abcd". Mode 0 or below keeps the whole text.
                if (mode > 0 && code.length() > mode) {
                    code = code.substring(0, mode);
                }
                task.setCaptchaCode(code);
                dispose();
            }
        };
        okButton.addActionListener(ok);
        // Pressing Enter in the field does the same as OK.
        codeField.addActionListener(ok);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
        getContentPane().add(codeField, BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        setLocationRelativeTo(task.getFrame());
    }

    /**
     * How many characters the code has; longer input is cut to it. 0 takes any length.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
