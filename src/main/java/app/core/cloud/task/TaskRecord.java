package app.core.cloud.task;

/**
 * A task as it is stored: its encoded forms and the fields a task list shows.
 */
public class TaskRecord {
    /**
     * The two encoded forms stand apart from the plain fields below, which are kept for a task
     * list to show.
     */
    private String encodedFull = "";
    private String encoded = "";
    private String fileName = "";
    private long length;
    private String savePath = "";
    private String localDir = "";
    private int state;
    private String completeTime = "";
    private String createTime = "";
    private String remark = "";
    private int mode;

    /**
     * Setters only: a record is filled field by field before it is stored. Strings start empty.
     */
    public void setEncodedFull(String encodedFull) {
        this.encodedFull = encodedFull;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
