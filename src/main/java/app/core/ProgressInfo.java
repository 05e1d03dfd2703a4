package app.core;

import java.util.LinkedList;

/**
 * A worker that runs its queued jobs in queue order, on as many threads as it is given.
 */
public class ProgressInfo {
    private final LinkedList<TaskThread> queue = new LinkedList<TaskThread>();
    private final String name;
    private final int threads;

    public ProgressInfo(String name, int threads) {
        this.name = name;
        this.threads = threads;
    }

    /**
     * Each call starts another `threads` threads on the same queue. They are daemons, so they
     * don't keep the program alive.
     */
    public void start() {
        for (int i = 0; i < threads; i++) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, name);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public synchronized void add(TaskThread job) {
        queue.add(job);
        // Wakes every waiting worker. One takes the job and the others wait again.
        notifyAll();
    }

    /**
     * Puts the job at the given place in the queue; 0 runs it next.
     */
    public synchronized void add(int index, TaskThread job) {
        // index must lie in 0..size, or LinkedList throws IndexOutOfBoundsException.
        queue.add(index, job);
        notifyAll();
    }

    private synchronized TaskThread next() throws InterruptedException {
        // A loop rather than an if: a woken worker may find that another worker already emptied
        // the queue.
        while (queue.isEmpty()) {
            wait();
        }
        return queue.removeFirst();
    }

    private void work() {
        try {
            while (true) {
                TaskThread job = next();
                try {
                    job.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            // the worker is stopped
        }
    }
}
