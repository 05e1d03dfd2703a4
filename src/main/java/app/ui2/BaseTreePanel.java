package app.ui2;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree on the left; rows 1 to 3 switch the task table shown.
 */
public abstract class BaseTreePanel extends JScrollPane {
    protected final MainFrame frame;
    protected final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    protected final JTree tree = new JTree(root);

    public BaseTreePanel(final MainFrame frame) {
        this.frame = frame;
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Row 0 is the root. Rows 1 to 3 map to sidebar cards 0 to 2, and any other row
                // leaves the shown table as it is.
                int row = tree.getMinSelectionRow();
                if (row >= 1 && row <= 3) {
                    frame.sidebar.show(row - 1);
                }
            }
        });
        setViewportView(tree);
    }

    /**
     * Fills the root with the tree's nodes.
     */
    protected abstract void buildNodes();

    /**
     * Builds the nodes again and keeps the selected row.
     */
    public void reload() {
        // Read the row before clearing, because removing the children drops the selection.
        int row = tree.getMinSelectionRow();
        root.removeAllChildren();
        buildNodes();
        ((DefaultTreeModel) tree.getModel()).reload();
        // getRowCount grows as rows open, so this loop also opens nodes that appear during it.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.setSelectionRow(row);
    }

    public void setSelectionRow(int row) {
        tree.setSelectionRow(row);
    }
}
