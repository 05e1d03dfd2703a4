package app.table;

/**
 * The rows behind a table: one object a row.
 */
public interface RowTableModel {
    /**
     * The number of rows; getRowAt gives an object for each index below it.
     */
    int getRowCount();

    /**
     * The row's object, or null past the last row.
     */
    Object getRowAt(int row);
}
