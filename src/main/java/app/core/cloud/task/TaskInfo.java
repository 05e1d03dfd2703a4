package app.core.cloud.task;

import app.core.model.TaskItem;
import app.transfer.TransferConstants;
import app.transfer2.TimerStatusTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A whole file transfer: the file itself, or its chunks as children, with the account it goes
 * through and what its row shows while it runs.
 */
public class TaskInfo extends SubTask {
    /**
     * Empty for a file sent whole. Otherwise it holds one SubTask per chunk.
     */
    private final List<SubTask> children = new ArrayList<SubTask>();
    private String account = "";
    private String completeTime = "";
    private String remark = "";
    private int mode;
    private long elapsedSeconds;
    private String speedText = "";
    private String progressText = "";
    private long remainingSeconds;
    private TimerStatusTask monitor;
    private List<?> rows;

    public void addChild(SubTask child) {
        children.add(child);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getChildCount() {
        return children.size();
    }

    public TaskItem[] getChildren() {
        // A new array on each call, so changing it leaves the children as they are.
        return children.toArray(new TaskItem[0]);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The folder the file lies in.
     */
    public String getLocalDir() {
        // getParent gives null when localPath has no folder part, such as "a.zip" or the empty
        // default.
        return new File(getLocalPath()).getParent();
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getMode() {
        return mode;
    }

    public boolean isComplete() {
        return getState() == TransferConstants.STATE_COMPLETE;
    }

    /**
     * Bytes of the complete chunks, or of the whole file once it is complete.
     */
    public long getDoneBytes() {
        // Without chunks the file counts all or nothing. With chunks, only complete ones count:
        // chunks of 10, 10 and 5 bytes with the first and last complete give 15.
        if (!hasChildren()) {
            return isComplete() ? getLength() : 0;
        }
        long done = 0;
        for (SubTask child : children) {
            if (child.getState() == TransferConstants.STATE_COMPLETE) {
                done += child.getLength();
            }
        }
        return done;
    }

    public long getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void setElapsedSeconds(long elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public String getSpeedText() {
        return speedText;
    }

    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void setMonitor(TimerStatusTask monitor) {
        this.monitor = monitor;
    }

    /**
     * The list whose rows show this task, set when a table takes the task.
     */
    public void setRows(List<?> rows) {
        this.rows = rows;
    }

    public int getRow() {
        // indexOf uses equals, which this class does not override, so it finds this very object.
        // -1 when no table has taken the task or its row is gone.
        return rows == null ? -1 : rows.indexOf(this);
    }
}
