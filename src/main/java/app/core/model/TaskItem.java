package app.core.model;

/**
 * What every task has: the host it goes to.
 */
public class TaskItem {
    /**
     * Starts empty. Subclasses inherit it.
     */
    private String host = "";

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
