package client.app.main.ui2.event;

/**
 * A view that shows its data again on request.
 */
public interface Refreshable {
    /**
     * Implementations show their current data again; nothing is passed in and nothing comes back.
     */
    void refresh();
}
