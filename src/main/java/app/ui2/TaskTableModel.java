/*
 * Describes a four-column table of sub-tasks: file name, formatted size, server and state text,
 * with fixed column widths and alignment by index.
 */
package app.ui2;

import app.core.cloud.task.SubTask;
import app.table.BaseTableModel;
import app.transfer.TransferConstants;
import app.util.AppPaths;

public class TaskTableModel extends BaseTableModel {

	private final static String[] columnNames = new String[] {"" +
														"文件名",
														"文件大小",
														"网盘",
														"状态"
	};
	/**
	 * Widths match columnNames by index, from 250 pixels for the name down to 50 for status.
	 */
	private final static int[] columnWidths = new int[] {
												 250,75,55,50
	};

	@Override
	public int[] getRightAlignedColumns() {
		return new int[] {
				2,3
		};
	}

	@Override
	public int[] getCenteredColumns() {
		return new int[] {1};
	}

	@Override
	public int[] getColumnWidths() {
		return columnWidths;
	}

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public Object getValueAt(Object o, int columnIndex) {
		SubTask task = (SubTask) o;
		switch (columnIndex) {
			case 0:
				return task.getFileName();
			case 1:
				return AppPaths.
					formatSize(task.getLength());
			case 2:
				return task.getServer();
			default:
				// Column 3 and any index past it show the state text from TransferConstants.
				return TransferConstants.
					decodedItem(
					task.getState());
		}
	}
}
