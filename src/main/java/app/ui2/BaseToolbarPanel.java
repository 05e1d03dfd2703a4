package app.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The toolbar: buttons on the left, the task counts and a message on the right.
 */
public class BaseToolbarPanel extends JPanel {
    public JLabel messageLabel = new JLabel();
    protected final MainFrame frame;
    /**
     * Subclasses add their buttons through addButton, left to right in the order of the calls.
     */
    protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    private final JLabel countLabel = new JLabel();

    public BaseToolbarPanel(MainFrame frame) {
        this.frame = frame;
        setLayout(new BorderLayout());
        JPanel labels = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
        labels.add(countLabel);
        labels.add(messageLabel);
        add(buttons, BorderLayout.WEST);
        add(labels, BorderLayout.EAST);
    }

    protected JButton addButton(String text) {
        JButton button = new JButton(text);
        buttons.add(button);
        return button;
    }

    /**
     * Shows how many tasks are running and finished.
     */
    public void refresh() {
        // Finished counts both finished lists, the items and the entries, so the label shows their
        // sum. Call it again after any list changes; nothing here updates it on its own.
        countLabel.setText("正在下载：" + frame.taskList.getTasks().size() + "  已完成："
                + (frame.taskList.getItems().size() + frame.taskList.getEntries().size()));
    }
}
