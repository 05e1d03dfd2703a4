/*
 * Sets up the application's main window. The constructor sets title, icon, close handling, a
 * shutdown hook and the tray icon; initLayout later installs the toolbar, sidebar and tree and
 * builds MainPanel and StatusBar. Closing the window hides it, and the tray icon and its menu show
 * or hide it again. getWorker hands out one started ProgressInfo per key from the shared
 * WorkerRegistry, creating it on first request.
 */
package app.ui2;

import app.core.ProgressInfo;
import app.core.WorkerRegistry;
import app.model.AppConfig;
import app.core.gui.model.TaskContext;
import app.transfer.UpdateChecker;
import app.transfer2.TransferJob;
import app.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public abstract class MainFrame extends JFrame {

	public BaseToolbarPanel header;

	public TaskPanel sidebar;

	public BaseTreePanel listView;

	public LogPanel logPanel = new LogPanel();

	public WorkerRegistry workers = new WorkerRegistry();

	public StatusBar statusBar;

	TrayIcon trayIcon;

	SystemTray systemTray;

    public AppConfig taskList = new AppConfig();

    public MainPanel mainPanel;

    MainFrame owner;

	public MainFrame(String title) {
		super();
		setTitle(title +  UpdateChecker.decodeString("9f9a4362a965aa6d94f90d49f5ba5afc9f9a4362a965aa6d94f90d49f5ba5afcf169c4fa0cc8dbdefd9f048596206ca057daeaa9bfc76233285369acdfbea8ac69f6bc4a1c27e0eb61c2b79d1e731a5b0ffcb966e6cd2d99684a8575e97d37d6"));
		try {
				this.setIconImage(ImageIO.read(MainFrame.class.getResourceAsStream("/images/littlep.gif")));
		}
		catch (IOException e) {
		}

		// Listeners run before JFrame applies its default close operation, so switching to
		// DO_NOTHING_ON_CLOSE here overrides the EXIT_ON_CLOSE from initLayout and closing only
		// hides the window.
		WindowAdapter wa = new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				owner.setVisible(false);
				owner.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			}
		};

		// The adapter reads owner only when an event arrives, so assigning it after the adapter is
		// created is enough.
		owner = this;

		this.addWindowListener(wa);

		// onExit runs when the JVM shuts down, including after System.exit.
		Runtime.getRuntime().addShutdownHook(new Thread() {
											 public void run() {
												 MainFrame.this.onExit();
											 }
										 });

		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		WindowUtil.fitToScreen(this);

		setupTray(this);
	}

	public abstract String getAppTitle();

	public abstract void onExit();

	public void initLayout(BaseToolbarPanel header, TaskPanel sidebar, BaseTreePanel tree) {
        // These fields are assigned before MainPanel is built because its constructor reads
        // header, sidebar and listView from this frame.
        this.header = header;

        this.sidebar = sidebar;

        this.listView = tree;

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(header, BorderLayout.NORTH);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        mainPanel = new MainPanel(this);
		statusBar = new StatusBar(this);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // The Swing label is changed on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                header.messageLabel.setText("正在获取最新版本信息");
            }

        });

	}

	public void setupTray(JFrame frame) {
		try {
			// Check the SystemTray support
			if (!SystemTray.isSupported()) {
				// Without tray support, trayIcon and systemTray stay null.
				return;
			}

			systemTray = SystemTray.getSystemTray();

            Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/littlep.png"));

			trayIcon = new TrayIcon(image);
			trayIcon.setToolTip(frame.getTitle());
			trayIcon.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(java.awt.event.MouseEvent evt) {
					// Only the left button toggles the window; presses of other buttons return
					// here.
					if (evt.getButton() != java.awt.event.
						MouseEvent.BUTTON1) {
						return;
					}
					if (!MainFrame.this.isVisible()) {
						// The window is maximized and fitted again before it is shown.
						MainFrame.this.setExtendedState(JFrame.MAXIMIZED_BOTH);

						WindowUtil.fitToScreen(frame);
						MainFrame.this.setVisible(true);
					}
					else {
						MainFrame.this.setVisible(false);
					}

				}
			});

			PopupMenu popup = new PopupMenu();

			MenuItem exitItem = new MenuItem("显示/隐藏");
			exitItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					if (!MainFrame.this.isVisible()) {
						MainFrame.this.setExtendedState(JFrame.MAXIMIZED_BOTH);

						WindowUtil.fitToScreen(frame);
						MainFrame.this.setVisible(true);
					}
					else {
						MainFrame.this.setVisible(false);
					}

				}
			});
			popup.add(exitItem);

			MenuItem closeItem = new MenuItem("关闭");
			closeItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
						WindowUtil.exit(frame);
				}
			});
			popup.add(closeItem);

			trayIcon.setPopupMenu(popup);
			// add throws AWTException when the desktop has no tray; the catch below prints it and
			// the frame keeps running.
			systemTray.add(trayIcon);

		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}

    public AppConfig getTaskList() {
        return taskList;
    }

    public TaskPanel getSidebar() {
        return sidebar;
    }

    public BaseToolbarPanel getHeader() {
        return header;
    }

	/**
	 * Each key gets one ProgressInfo, created with 1 and started on first request; later calls
	 * return the same instance.
	 */
	public ProgressInfo getWorker(String key) {
		ProgressInfo pool = workers.get(key);

		if (pool == null) {
			pool = new ProgressInfo(key, 1);
			pool.start();
            workers.put(key, pool);
		}

        return pool;
    }

    public TransferJob createJob(TaskContext context) {
		return null;
	}

	public TransferJob createRetryJob(TaskContext context) {
		return null;
	}


}
