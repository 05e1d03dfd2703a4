package app.timer;

import app.core.model.TaskItem;

/**
 * Spaces out downloads: a task asking for its turn waits until the interval since the last turn
 * has passed.
 */
public class TimerTask {
    private final long interval;
    private long last;

    public TimerTask(long interval) {
        this.interval = interval;
    }

    /**
     * The sleep holds the lock, so callers get their turns one after another. With last starting
     * at 0, the first call does not wait.
     */
    public synchronized void waitDownload(TaskItem task) throws InterruptedException {
        long wait = last + interval - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        // The turn starts after the sleep, so the next interval counts from here.
        last = System.currentTimeMillis();
    }
}
