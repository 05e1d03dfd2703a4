/*
 * Runs one transfer attempt for a queued job and decides what follows: stop, retry or completion.
 * Subclasses supply checkDone, whose result says whether the transfer finished, and createNext,
 * which builds the job for a retry. A waiting job is set to status 2 and its monitor started. The
 * result then either ends the row, puts a retry at the head of the worker queue, or removes the
 * job from the running view and usually adds it to the finished view.
 */
package app.transfer2;

import app.core.connection.ConnectionInfo;
import app.core.ProgressInfo;
import app.core.TaskThread;
import app.core.gui.model.TaskContext;
import app.transfer.TransferConstants;
import app.transfer.UpdateChecker;
import app.ui2.MainFrame;

import java.util.List;

public abstract class TransferJob extends TaskThread {


	TaskContext job = null;

	ProgressInfo worker = null;


	ConnectionInfo runningView;

	List pending;

	ConnectionInfo finishedView;

	MainFrame mainFrame;

	public TransferJob(MainFrame mainFrame, ProgressInfo worker,
						TaskContext job, List pending,
						ConnectionInfo runningView, ConnectionInfo finishedView) {
		this.job = job;
		this.worker = worker;

		this.runningView = runningView;

		this.pending = pending;

		this.finishedView = finishedView;

		this.mainFrame = mainFrame;
	}

	@Override
	public void execute() throws InterruptedException {

		// Only a waiting job runs, so a second execute for the same job does nothing.
		if (job.getStatus() != TransferConstants.STATE_WAITING) { // already started
			return;
		}

		job.setStatus(2);

		// Any exception from starting the monitor is ignored and the transfer goes ahead.
		try {
			if (!job.getMonitor().isRunning()
					&& !job.isCancelled()) {
				job.getMonitor().start();
			}
		}
		catch (Exception e) {
		}

		try {
			boolean finishedAll = checkDone();
			if (job.getStatus() == 9) {
				job.setStatus(3);
			}

			if (job.getStatus() == 3 || job.getStatus() == 5) {

				job.setEnded(true);
				runningView.refreshRow(job.getRow()); //当前项显示完成
				return;
			}
			else if (!finishedAll) {

				// At most nine retries: a job with a count of 8 is queued again with 9, and the
				// next failure at 9 ends it with status 5.
				if (job.getRetryCount() < 9 && !job.isCancelled()) {
					job.setRetryCount(job.getRetryCount() + 1);
					job.setStatus(TransferConstants.STATE_WAITING); //将状态设置为未进行的状态
					// Index 0 puts the retry ahead of other queued work.
					worker.add(0, createNext());
				}
				else {
					job.setEnded(true);
					job.setStatus(5);
				}
				runningView.refreshRow(job.getRow()); //当前项显示

				if (job.getTransferType() == TransferConstants.TYPE_DOWNLOAD) {
					job.setStatus(UpdateChecker.
													decodeString(
								"bfa8610a01699d11133e0a2b3dfbf73474e1ed596fc6341c935c5bbc9caaa31f2985bd7a3ca47f36f7744dcf7d8a9493ba9ea122a9aaa546bf0d8791cfd0901a684a8575e97d37d6"));

				}
				else {
					job.setStatus(UpdateChecker.
													decodeString(
								"b33a8bd289015ba5133e0a2b3dfbf73474e1ed596fc6341c935c5bbc9caaa31f2985bd7a3ca47f36f7744dcf7d8a9493ba9ea122a9aaa546bf0d8791cfd0901a684a8575e97d37d6"));

				}

				try {
					sleep(Integer.parseInt(UpdateChecker.
										   decodeString(
							"5dd2f7f980c0270d953a8ec7aa3d61a4")));
				}
				catch (InterruptedException ie) {}
			}
			else {
				try {

					if (job.getStatus() != TransferConstants.STATE_REMOVED) {
						job.setStatus(TransferConstants.STATE_COMPLETE);
					}

					// Stopping the monitor first ends its timed updates before the row leaves the
					// running view.
					job.getMonitor().finish();
					job.complete();
					mainFrame.logPanel.clear();
					mainFrame.header.refresh();
					runningView.removeRow(job.getRow()); //当前项显示
					runningView.refresh();

					// With status 8 the job is only handed to finishedView when it has a byte
					// count above zero.
					if (job.getStatus() != TransferConstants.STATE_REMOVED ||
						job.getTotalBytes() > 0
						) {
						finishedView.addTask(job);
						finishedView.refresh();
					}
					mainFrame.getTaskList().update();

				}
				catch (Exception e) {
				}
			}

		}
		catch (Exception e) {

		}

	}

	public abstract TransferJob createNext();

	public abstract boolean checkDone();

	@Override
	public void awaitStop() { //等待任务停止

	}

}
