package app.core.download.api;

import javax.swing.JFrame;

import app.core.connection.ConnectionInfo;
import app.core.gui.model.TaskContext;
import app.http.client.base.HttpClient;

/**
 * Downloads the links of one site; Downloader.getHandler gives the handler for a host.
 */
public interface SiteHandler {
    /**
     * Saves the file of the context's link into path; fileName, when not empty, names it.
     */
    boolean process(String path, String fileName, TaskContext context, ConnectionInfo info);

    /**
     * The window that owns the handler's dialogs, such as the captcha dialog.
     */
    void attachFrame(JFrame frame);

    class ClientFactory {
        /**
         * Each call makes a new client with its own cookies, and it reads the proxy and timeouts
         * saved at that moment.
         */
        public static HttpClient create() {
            return new HttpClient();
        }
    }
}
