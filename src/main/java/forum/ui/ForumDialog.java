package forum.ui;

import app.core.ProgressInfo;
import app.core.WorkerRegistry;
import app.task.core.CipherUtil;
import app.task.model.SiteConfig;
import client.app.task.loader.ForumConfigLoader;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * The forum online keeper's window: the registration state, the account table and the controls.
 */
public class ForumDialog extends JFrame {
    /**
     * The same list CipherUtil holds, not a copy, so CipherUtil.initialize must run before the
     * window is built.
     */
    public List<SiteConfig> forumData = CipherUtil.sites;
    public SiteSelector siteSelector = new SiteSelector(forumData);
    public UserTable table = new UserTable(this);
    /**
     * ControlPanel's constructor adds frame.siteSelector, so the selector must be created above
     * it.
     */
    public ControlPanel panel = new ControlPanel(this);
    final InfoPanel infoPanel = new InfoPanel();
    private final WorkerRegistry workers = new WorkerRegistry();

    public ForumDialog() {
        super("论坛挂机");
        // The table shows the loader's own list, so changes to that list appear after a redraw.
        table.setTasks(ForumConfigLoader.taskList);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(infoPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.SOUTH);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 520);
        setLocationRelativeTo(null);
    }

    /**
     * The forum's worker; it runs as many accounts at once as may be online.
     */
    public synchronized ProgressInfo getWorker(String forum) {
        ProgressInfo worker = workers.get(forum);
        if (worker == null) {
            // Created and started only on a forum's first use, with the limit from maxConcurrent.
            worker = new ProgressInfo(forum, ForumConfigLoader.maxConcurrent());
            worker.start();
            workers.put(forum, worker);
        }
        return worker;
    }

    /**
     * Shows the registration state and the buttons' state again.
     */
    public void refresh() {
        infoPanel.refresh();
        panel.updateState();
    }

    public static void main(String[] args) {
        CipherUtil.initialize();
        new ForumDialog().setVisible(true);
    }
}
