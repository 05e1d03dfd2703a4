/*
 * Compact table model that relabels column 3 as 论坛 on a copy of columnNames. It widens column 3 to
 * 120 by writing into the inherited columnWidths array itself, so any other holder of that array
 * sees the new width.
 */
package app.ui.dialog;

import app.ui2.BaseToolbarPanel;
import app.ui2.ItemTableModel;

public class SecondaryForumTab
    extends ItemTableModel {
  public SecondaryForumTab(BaseToolbarPanel p) {
    super(p);
  }

  @Override
  public boolean isCompact() {
    return true;
  }

  @Override
  public String[] getFullColumnNames() {
    String[] newNames = new String[columnNames.length];
    System.arraycopy(columnNames, 0, newNames, 0, newNames.length);
    newNames[3] = "论坛";
    return newNames;
  }

  @Override
  public int[] getFullColumnWidths() {
    columnWidths[3] = 120;
    return columnWidths;
  }
}
