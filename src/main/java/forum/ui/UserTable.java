/*
 * Shows the keeper dialog's accounts, one DownloadTask per row: number, tick box, user, forum,
 * online hours, and the status or running count that the keeper writes. Only the tick column is
 * written back. Ticking is refused once the number of active tasks reaches the member limit.
 */
package forum.ui;

import client.app.task.loader.ForumConfigLoader;
import app.task.model.DownloadTask;
import client.app.widget.BaseTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class UserTable extends BaseTable {
    ForumDialog owner;

    @Override
    public int[] getCheckColumns() {
        return new int[] { 1, 3, 5 };
    }

    @Override
    public int[] getCenteredColumns() {
        return new int[] { 4 };
    }

    public UserTable(final ForumDialog dialog) {
        super(0);
        owner = dialog;
        // Column 1 uses the Boolean renderer, so it draws checkboxes.
        this.getColumnModel().getColumn(1).setCellRenderer(
                this.getDefaultRenderer(Boolean.class));

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Every mouse press refreshes the dialog panel's state, for example after a tick
                // change.
                dialog.panel.updateState();
            }
        });
    }

    @Override
    public int[] getColumnWidths() {
        // The widths follow the six column names in order.
        return new int[] { 30, 35, 120, 140, 88, 60 };
    }

    @Override
    public String[] getColumnNames() {
        return new String[] { "序号", "选择", "用户名", "论坛", "在线时间", "挂机时间" };
    }

    @Override
    public Boolean isChecked(int row) {
        if (row == 1) {
            return new Boolean(true);
        }

        return new Boolean(false);
    }

    @Override
    public Object cellValue(Object object, int column) {
        DownloadTask task = (DownloadTask) object;

        switch (column) {
        case 1:
            return task.isTicked();

        case 2:
            return task.getUsername();

        case 3:
            return task.getForum();

        // Online hours read as null show an empty cell, not "null小时".
        case 4:
            if (task.getOnlineHours() == null) {
                return "";
            }

            // A null value shows as empty rather than "null小时".
            return task.getOnlineHours() + "小时";

        // The task's formatted value comes from the raw value written by OnlineKeeper and counted
        // up by OnlineTimer.
        default:
            return task.getFormattedValue();
        }
    }

    @Override
    public void setCellValue(Object object, int index, int column) {
        DownloadTask config = (DownloadTask) rows.get(index);

        if (column == 1) {
            boolean b = ((Boolean) object).booleanValue();

            // A limit of 0 or less means no cap. With a limit of 2 and two tasks active, ticking a
            // third shows the warning and leaves it unticked. Unticking always passes, because b
            // is false.
            if ((ForumConfigLoader.maxConcurrent() > 0)
                    && (ForumConfigLoader.countActive(
                            ForumConfigLoader.taskList) >= ForumConfigLoader
                            .maxConcurrent()) && b) {
                JOptionPane.showMessageDialog(owner, "你的会员等级只能同时挂"
                        + ForumConfigLoader.maxConcurrent() + "个论坛！", "提示",
                        JOptionPane.WARNING_MESSAGE);
                config.setTicked(false);
            } else {
                config.setTicked(b);
            }
        }
    }

    public static void main(String args[]) {
    }
}
