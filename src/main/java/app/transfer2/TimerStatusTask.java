/*
 * Updates one TaskInfo's elapsed time, speed, progress and remaining time once a second and
 * refreshes its row in the view. execute sets the job to status 2 and starts the Timer; pause
 * cancels it and resume replaces it, since a cancelled Timer can't be reused. Completion only sets
 * the status, and the timer keeps running until finish or pause.
 */
package app.transfer2;

import app.core.connection.ConnectionInfo;
import app.core.TaskThread;
import app.core.cloud.task.TaskInfo;
import app.transfer.TransferConstants;
import app.util.AppPaths;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class TimerStatusTask extends TaskThread {


	Timer timer = new Timer();

	TaskInfo job;

	ConnectionInfo view;

	boolean running = false;

	public TimerStatusTask(TaskInfo job, ConnectionInfo view) {
		this.job = job;
		job.setMonitor(this);
		this.view = view;
	}

	@Override
	public void execute() throws InterruptedException {
		running = true;
		job.setStatus(2);

		view.refreshRow(job.getRow());

		Tick tick = new Tick();
		timer.schedule(tick, 0, 1000);

	}

	@Override
	public boolean isRunning() {
		// Also reports running while isAlive() is still true.
		return running || isAlive();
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
		timer = new Timer();
		timer.schedule(tick, 0, 1000);

		super.resume();
	}

	@Override
	public void awaitStop() { //等待任务停止

	}

	class Tick extends TimerTask {

		public Tick() {

		}

		public void run() {

			job.setElapsedSeconds(job.getElapsedSeconds() + 1);

			job.setSpeedText(AppPaths.format(
						AppPaths.divide(job.getDoneBytes() , job.getElapsedSeconds(), 2) ) +
				"/秒");

			job.setProgressText(
				AppPaths.divide(job.getDoneBytes() * 100, job.getLength(), 2) + "%");

			// Remaining time is skipped until some bytes are done, since it divides by the speed.
			// Example: 300 of 900 bytes after 3 seconds gives 100 per second and 6 seconds left.
			if (job.getDoneBytes() > 0) {
				job.setRemainingSeconds(BigDecimal.valueOf( (job.getLength() - job.getDoneBytes()) /
				AppPaths.divide(job.getDoneBytes(), job.getElapsedSeconds(), 2)).longValue());
			}


			if (job.isComplete()) { //任务已完成
				job.setStatus(TransferConstants.STATE_COMPLETE);
			}

			view.refreshRow(job.getRow());
		}
	}
}
