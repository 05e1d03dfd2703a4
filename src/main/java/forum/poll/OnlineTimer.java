package forum.poll;

import app.core.TaskThread;
import forum.ui.UserTable;
import app.task.model.DownloadTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每秒累加计数并刷新表格
 */

public class OnlineTimer extends TaskThread {
    Timer timer = null;
    DownloadTask config;
    UserTable table;
    int index;

    public OnlineTimer(DownloadTask config, UserTable table, int index) {
        this.config = config;
        this.table = table;
        this.index = index;
    }

    @Override
    public void execute() throws InterruptedException {
        timer = new Timer();

        TimerTask task = new RefreshTask();
        timer.schedule(task, 0, 1000);
    }

    public void stopTimer() {
        timer.cancel();
    }

    @Override
    public void awaitStop(){

    }

    /**
     * Runs once per second on the Timer thread, not the Swing thread.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (!config.isActive()) {
                return;
            }
            // Counts up only when the shown value starts with a digit; status texts such as retry
            // or failure messages are left as they are. An empty value would throw here. The
            // keeper's own writes wait while the count is read and written.
            synchronized (config) {
                if (Character.isDigit(config.getFormattedValue().charAt(0))) {
                    // Assumes the raw value parses as an integer whenever the formatted value starts
                    // with a digit.
                    config.setRawValue((Integer.parseInt(config.getRawValue()) + 1)
                            + "");
                }
            }

            table.setTimeText(config.getRow());
        }
    }
}
