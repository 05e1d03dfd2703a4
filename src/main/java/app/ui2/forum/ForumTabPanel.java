package app.ui2.forum;

import app.context.Settings;
import app.task.model.SiteConfig;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The communities the keeper knows, with the registration state above them.
 */
public class ForumTabPanel extends JPanel {
    public ForumTabPanel(JDialog dialog, Settings settings, List<SiteConfig> forums) {
        super(new BorderLayout(5, 5));
        add(new JLabel(settings.isValid() ? "论坛ID：" + settings.getForumId() : "论坛ID：未验证"), BorderLayout.NORTH);
        DefaultListModel<String> model = new DefaultListModel<String>();
        for (SiteConfig site : forums) {
            // One row per site: the host, two spaces, then the URL.
            model.addElement(site.getHost() + "  " + site.getUrl());
        }
        add(new JScrollPane(new JList<String>(model)), BorderLayout.CENTER);
    }
}
