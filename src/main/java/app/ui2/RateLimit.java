package app.ui2;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.table.BaseTableModel;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * A task table on screen. Column 0 numbers the rows; the other cells come from the model, and a
 * "状态" column shows the status icon.
 */
public class RateLimit extends JScrollPane implements ConnectionInfo {
    private final BaseTableModel model;
    private final DefaultTableModel tableModel;
    private final JTable table;

    public RateLimit(final BaseTableModel model) {
        this.model = model;
        tableModel = new DefaultTableModel(model.getColumnNames(), model.getRowCount()) {
            public Object getValueAt(int row, int column) {
                Object task = model.getRowAt(row);
                // Column 0 is always the row number. It is also shown for every column when the
                // model has no task for that row.
                return column == 0 || task == null ? row + 1 : model.getValueAt(task, column);
            }

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(tableModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        int[] widths = model.getColumnWidths();
        // Every index here must be a real column, so the model must give no more widths than
        // names.
        for (int i = 0; i < widths.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        align(model.getRightAlignedColumns(), SwingConstants.RIGHT);
        align(model.getCenteredColumns(), SwingConstants.CENTER);
        // The status renderer is found by its header text, so renaming "状态" loses the icon.
        // Because it is set after align, it takes over that column.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals("状态")) {
                table.getColumnModel().getColumn(i).setCellRenderer(new StatusCellRenderer(model));
            }
        }
        setViewportView(table);
    }

    private void align(int[] columns, int alignment) {
        // One renderer is shared by all the listed columns.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(alignment);
        for (int column : columns) {
            table.getColumnModel().getColumn(column).setCellRenderer(renderer);
        }
    }

    public BaseTableModel getModel() {
        return model;
    }

    public void refreshRow(final int row) {
        // Run on the event thread, so worker threads can call this. The row count is synced first,
        // so the update fires against the current size.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tableModel.setRowCount(model.getRowCount());
                // A row outside the model is skipped, but the row count is still updated.
                if (row > -1 && row < model.getRowCount()) {
                    tableModel.fireTableRowsUpdated(row, row);
                }
            }
        });
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public void removeRow(int row) {
        model.getData().remove(row);
        refresh();
    }

    public void refresh() {
        // The model is told on the calling thread. The Swing model catches up later, on the event
        // thread.
        model.rowsChanged();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tableModel.setRowCount(model.getRowCount());
                tableModel.fireTableDataChanged();
            }
        });
    }

    public void addTask(TaskContext task) {
        model.getData().add(task);
        // The task gets the table's list, so it can find its own row later.
        task.setRows(model.getData());
        refresh();
    }
}
