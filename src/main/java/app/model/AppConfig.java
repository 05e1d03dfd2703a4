package app.model;

import app.core.gui.model.TaskContext;
import app.task.core.CipherUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloader's task lists: running tasks, and the finished ones of the two forum types.
 */
public class AppConfig {
    private final List<TaskContext> tasks = new ArrayList<TaskContext>();
    private final List<TaskContext> items = new ArrayList<TaskContext>();
    private final List<TaskContext> entries = new ArrayList<TaskContext>();
    private String name;

    /**
     * The lists are returned live; changes to them are written by the next update().
     */
    public List<TaskContext> getTasks() {
        return tasks;
    }

    /**
     * Finished tasks of forum type 1.
     */
    public List<TaskContext> getItems() {
        return items;
    }

    /**
     * Finished tasks of forum type 2.
     */
    public List<TaskContext> getEntries() {
        return entries;
    }

    /**
     * The file the lists were loaded from.
     */
    public void setName(String name) {
        // CipherUtil.load sets this even when the file does not exist yet, so the first update()
        // creates it.
        this.name = name;
    }

    /**
     * Saves the lists to the file they were loaded from.
     */
    public void update() {
        // The lists are written in the order tasks, items, entries; loading reads them back in
        // that order.
        CipherUtil.save(this, name);
    }
}
