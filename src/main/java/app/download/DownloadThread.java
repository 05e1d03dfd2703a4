package app.download;

import app.core.gui.model.TaskContext;
import app.http.client.base.HttpClient;
import app.http.client.base.HttpExchange;

/**
 * Downloads one segment of a task. A failed try counts an error on the task and is tried again,
 * until the segment is done, the task is stopped or it has more than 9 errors.
 */
public class DownloadThread extends Thread {
    private final HttpClient client;
    private final TaskContext context;
    private final HttpExchange request;
    private final int id;
    private final boolean zip;
    private final boolean decode;

    public DownloadThread(HttpClient client, TaskContext context, HttpExchange request, int id, boolean zip, boolean decode) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.id = id;
        this.zip = zip;
        this.decode = decode;
    }

    public void run() {
        // The error count belongs to the whole task, so failures in any segment count here. Once
        // the task reaches 10 errors, every segment stops retrying.
        while (!context.isCancelled() && context.getErrorCount() <= 9) {
            if (Downloader.fetchSegment(client, request, context, id, zip, decode)) {
                // Marked only on success. A stopped or failing segment stays undone, so isFinished
                // stays false.
                context.setSegmentDone(id);
                return;
            }
            context.addError();
        }
    }
}
