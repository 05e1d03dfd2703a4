package app.core.gui.model;

import app.transfer.TransferConstants;
import app.transfer.UpdateChecker;
import app.transfer2.QueueWatcher;
import app.util.AppPaths;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One download link: where it goes, how far it got and what its row shows. Status codes are
 * those of TransferConstants: 0 waiting, 2 running, 3 stopped, 4 complete, 5 failed, 8 removed.
 */
public class TaskContext implements Serializable {
    /**
     * The link as given. url holds the resolved address once it is set.
     */
    private final String rawUrl;
    private String url = "";
    private String directory = "";
    private String fileName = "";
    private String localName = "";
    private String renameTo = "";
    private String forumType = "";
    private String remark = "";
    private String completeTime = "";
    private int status;
    private String statusText = "";
    private final List<String> logLines = new ArrayList<String>();
    /**
     * -1 until the size is known.
     */
    private long fileSize = -1;
    private long transferred;
    /**
     * One segment until setSegmentCount splits the download. isFinished stays false until every
     * segment is marked done.
     */
    private long[] segmentProgress = new long[1];
    private boolean[] segmentDone = new boolean[1];
    private int errorCount;
    private int retryCount;
    private boolean ended;
    private boolean resume;
    private long activeSeconds;
    private long totalSeconds;
    private long remainingSeconds;
    private String speedText = "";
    private String progressText = "";
    private transient QueueWatcher monitor;
    /**
     * Not serialized. After reading a task back these are null, and getRow gives -1 until a table
     * takes the task again.
     */
    private transient List<?> rows;

    public TaskContext(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public void setResolvedUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getTargetPath() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The name the file got on disk, which may carry a number such as "a(1).zip".
     */
    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getName() {
        // Falls back to the link's file name until a local name is set.
        return localName.equals("") ? fileName : localName;
    }

    public String getRenameTo() {
        return renameTo;
    }

    public void setRenameTo(String renameTo) {
        this.renameTo = renameTo;
    }

    public void setForumType(String forumType) {
        this.forumType = forumType;
    }

    public String getLocation() {
        return forumType;
    }

    /**
     * 1 for a PHPWind link, 2 for a Discuz link.
     */
    public int getMode() {
        // Any forumType other than the decoded name gives 2.
        return forumType.equals(UpdateChecker.decodeString("9ee7b6d03f364099684a8575e97d37d6")) ? 1 : 2;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Shows the text in the row and adds it to the task's log.
     */
    public synchronized void setStatus(String text) {
        // Synchronized, so segment threads logging at once lose no lines.
        statusText = text;
        logLines.add(text);
    }

    public String getStatusValue() {
        return statusText;
    }

    public List<String> getLogLines() {
        // The live list, not a copy. Read it under the task's lock while threads may still log.
        return logLines;
    }

    public boolean isCancelled() {
        // Only status 3 counts as stopped here. A removed task (8) does not.
        return status == 3;
    }

    public boolean isRemoved() {
        return status == TransferConstants.STATE_REMOVED;
    }

    public boolean isResume() {
        return resume;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public int getTransferType() {
        // Always 2 for a link download.
        return 2;
    }

    public long getTotalBytes() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloaded() {
        return transferred;
    }

    public synchronized void setTransferred(long transferred) {
        this.transferred = transferred;
    }

    public int getSegmentCount() {
        return segmentProgress.length;
    }

    /**
     * Splits the download into count segments, none of them started.
     */
    public void setSegmentCount(int count) {
        // Every segment restarts at 0 and undone, but transferred is left as it is. With count 0,
        // isFinished is true at once.
        segmentProgress = new long[count];
        segmentDone = new boolean[count];
    }

    public long[] getSegmentProgress() {
        return segmentProgress;
    }

    /**
     * Records how many bytes of a segment are saved; the task's downloaded count grows with it.
     */
    public synchronized void setChunkProgress(int id, long progress) {
        // Adds only the change, so repeating a report counts nothing twice: a segment at 300
        // reporting 500 adds 200. Synchronized because every segment thread adds to transferred.
        transferred += progress - segmentProgress[id];
        segmentProgress[id] = progress;
    }

    public void setSegmentDone(int id) {
        // Each segment thread sets only its own index.
        segmentDone[id] = true;
    }

    /**
     * True once every segment is done.
     */
    public boolean isFinished() {
        for (boolean done : segmentDone) {
            if (!done) {
                return false;
            }
        }
        return true;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public synchronized void addError() {
        // Synchronized, so errors from parallel segments are not lost.
        errorCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getActiveSeconds() {
        return activeSeconds;
    }

    public void setActiveSeconds(long activeSeconds) {
        this.activeSeconds = activeSeconds;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public String getRemainingText() {
        return AppPaths.format(remainingSeconds);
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

    /**
     * Stamps the time the download completed.
     */
    public void complete() {
        // Local time to the second. A new SimpleDateFormat on each call, because one instance is
        // not thread-safe.
        completeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public QueueWatcher getMonitor() {
        return monitor;
    }

    public void setMonitor(QueueWatcher monitor) {
        this.monitor = monitor;
    }

    /**
     * The list whose rows show this task, set when a table takes the task.
     */
    public void setRows(List<?> rows) {
        this.rows = rows;
    }

    public int getRow() {
        return rows == null ? -1 : rows.indexOf(this);
    }
}
