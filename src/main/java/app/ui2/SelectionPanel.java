package app.ui2;

import app.core.AppConfig;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The download parameters: connect and read timeouts, in seconds.
 */
public class SelectionPanel extends JPanel {
    private final JTextField connectField = new JTextField(5);
    private final JTextField readField = new JTextField(5);

    public SelectionPanel() {
        super(new GridLayout(2, 2, 5, 5));
        setBorder(BorderFactory.createEmptyBorder(60, 20, 60, 20));
        add(new JLabel("连接超时（秒）："));
        add(connectField);
        add(new JLabel("读取超时（秒）："));
        add(readField);
    }

    public void loadSettings() {
        connectField.setText(String.valueOf(AppConfig.getInstance().getConnectTimeout()));
        readField.setText(String.valueOf(AppConfig.getInstance().getReadTimeout()));
    }

    /**
     * Saves the values and returns 0; an entry that is not a whole number above 0 gets a message
     * and returns 1 for the connect timeout, 2 for the read timeout.
     */
    public int saveSettings() {
        // Text that is not a whole number parses to 0 and so fails like 0 or a negative number.
        int connect = parse(connectField);
        if (connect <= 0) {
            JOptionPane.showMessageDialog(this, "连接超时必须是大于0的整数！", "提示", JOptionPane.WARNING_MESSAGE);
            return 1;
        }
        int read = parse(readField);
        if (read <= 0) {
            JOptionPane.showMessageDialog(this, "读取超时必须是大于0的整数！", "提示", JOptionPane.WARNING_MESSAGE);
            return 2;
        }
        // Nothing is saved unless both values pass. The connect timeout is checked first, so it
        // reports first.
        AppConfig.getInstance().setTimeouts(connect, read);
        return 0;
    }

    private int parse(JTextField field) {
        try {
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
