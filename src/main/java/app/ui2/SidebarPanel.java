package app.ui2;

import app.model.AppConfig;
import app.table.BaseTableModel;

/**
 * The downloader's task tables, over the models of its task lists.
 */
public class SidebarPanel extends TaskPanel {
    public SidebarPanel(AppConfig lists, TableModelBase running, BaseTableModel other, ItemTableModel first,
            ListModelBase second) {
        options = new RateLimit(running);
        firstLimit = new RateLimit(first);
        secondLimit = new RateLimit(second);
        addTable(options, 0);
        addTable(firstLimit, 1);
        addTable(secondLimit, 2);
    }
}
