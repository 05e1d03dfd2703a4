package app.core.cloud.task;

import app.core.model.TaskItem;

/**
 * A file, or one chunk of a file, kept on a net disk (its server).
 */
public class SubTask extends TaskItem {
    private int transferType;
    private boolean subTask;
    /**
     * The string fields start empty, not null, until a setter is given null.
     */
    private String server = "";
    private String fileId = "";
    private String parentId = "";
    private String fileName = "";
    private String password = "";
    private String storedPassword = "";
    private String localPath = "";
    private String savePath = "";
    private String createTime = "";
    /**
     * For a chunk, offset and length give its byte range in the file, and index gives its place
     * among the chunks.
     */
    private long length;
    private long offset;
    private int index;
    private long startTime;
    private long endTime;
    /**
     * Holds a TransferConstants state code. TaskInfo compares it with STATE_COMPLETE.
     */
    private int state;

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public void setSubTask(boolean subTask) {
        this.subTask = subTask;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The password as the net disk keeps it, for the short task form.
     */
    public String getStoredPassword() {
        return storedPassword;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Start and end times have setters only in this class.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes the value that getState reads.
     */
    public void setStatus(int state) {
        this.state = state;
    }
}
