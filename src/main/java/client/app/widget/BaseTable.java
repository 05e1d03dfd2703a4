package client.app.widget;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table over a list of rows: column 0 numbers them, the subclass gives the other cells, and
 * the check columns can be edited.
 */
public abstract class BaseTable extends JTable {
    /**
     * Replaced by setTasks. Until then the constructor's empty list stands.
     */
    protected List rows;
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return getColumnNames().length;
        }

        public String getColumnName(int column) {
            return getColumnNames()[column];
        }

        public Class<?> getColumnClass(int column) {
            // A column's class comes from the first row's value, so a Boolean column shows as a
            // check box. With no rows, or for column 0, it is Object. cellValue must not give null
            // for row 0, or getClass throws.
            return rows.isEmpty() || column == 0 ? Object.class : cellValue(rows.get(0), column).getClass();
        }

        public Object getValueAt(int row, int column) {
            // Column 0 is the 1-based row number, e.g. row 0 shows 1; cellValue is not asked for
            // it here.
            return column == 0 ? row + 1 : cellValue(rows.get(row), column);
        }

        public boolean isCellEditable(int row, int column) {
            for (int check : getCheckColumns()) {
                if (check == column) {
                    return true;
                }
            }
            return false;
        }

        public void setValueAt(Object value, int row, int column) {
            // The subclass stores the value; the whole row is then redrawn.
            setCellValue(value, row, column);
            fireTableRowsUpdated(row, row);
        }
    };

    public BaseTable(int rowCount) {
        rows = new ArrayList(rowCount);
        setModel(model);
        // Widths go to columns by index, so there must be no more widths than columns.
        int[] widths = getColumnWidths();
        for (int i = 0; i < widths.length; i++) {
            getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        // One centred renderer is shared by every centred column.
        DefaultTableCellRenderer centered = new DefaultTableCellRenderer();
        centered.setHorizontalAlignment(SwingConstants.CENTER);
        for (int column : getCenteredColumns()) {
            getColumnModel().getColumn(column).setCellRenderer(centered);
        }
    }

    public abstract int[] getCheckColumns();

    public abstract int[] getCenteredColumns();

    public abstract int[] getColumnWidths();

    public abstract String[] getColumnNames();

    public abstract Boolean isChecked(int row);

    public abstract Object cellValue(Object row, int column);

    public abstract void setCellValue(Object value, int row, int column);

    public void setTasks(List rows) {
        this.rows = rows;
        model.fireTableDataChanged();
    }

    /**
     * Redraws a row.
     */
    public void refreshRow(final int row) {
        // Posted to the event thread so worker threads may call this. The row is checked there, as
        // the list may have shrunk in between.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (row < rows.size()) {
                    model.fireTableRowsUpdated(row, row);
                }
            }
        });
    }

    /**
     * Redraws the last cell of a row, the one that counts the time.
     */
    public void setTimeText(final int row) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (row < rows.size()) {
                    // The time is always the last column, whatever the column count.
                    model.fireTableCellUpdated(row, getColumnNames().length - 1);
                }
            }
        });
    }

    /**
     * A click on a check cell turns it at once, so the click's other listeners see the new value.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        // Only mouse clicks on editable Boolean cells are turned here. Keys still go through the
        // normal editor.
        if (e instanceof MouseEvent && isCellEditable(row, column) && getValueAt(row, column) instanceof Boolean) {
            setValueAt(!((Boolean) getValueAt(row, column)), row, column);
            // No editor opens, because the value is already set.
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    /**
     * Ends an edit in progress, so its value is kept.
     */
    public void save() {
        if (isEditing()) {
            // Without this, a value still in an open editor would be lost when the rows are read.
            getCellEditor().stopCellEditing();
        }
    }
}
