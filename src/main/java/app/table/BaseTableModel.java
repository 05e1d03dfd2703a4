package app.table;

import app.ui2.BaseToolbarPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's rows and columns: a subclass names the columns and gives each cell's value.
 */
public abstract class BaseTableModel implements RowTableModel {
    /**
     * Rows stay raw, one object per row; getValueAt(Object, int) maps each one to its cells.
     */
    protected List rows = new ArrayList();
    private BaseToolbarPanel header;

    public BaseTableModel() {
    }

    /**
     * The header's counts are refreshed whenever the rows change.
     */
    public BaseTableModel(BaseToolbarPanel header) {
        // With the no-argument constructor the header is null and rowsChanged() does nothing.
        this.header = header;
    }

    public abstract String[] getColumnNames();

    public abstract int[] getColumnWidths();

    public abstract int[] getRightAlignedColumns();

    public abstract int[] getCenteredColumns();

    public abstract Object getValueAt(Object row, int column);

    public void setData(List rows) {
        // The list is kept, not copied. Later changes to it need rowsChanged() to refresh the
        // header counts.
        this.rows = rows;
        rowsChanged();
    }

    public List getData() {
        return rows;
    }

    public void rowsChanged() {
        if (header != null) {
            header.refresh();
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getRowAt(int row) {
        // A row at or past the end gives null instead of throwing.
        return row < rows.size() ? rows.get(row) : null;
    }
}
