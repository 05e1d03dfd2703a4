/*
 * Table model for the tab built over the running tasks. It is fixed to mode 2 and selectable,
 * column 4 is labelled 论坛, and that column's width is set to 200.
 */
package app.ui.dialog;

import app.ui2.BaseToolbarPanel;
import app.ui2.TableModelBase;

public class ForumTab extends TableModelBase {
	public ForumTab(BaseToolbarPanel header) {
		super(header);
	}

	@Override
	public int[] getColumnIndices() {
		// This writes 200 into the inherited secondModeWidths array itself on every call, so any
		// other code holding that array also sees the change at index 4.
		secondModeWidths[4] = 200;
		int[] w = null;
		if (getTabMode() == 1) {
			w = ForumTab.firstModeWidths;
		} else if (getTabMode() == 2) {
			w = secondModeWidths;
		} else {
			w = defaultWidths;
		}
		int[] widths = null;
		if (isSelectable()) {
			widths = w;
		} else {
			// 去掉下标为4的列
			widths = new int[w.length - 1];
			int idx = 0;
			for (int i = 0; i < 4; i++) {
				widths[idx++] = w[i];

			}
			for (int i = 5; i < w.length; i++) {
				widths[idx++] = w[i];
			}
		}
		return widths;
	}

	@Override
	public String[] getColumnLabels() {
		String[] lbls = buildLabels();
		String[] labels = null;
		if (isSelectable()) {
			labels = lbls;
		} else {
			// 去掉下标为4的列
			labels = new String[lbls.length - 1];
			int idx = 0;
			for (int i = 0; i < 4; i++) {
				labels[idx++] = lbls[i];
			}
			for (int i = 5; i < lbls.length; i++) {
				labels[idx++] = lbls[i];
			}
		}
		return labels;
	}

	public String[] buildLabels() {
		// Copying columnNames keeps the label change at index 4 from altering the inherited array.
		String attachmentLabels[] = new String[columnNames.length];
		System.arraycopy(columnNames, 0, attachmentLabels, 0, attachmentLabels.length);
		attachmentLabels[4] = "论坛";
		return attachmentLabels;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public int getTabMode() {
		return 2;
	}
}
