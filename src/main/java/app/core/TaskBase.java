package app.core;

/**
 * A forum account: who logs in where, and whether it is being kept online.
 */
public class TaskBase {
    /**
     * Fields start empty rather than null.
     */
    private String username = "";
    private String password = "";
    private String forum = "";
    /**
     * volatile, so a change made on one thread is seen on another without locking.
     */
    private volatile boolean active;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The host of the account's forum site.
     */
    public String getForum() {
        return forum;
    }

    public void setForum(String forum) {
        this.forum = forum;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
