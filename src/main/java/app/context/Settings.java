package app.context;

/**
 * The registration state: forum ID and member level. Nothing here verifies a registration, so it
 * stays unverified.
 */
public class Settings {
    /**
     * Nothing in this class sets these fields, so isValid gives false and both strings stay empty.
     */
    private boolean valid;
    private String forumId = "";
    private String memberLevel = "";

    public boolean isValid() {
        return valid;
    }

    public String getForumId() {
        return forumId;
    }

    public String getMemberLevel() {
        return memberLevel;
    }
}
