package app.ui2;

import app.core.gui.model.TaskContext;
import app.table.BaseTableModel;
import app.transfer.TransferColumns;
import app.util.AppPaths;

/**
 * The running-task table: all columns of TransferColumns, with widths by tab mode.
 */
public abstract class TableModelBase extends BaseTableModel {
    protected static String[] columnNames = TransferColumns.TITLES_ALL;
    protected static int[] firstModeWidths = TransferColumns.WIDTHS_UPLOAD;
    protected static int[] secondModeWidths = TransferColumns.WIDTHS_ALL;
    protected static int[] defaultWidths = TransferColumns.WIDTHS_UPLOAD_DOWNLOAD;

    public TableModelBase(BaseToolbarPanel header) {
        super(header);
    }

    public abstract int[] getColumnIndices();

    public abstract String[] getColumnLabels();

    public abstract boolean isSelectable();

    public abstract int getTabMode();

    @Override
    public String[] getColumnNames() {
        return getColumnLabels();
    }

    @Override
    public int[] getColumnWidths() {
        return getColumnIndices();
    }

    @Override
    public int[] getRightAlignedColumns() {
        // 3 is the size, 5 the downloaded bytes, 6 the progress and 7 the speed.
        return new int[] { 3, 5, 6, 7 };
    }

    @Override
    public int[] getCenteredColumns() {
        // 8 is the active time, 9 the remaining time and 10 the retry count.
        return new int[] { 8, 9, 10 };
    }

    @Override
    public Object getValueAt(Object row, int column) {
        // Column 0 never gets here, because the table itself numbers the rows. Every index from 13
        // up shows the remark.
        TaskContext task = (TaskContext) row;
        switch (column) {
        case 1:
            return task.getStatus();
        case 2:
            return task.getName();
        case 3:
            return AppPaths.formatSize(task.getTotalBytes());
        case 4:
            return task.getLocation();
        case 5:
            return AppPaths.formatSize(task.getDownloaded());
        case 6:
            return task.getProgressText();
        case 7:
            return task.getSpeedText();
        case 8:
            // Seconds shown as h:mm:ss, so 3725 becomes "1:02:05".
            return AppPaths.format(task.getActiveSeconds());
        case 9:
            return task.getRemainingText();
        case 10:
            return task.getRetryCount();
        case 11:
            return task.getCompleteTime();
        case 12:
            return task.getTargetPath();
        default:
            return task.getRemark();
        }
    }
}
