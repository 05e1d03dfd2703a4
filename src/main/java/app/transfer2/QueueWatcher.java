/*
 * Keeps one transfer's row and log view current on a one-second Timer. The constructor makes this
 * object the job's monitor, and execute, pause, resume and finish then start, cancel or replace
 * the Timer that runs Tick. Each tick copies new log lines into the panel when the job's row is
 * selected, and updateProgress advances the time, progress, speed and remaining-time fields.
 */
package app.transfer2;

import app.core.connection.ConnectionInfo;
import app.core.TaskThread;
import app.core.gui.model.TaskContext;
import app.ui2.LogPanel;
import app.util.AppPaths;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class QueueWatcher extends TaskThread {

	Timer timer = new Timer();

	TaskContext job;

	ConnectionInfo view;

	boolean running = false;


	/**
	 * Log panel line count taken just before the last append; a tick copies lines only while this
	 * differs from the job's log size.
	 */
	int index = 0;

	LogPanel list;

	public QueueWatcher(TaskContext job, ConnectionInfo view, LogPanel list) {
		this.job = job;
		job.setMonitor(this);
		this.view = view;

		this.list = list;
	}

	@Override
	public void execute() throws InterruptedException {
		running = true;

		view.refreshRow(job.getRow());

		Tick tick = new Tick();
		timer.schedule(tick, 0, 1000);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public synchronized void finish() {
		timer.cancel();
		view.refreshRow(job.getRow());

		super.finish();
		running = false;
	}

	@Override
	public synchronized void pause() {
		timer.cancel();

		super.pause();
	}

	@Override
	public synchronized void resume() {
		Tick tick = new Tick();
		// A cancelled Timer can't schedule again, so resume builds a new one.
		timer = new Timer();
		timer.schedule(tick, 0, 1000);

		super.resume();
	}

	@Override
	public void awaitStop() {
	}

	private void updateProgress() {
		// Both counters rise before the division below, so the speed uses this tick's second.
		// Example: 200 of 1000 bytes after 10 active seconds gives 20.00%, 20 bytes per second and
		// (1000 - 200) / 20.00 = 40 seconds left.
		job.setTotalSeconds(job.getTotalSeconds() + 1);
		job.setActiveSeconds(job.getActiveSeconds() + 1);

		if (job.getDownloaded() > 0) {
			job.setProgressText(AppPaths.divide(job.getDownloaded() * 100,
					job.getTotalBytes(), 2)
					+ "%");

			job.setSpeedText(AppPaths.formatSize(job.getDownloaded() / job.getActiveSeconds())
					+ "/秒");
			job.setRemainingSeconds(BigDecimal.valueOf( (job.getTotalBytes() - job.getDownloaded()) /
									 AppPaths.divide(job.getDownloaded(), job.getActiveSeconds(),
							2)).longValue());
		}

		if (!job.isRemoved()) {
			view.refreshRow(job.getRow());
		}

		// Status 9 becomes 3 here, so the check below cancels the timer for 3 or 5.
		if (job.getStatus() == 9) {
			job.setStatus(3);
		}

		if (job.getStatus() == 9 ||
			job.getStatus() == 3 ||
			job.getStatus() == 5) {
			timer.cancel();
		}

	}

	class Tick extends TimerTask {

		public Tick() {

		}

		public void run() {

			boolean taskModified = false;

			if (job.getLogLines().size() > 0 && index != job.getLogLines().size()) {
				if (job.getRow() == view.getSelectedRow()) {

					// Appending starts at the panel's own line count, so lines already shown
					// aren't added twice.
					index = list.getLineCount();
					for (int i = index; i < job.getLogLines().size(); i++) {
						list.appendLine(job.getLogLines().get(i));
					}
					list.flush();

					updateProgress();
					taskModified = true;
				}

			}

			if (job.isFinished()) { //任务已完成
				job.setTotalSeconds(job.getTotalSeconds() + 1);


				if (!job.isRemoved()) {
					view.refreshRow(job.getRow());
				}

				return;
			}


			if (!taskModified) {
				updateProgress();
			}
		}
	}
}
