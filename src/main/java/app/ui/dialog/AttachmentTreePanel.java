package app.ui.dialog;

import app.task.core.CipherUtil;
import app.ui2.BaseTreePanel;
import app.ui2.MainFrame;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The downloader's tree: running and finished tasks, then the forum sites.
 */
public class AttachmentTreePanel extends BaseTreePanel {
    public AttachmentTreePanel(MainFrame frame) {
        super(frame);
        root.setUserObject("附件下载");
        reload();
    }

    @Override
    protected void buildNodes() {
        root.add(new DefaultMutableTreeNode("正在下载"));
        root.add(new DefaultMutableTreeNode("已完成(PHPWind)"));
        root.add(new DefaultMutableTreeNode("已完成(Discuz)"));
        DefaultMutableTreeNode sites = new DefaultMutableTreeNode("论坛");
        // Sites are read when the tree is built; changes show only after the next reload().
        for (String host : CipherUtil.siteKeys()) {
            sites.add(new DefaultMutableTreeNode(host));
        }
        root.add(sites);
    }
}
