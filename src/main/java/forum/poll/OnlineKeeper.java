/*
 * Keeps one forum account logged in on a task thread. It builds a session for the account's forum,
 * logs in, and writes its progress into the task's raw value, which the dialog table shows in the
 * account's row. While the task stays active it pings the session at the interval typed in the
 * panel. If a run fails and the task is still active, a fresh copy of the keeper goes to the front
 * of its forum's worker list, up to a retry limit. After that limit the account is marked failed.
 */
package forum.poll;

import app.task.model.DownloadTask;
import app.transfer.UpdateChecker;
import client.app.task.loader.ForumConfigLoader;
import client.app.task.session.LoginSession;
import app.core.TaskThread;
import forum.ui.ForumDialog;

public class OnlineKeeper extends TaskThread {
    DownloadTask config;

    ForumDialog window;

    public OnlineKeeper(DownloadTask config, ForumDialog window) {
        this.config = config;
        this.window = window;
    }

    @Override
    public void execute() throws InterruptedException {
        boolean ok = true;
        LoginSession session = ForumConfigLoader.createSession(config
                .getForum(), config.getUsername());
        session.bind(config);
        // Starts from "0" so the row shows a number rather than an older status text.
        config.setRawValue(0 + "");

        try {
            session.connect(window);

            // A login that did not succeed shows a status text in the row and closes the session,
            // and the next check reports the failure.
            if (!session.isOk()) {
                config.setRawValue(UpdateChecker
                        .decodeString("62d8afd602377be9b44639a92bcdfc6e684a8575e97d37d6"));
                window.table.refreshRow(config.getRow());
                session.close();
            }

            if (!session.isOk()) {
                config.setRawValue(UpdateChecker
                        .decodeString("a500d4b01a3527f02b498f72d9571594684a8575e97d37d6"));
                window.table.refreshRow(config.getRow());

                // Clearing ok skips the keep-alive loop and sends control to the retry logic after
                // the try block.
                ok = false;
                sleep(10000);
            }

            if (ok) {
                config.setRawValue(0 + "");
                // The raw value is reset to "0" before the task's timer starts, so counting begins
                // from zero on each successful login.
                config.getTimer().start();

                while (config.isActive()) {
                    session.keepAlive();
                    window.table.refreshRow(config.getRow());
                    // The field is read on every pass, so an edit takes effect at the next sleep.
                    // "30" gives a 30 000 ms pause. Text that is not a number throws, and the
                    // catch below treats that as a failed run.
                    sleep(Integer.parseInt(window.panel.intervalField.getText()
                            .trim()) * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in login or keep-alive counts as a failed run and leads to a retry.
            ok = false;
        }
        // Each run closes its session; a retry logs in with a new one.
        session.close();

        if ((!ok) && config.isActive()) {
            // 如果失败且还是激活状态,重试
            if (config.getRetries() < 9 && (!config.isFailed())) {
                config.setRetries(config.getRetries() + 1);
                // A new keeper over the same task and window is placed at index 0 of this forum's
                // worker list.
                window.getWorker(config.getForum()).add(0, duplicate());
                config.setRawValue("正在重试");
                window.table.refreshRow(config.getRow());
            } else {
                // 否则放弃重试
                config.setRawValue("挂机失败");
                // Giving up releases one slot from the global active count and marks the account
                // failed, which also blocks further retries.
                ForumConfigLoader.activeCount--;
                config.setFailed(true);
                window.table.refreshRow(config.getRow());
            }

            try {
                // Waits after a failure, for a length parsed from a decoded setting. An interrupt
                // just ends the wait.
                sleep(Integer.parseInt(UpdateChecker
                        .decodeString("5dd2f7f980c0270d953a8ec7aa3d61a4")));
            } catch (InterruptedException e1) {
            }
        } else {
            // 未失败或已停用,标记为已停止
            config.setRawValue("已经停止");
            window.table.refreshRow(config.getRow());
        }
    }

    @Override
    public void awaitStop() {
    }

    /**
     * Shares the task and the window with this keeper, so retries keep updating the same table
     * row.
     */
    public OnlineKeeper duplicate() {
        return new OnlineKeeper(config, window);
    }

    public static void main(String[] args) {
    }
}
