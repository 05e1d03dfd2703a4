package app.task.core;

import app.core.ProgressInfo;
import app.core.connection.ConnectionInfo;
import app.core.download.api.SiteHandler;
import app.core.gui.model.TaskContext;
import app.download.Downloader;
import app.http.client.base.request.FormRequest;
import app.transfer2.TransferJob;
import app.ui2.MainFrame;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Downloads a task's link: through the site handler its host's rule names, or else directly.
 */
public class DownloadJob extends TransferJob {
    private final MainFrame frame;
    private final ProgressInfo worker;
    private final TaskContext task;
    private final List pending;
    private final ConnectionInfo running;
    private final ConnectionInfo finished;

    public DownloadJob(MainFrame frame, ProgressInfo worker, TaskContext task, List pending,
            ConnectionInfo running, ConnectionInfo finished) {
        super(frame, worker, task, pending, running, finished);
        this.frame = frame;
        this.worker = worker;
        this.task = task;
        this.pending = pending;
        this.running = running;
        this.finished = finished;
    }

    @Override
    public TransferJob createNext() {
        // A fresh job over the same task, lists and counters.
        return new DownloadJob(frame, worker, task, pending, running, finished);
    }

    /**
     * One try at the download; a failure of the handler counts as a failed try.
     */
    @Override
    public boolean checkDone() {
        try {
            String host = Downloader.matchRule(task.getUrl());
            // An empty result means no rule matched, and the file is fetched directly.
            SiteHandler handler = host.equals("") ? null : Downloader.getHandler(host);
            if (handler != null) {
                handler.attachFrame(frame);
                // The handler gets the frame before it runs.
                return handler.process(task.getTargetPath(), task.getRenameTo(), task, running);
            }
            task.setFileName(task.getRenameTo().equals("") ? new File(new URI(task.getUrl()).getPath()).getName()
                    : task.getRenameTo());
            return Downloader.fetchFile(SiteHandler.ClientFactory.create(), new FormRequest(task.getUrl()), task,
                    running, task.getTargetPath(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
