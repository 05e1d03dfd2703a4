package app.ui2;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The log lines of the selected task.
 */
public class LogPanel extends JList<String> {
    private final DefaultListModel<String> lines = new DefaultListModel<String>();

    public LogPanel() {
        setModel(lines);
    }

    public void appendLine(String line) {
        lines.addElement(line);
    }

    /**
     * Scrolls to the last line.
     */
    public void flush() {
        // appendLine does not scroll, so call this after appending.
        ensureIndexIsVisible(lines.getSize() - 1);
    }

    public int getLineCount() {
        return lines.getSize();
    }

    public void clear() {
        lines.clear();
    }
}
