package app.transfer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.ProgressInfo;
import app.core.TaskThread;
import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.ui2.LogPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TransferJobTest {
    /**
     * A task table that records the rows it was asked to redraw.
     */
    static class Rows implements ConnectionInfo {
        final List<Integer> refreshed = Collections.synchronizedList(new ArrayList<Integer>());

        public void refreshRow(int row) {
            refreshed.add(row);
        }

        public int getSelectedRow() {
            return 0;
        }

        public void removeRow(int row) {
        }

        public void refresh() {
        }

        public void addTask(TaskContext task) {
        }
    }

    static class FailingJob extends TransferJob {
        final TaskContext task;
        final ProgressInfo worker;
        final Rows rows;
        final CountDownLatch tries;

        FailingJob(ProgressInfo worker, TaskContext task, Rows rows, CountDownLatch tries) {
            // Rows is passed for both table arguments so one recorder sees every refresh.
            super(null, worker, task, null, rows, rows);
            this.task = task;
            this.worker = worker;
            this.rows = rows;
            this.tries = tries;
        }

        public TransferJob createNext() {
            return new FailingJob(worker, task, rows, tries);
        }

        /**
         * Reporting "not done" every time makes each run count as a failure, so the job is
         * replaced through createNext.
         */
        public boolean checkDone() {
            tries.countDown();
            return false;
        }
    }

    @Test
    public void workerRunsQueuedJobsInOrder() throws Exception {
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(3);
        ProgressInfo worker = new ProgressInfo("w", 1);
        for (final String name : new String[] { "a", "b" }) {
            worker.add(new TaskThread() {
                public void execute() throws InterruptedException {
                    sleep(50);
                    order.add(name);
                    done.countDown();
                }

                public void awaitStop() {
                }
            });
        }
        // The queue is [a, b] before start; inserting at 1 gives [a, x, b], so x runs between a
        // and b.
        worker.add(1, new TaskThread() {
            public void execute() {
                order.add("first-after-a");
                done.countDown();
            }

            public void awaitStop() {
            }
        });
        worker.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "first-after-a", "b"), order);
    }

    @Test
    public void failingJobIsRetriedNineTimesThenFails() throws Exception {
        TaskContext task = new TaskContext("http://127.0.0.1/x");
        Rows rows = new Rows();
        // The watcher is built only for its effect on the task; no reference is kept.
        new QueueWatcher(task, rows, new LogPanel());
        // Ten attempts are the first run plus nine retries, which matches the retry count of 9
        // asserted below.
        CountDownLatch tries = new CountDownLatch(10);
        ProgressInfo worker = new ProgressInfo("w", 1);
        worker.add(new FailingJob(worker, task, rows, tries));
        worker.start();
        assertTrue(tries.await(5, TimeUnit.SECONDS));
        // The final status may be set after the last attempt, so poll for up to 5 s (50 × 100 ms).
        for (int i = 0; i < 50 && task.getStatus() != 5; i++) {
            Thread.sleep(100);
        }
        assertEquals(5, task.getStatus());
        assertEquals(9, task.getRetryCount());
    }

    @Test
    public void monitorUpdatesProgressEverySecond() throws Exception {
        TaskContext task = new TaskContext("http://127.0.0.1/x");
        Rows rows = new Rows();
        LogPanel log = new LogPanel();
        QueueWatcher watcher = new QueueWatcher(task, rows, log);
        task.setRows(List.of(task));
        task.setFileSize(4000);
        task.setTransferred(1000);
        task.setStatus("started");
        watcher.start();
        // 1.5 s lets the watcher tick once or twice, hence the two expected values.
        Thread.sleep(1500);
        watcher.finish();
        // 1000 of 4000 bytes is 25.0%. After 1 s that is 1000 B/s with 3000 B left, or 3 s; after
        // 2 s it is 500 B/s, or 6 s.
        assertEquals("25.0%", task.getProgressText());
        assertTrue(task.getActiveSeconds() >= 1);
        assertEquals(task.getActiveSeconds() == 1 ? "1000B/秒" : "500B/秒", task.getSpeedText());
        assertEquals(task.getActiveSeconds() == 1 ? "0:00:03" : "0:00:06", task.getRemainingText());
        assertEquals(1, log.getLineCount());
        assertTrue(rows.refreshed.size() >= 2);
    }
}
