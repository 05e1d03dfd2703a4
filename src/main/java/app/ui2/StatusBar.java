package app.ui2;

import app.transfer.UpdateChecker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bottom line of the window: the registration state.
 */
public class StatusBar extends JPanel {
    public StatusBar(MainFrame frame) {
        super(new FlowLayout(FlowLayout.LEFT));
        // Read once, when the bar is built. A later change to the state is not shown.
        add(new JLabel(UpdateChecker.settings.isValid() ? "已注册" : "未注册"));
        frame.getContentPane().add(this, BorderLayout.SOUTH);
    }
}
