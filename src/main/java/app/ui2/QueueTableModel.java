package app.ui2;

import app.table.BaseTableModel;
import app.transfer.TransferColumns;

/**
 * A finished-task table: the download columns of TransferColumns.
 */
public abstract class QueueTableModel extends BaseTableModel {
    /**
     * Subclasses may replace these. Each width applies to the column at the same index.
     */
    protected String[] columnNames = TransferColumns.TITLES_DOWNLOAD;
    protected int[] columnWidths = TransferColumns.WIDTHS_DOWNLOAD;

    public QueueTableModel(BaseToolbarPanel header) {
        super(header);
    }
}
