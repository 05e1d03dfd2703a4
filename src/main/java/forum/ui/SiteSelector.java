package forum.ui;

import app.task.model.SiteConfig;

import java.util.List;

import javax.swing.JComboBox;

/**
 * Lists the forum sites by host.
 */
public class SiteSelector extends JComboBox<String> {
    private List<SiteConfig> sites;

    public SiteSelector(List<SiteConfig> sites) {
        setSites(sites);
        refresh();
    }

    public void setSites(List<SiteConfig> sites) {
        this.sites = sites;
    }

    public void refresh() {
        // Cleared first, so a second refresh does not list the hosts twice.
        removeAllItems();
        for (SiteConfig site : sites) {
            // Unlike getForums, disabled sites are listed too.
            addItem(site.getHost());
        }
    }
}
