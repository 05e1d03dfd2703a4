package app.ui2;

import app.model.AppConfig;
import app.table.BaseTableModel;

/**
 * The downloader's task tables, over the models of its task lists.
 */
public class SidebarPanel extends TaskPanel {
    public SidebarPanel(AppConfig lists, TableModelBase running, BaseTableModel other, ItemTableModel first,
            ListModelBase second) {
        runningTable = new RateLimit(running);
        phpWindTable = new RateLimit(first);
        discuzTable = new RateLimit(second);
        // These indices are the card names used by TaskPanel.show. They match tree rows 1 to 3.
        addTable(runningTable, 0);
        addTable(phpWindTable, 1);
        addTable(discuzTable, 2);
    }
}
