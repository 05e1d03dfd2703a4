package forum.ui;

import app.task.model.SiteConfig;

import java.util.Map;

import javax.swing.JComboBox;

/**
 * Lists the forum sites by host.
 */
public class SiteSelector extends JComboBox<String> {
    private Map<String, SiteConfig> sites;

    public SiteSelector(Map<String, SiteConfig> sites) {
        setSites(sites);
        refresh();
    }

    public void setSites(Map<String, SiteConfig> sites) {
        this.sites = sites;
    }

    public void refresh() {
        removeAllItems();
        for (String host : sites.keySet()) {
            addItem(host);
        }
    }
}
