/*
 * Paints the status column of the task table: an icon chosen from the task's status and transfer
 * type, on a striped or selection background. Rows are read from the RowTableModel given to the
 * constructor, and the renderer also brings the JTable's own DefaultTableModel to the same row
 * count.
 */
package app.ui2;

import app.core.gui.model.TaskContext;
import app.table.RowTableModel;
import app.table.theme.RowColors;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableCellRenderer;

public class StatusCellRenderer extends JLabel
		implements TableCellRenderer {

	RowTableModel model;

    /**
     * Icons are loaded once when the class loads and shared by all renderer instances.
     */
    static Icon iconFail = new ImageIcon(StatusCellRenderer.class.getResource("/images/fail.png"));
    static Icon iconDown = new ImageIcon(StatusCellRenderer.class.getResource("/images/down.png"));
    static Icon iconUpload = new ImageIcon(StatusCellRenderer.class.getResource("/images/upload.png"));
    static Icon iconStop = new ImageIcon(StatusCellRenderer.class.getResource("/images/stop.png"));
    static Icon iconWait = new ImageIcon(StatusCellRenderer.class.getResource("/images/wait.png"));

    public StatusCellRenderer(RowTableModel model) {
		this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object obj,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Keeps the table's row count equal to the backing model's, since rows are fetched from
        // model and not from the table; the change is made after painting.
        final TableModel tableModel = table.getModel();
        if (tableModel instanceof DefaultTableModel && tableModel.getRowCount() != model.getRowCount()) {
            SwingUtilities.invokeLater(() -> ((DefaultTableModel) tableModel).setRowCount(model.getRowCount()));
        }

		// A JLabel is transparent by default, so setOpaque is needed for the background colour to
		// paint.
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setBackground(table.getBackground());

        // The table's row index goes straight to the backing model, so table row i must match
        // model row i.
        TaskContext t = ((TaskContext)model.getRowAt(row));

        // A missing task returns after only the background is set.
        if (t == null) {
            return this;
        }

        // Status 0 waiting, 3 stopped, 2 running (upload or download icon by type), 5 failed; any
        // other status shows no icon.
        switch (t.getStatus()) {
            case 0:
                setIcon(iconWait);
                break;
            case 3:
                setIcon(iconStop);
                break;
            case 2:
                // Transfer type 1 shows the upload icon; any other type shows download.
                if (t.getTransferType() == 1) {
                    setIcon(iconUpload);
                } else {
                    setIcon(iconDown);
                }
                break;
            case 5:
                setIcon(iconFail);
                break;
            default:
                setIcon(null);
        }

        // Selection colours take priority over striping.
        if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground( table.getSelectionBackground() );
        }
        else {
            setForeground(table.getSelectionForeground());
			// Unselected rows alternate: rows 0, 2, 4 take the even colour and 1, 3, 5 the odd.
			if (row % 2 == 0) {
				setBackground(RowColors.EVEN_ROW_COLOR);
			}
			else {
				setBackground(RowColors.ODD_ROW_COLOR);
			}
        }

        return this;
    }


}
