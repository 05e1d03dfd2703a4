package app.core.connection;

import app.core.gui.model.TaskContext;

/**
 * A task table as the engine sees it: it redraws, removes and takes rows.
 */
public interface ConnectionInfo {
    /**
     * Row numbers are those a task's getRow gives.
     */
    void refreshRow(int row);

    int getSelectedRow();

    void removeRow(int row);

    void refresh();

    void addTask(TaskContext task);
}
