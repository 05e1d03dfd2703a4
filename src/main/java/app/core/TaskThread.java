package app.core;

/**
 * A job of the program. A ProgressInfo worker runs it in its own thread through run(); start()
 * runs it on a new thread of its own, unless it is running already: once finished or paused it
 * can be started again.
 */
public abstract class TaskThread implements Runnable {
    private Thread thread;
    private volatile boolean running;

    public abstract void execute() throws InterruptedException;

    /**
     * Waits for the job to stop.
     */
    public abstract void awaitStop();

    /**
     * Runs the job; it counts as running from here until finish or pause.
     */
    public void run() {
        // Set before execute, so start() refuses a second thread while this one runs.
        running = true;
        try {
            execute();
        } catch (InterruptedException e) {
            // stopped while waiting
        }
    }

    /**
     * Does nothing while running. A finished or paused job gets a new thread, and `thread` then
     * refers to the newest one.
     */
    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        thread = new Thread(this, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * False before the first start.
     */
    public boolean isAlive() {
        return thread != null && thread.isAlive();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * finish and pause only clear the flag. execute has to check isRunning to stop.
     */
    public synchronized void finish() {
        running = false;
    }

    public synchronized void pause() {
        running = false;
    }

    public synchronized void resume() {
        running = true;
    }

    public static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
