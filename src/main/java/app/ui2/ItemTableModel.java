package app.ui2;

import app.core.gui.model.TaskContext;
import app.util.AppPaths;

/**
 * In compact mode all columns show; otherwise column 3, the location, is dropped and the later
 * columns move one place left.
 */
public abstract class ItemTableModel extends QueueTableModel {

	public ItemTableModel(BaseToolbarPanel header) {
		super(header);
	}

	public abstract boolean isCompact();

	public abstract String[] getFullColumnNames();

	public abstract int[] getFullColumnWidths();

	@Override
	public String[] getColumnNames() {
		String[] fileColumns = getFullColumnNames();
		if (isCompact()) {
			return fileColumns;
		}

		// without compact mode, column 3 is left out
		String[] retValue = new String[fileColumns.length -1];

		int k = 0;
		// Copies indexes 0–2, skips 3, then copies the rest. The full list must have at least 4
		// entries.
		for (int i=0; i<3; i++) {
			retValue[k++] = fileColumns[i];
		}

		for (int i=4; i< fileColumns.length; i++) {
			retValue[k++] = fileColumns[i];
		}

		return retValue;
	}

	@Override
	public int[] getColumnWidths() {
		int [] fileColumns = getFullColumnWidths();
		if (isCompact()) {
			return fileColumns;
		}

		// Widths are dropped the same way as names so the two arrays stay aligned.
		int[] retValue = new int[fileColumns.length -1];

		int k = 0;
		for (int i=0; i<3; i++) {
			retValue[k++] = fileColumns[i];
		}

		for (int i=4; i< fileColumns.length; i++) {
			retValue[k++] = fileColumns[i];
		}

		return retValue;
	}

	@Override
	public int[] getRightAlignedColumns() {
		if (isCompact()) {
			return new int[] {
					3,5,6
			};
		}

		return new int[] {
				4,5
		};
	}

	@Override
	public int[] getCenteredColumns() {
		if (isCompact()) {
			return new int[] {
					2, 4
			};
		}

		return new int[] {
				2, 3
		};
	}

	@Override
	public Object getValueAt(Object o, int columnIndex) {
		TaskContext task = (TaskContext) o;
		// Compact mode has the extra location column at 3, which moves speed, time, completion time
		// and folder one index up.
		if (isCompact()) {
					switch (columnIndex) {
						case 1:
					return task.getName();
				case 2:
					return AppPaths.
						formatSize(task.getTotalBytes());
				case 3:
					return task.getLocation();
					case 4:
						return task.getSpeedText();
					case 5:
						return AppPaths.format(task.getActiveSeconds());
					case 6:
					return task.getCompleteTime();
				default:
					return task.getTargetPath();

			}

		}

		switch (columnIndex) {
			case 1:
				return task.getName();
			case 2:
				return AppPaths.
					formatSize(task.getTotalBytes());
			case 3:
				return task.getSpeedText();
			case 4:
				return AppPaths.format(task.getActiveSeconds());
			case 5:
				return task.getCompleteTime();
			default:
				return task.getTargetPath();

		}

	}


}
