package app.ui2;

import app.core.connection.ConnectionInfo;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Shows one task table at a time: the running tasks, or the finished ones of a forum type.
 */
public abstract class TaskPanel extends JPanel {
    protected RateLimit runningTable;
    protected RateLimit phpWindTable;
    protected RateLimit discuzTable;
    private final CardLayout cards = new CardLayout();

    public TaskPanel() {
        setLayout(cards);
    }

    /**
     * A card is named by its index, so show(index) finds it. An index never added shows nothing
     * new.
     */
    protected void addTable(RateLimit table, int index) {
        add(table, String.valueOf(index));
    }

    /**
     * Shows table 0 (running), 1 or 2 (finished).
     */
    public void show(int index) {
        cards.show(this, String.valueOf(index));
    }

    public ConnectionInfo getRunningTable() {
        return runningTable;
    }

    public RateLimit getPhpWindTable() {
        return phpWindTable;
    }

    public RateLimit getDiscuzTable() {
        return discuzTable;
    }
}
