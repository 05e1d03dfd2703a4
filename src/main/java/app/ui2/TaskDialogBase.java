package app.ui2;

import app.core.ProgressInfo;
import app.core.gui.model.TaskContext;
import app.transfer2.QueueWatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A dialog that takes links, one a line, and starts a task for each: the subclass fills each
 * task and names its worker.
 */
public abstract class TaskDialogBase extends JDialog {
    protected JTextArea linkInput = new JTextArea();
    protected JScrollPane linkPane = new JScrollPane(linkInput);
    protected JLabel optionLabel = new JLabel("备注：");
    protected JTextField optionField = new JTextField();
    protected JButton confirmButton = new JButton("确定");
    protected JButton startButton = new JButton("开始");
    protected JButton clearButton = new JButton("清空");
    protected JButton cancelButton = new JButton("取消");
    protected final MainFrame frame;

    public TaskDialogBase(MainFrame frame, String title) {
        super(frame, title, true);
        this.frame = frame;
        confirmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Confirm adds the tasks and closes. Start adds them and clears the text, so the
                // dialog can take more links.
                addTasks();
                dispose();
            }
        });
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addTasks();
                linkInput.setText("");
            }
        });
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                linkInput.setText("");
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    /**
     * Fills the task from the dialog; false when the task is not to be started.
     */
    protected abstract boolean fillTask(TaskContext ctx);

    protected abstract void saveDirectoryHistory();

    protected abstract ProgressInfo findExistingTask(TaskContext ctx);

    protected abstract void applyWindowSize();

    public void open() {
        applyWindowSize();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Each link becomes a task in the running table, watched by a QueueWatcher and downloaded by
     * the frame's job on the link's worker.
     */
    public void addTasks() {
        // Trimming also strips the "\r" of Windows line ends. Blank lines are skipped.
        for (String line : linkInput.getText().split("\n")) {
            if (line.trim().equals("")) {
                continue;
            }
            TaskContext ctx = new TaskContext(line.trim());
            // Every task from one batch gets the same remark.
            ctx.setRemark(optionField.getText().trim());
            if (!fillTask(ctx)) {
                continue;
            }
            // The watcher is attached before the task enters the running table and before its job
            // is queued.
            ProgressInfo worker = findExistingTask(ctx);
            new QueueWatcher(ctx, frame.getSidebar().getRunningTable(), frame.logPanel);
            frame.getSidebar().getRunningTable().addTask(ctx);
            worker.add(frame.createJob(ctx));
        }
        // Runs once per batch, even when no link gave a task.
        saveDirectoryHistory();
        frame.getTaskList().update();
    }
}
