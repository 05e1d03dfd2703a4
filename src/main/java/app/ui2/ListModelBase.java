package app.ui2;

/**
 * The finished tasks of the second forum type, without the location column.
 */
public class ListModelBase extends ItemTableModel {
    public ListModelBase(BaseToolbarPanel header) {
        super(header);
    }

    /**
     * False means the table shows its full column set, taken from QueueTableModel's arrays.
     */
    @Override
    public boolean isCompact() {
        return false;
    }

    @Override
    public String[] getFullColumnNames() {
        return columnNames;
    }

    @Override
    public int[] getFullColumnWidths() {
        return columnWidths;
    }
}
