package forum.ui;

import app.task.model.DownloadTask;
import app.ui.dialog.SettingsDialog;
import client.app.task.loader.ForumConfigLoader;
import forum.poll.OnlineKeeper;
import forum.poll.OnlineTimer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Starts and stops keeping the ticked accounts online, and opens the account and forum dialogs.
 */
public class ControlPanel extends JPanel {
    /**
     * Starts at 60 seconds and is kept as text.
     */
    public JTextField intervalField = new JTextField("60", 4);
    JButton startButton = new JButton("开始挂机");
    JButton stopButton = new JButton("停止挂机");
    JButton accountButton = new JButton("帐号设置");
    JButton forumButton = new JButton("论坛设置");
    final ForumDialog frame;

    public ControlPanel(final ForumDialog frame) {
        super(new FlowLayout(FlowLayout.LEFT, 5, 5));
        this.frame = frame;
        add(new JLabel("论坛："));
        add(frame.siteSelector);
        add(new JLabel("刷新间隔（秒）："));
        add(intervalField);
        add(startButton);
        add(stopButton);
        add(accountButton);
        add(forumButton);
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startTicked();
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopAll();
            }
        });
        accountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Modal, so setVisible blocks until the dialog closes and updateState then sees
                // the edited accounts.
                JDialog dialog = new JDialog(frame, "帐号设置", true);
                dialog.getContentPane().add(new ForumPanel(dialog, frame));
                dialog.setSize(500, 360);
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
                updateState();
            }
        });
        forumButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new SettingsDialog(frame, true).setVisible(true);
            }
        });
        // Sets the buttons for the accounts loaded at startup.
        updateState();
    }

    /**
     * Keeps each ticked account that is not online yet online, on its forum's worker.
     */
    public void startTicked() {
        for (DownloadTask task : ForumConfigLoader.taskList) {
            // Skipping accounts already online keeps the active count from counting one twice.
            if (task.isTicked() && !task.isActive()) {
                // Each start is fresh: no retries, not failed, and a new timer.
                task.setActive(true);
                task.setNumeric(true);
                task.setRetries(0);
                task.setFailed(false);
                // The timer redraws the account's row, so rows must match taskList indexes.
                task.setTimer(new OnlineTimer(task, frame.table, task.getRow()));
                // Counted when the keeper is queued. stopAll takes it off again unless the account
                // has failed.
                ForumConfigLoader.activeCount++;
                // All accounts of one forum share one worker.
                frame.getWorker(task.getForum()).add(new OnlineKeeper(task, frame));
            }
        }
        frame.refresh();
    }

    /**
     * Stops every account being kept online; one that gave up already left the active count.
     */
    public void stopAll() {
        for (DownloadTask task : ForumConfigLoader.taskList) {
            if (task.isActive()) {
                task.setActive(false);
                // Only a running timer is stopped and finished.
                if (task.getTimer().isRunning()) {
                    task.getTimer().stopTimer();
                    task.getTimer().finish();
                }
                // A failed account already left the count when it gave up; taking it off again
                // would count it twice.
                if (!task.isFailed()) {
                    ForumConfigLoader.activeCount--;
                }
            }
        }
        frame.refresh();
    }

    /**
     * Start is offered while a ticked account is not online, stop while one is.
     */
    public void updateState() {
        boolean startable = false;
        boolean stoppable = false;
        for (DownloadTask task : ForumConfigLoader.taskList) {
            // Both buttons may be on at once, e.g. with one account online and another ticked but
            // idle.
            startable |= task.isTicked() && !task.isActive();
            stoppable |= task.isActive();
        }
        startButton.setEnabled(startable);
        stopButton.setEnabled(stoppable);
    }
}
