/*
 * Main window of the attachment download tool. The constructor loads the saved task list through
 * CipherUtil, builds three table models over the list's items, entries and tasks, and hands them
 * to the sidebar and the layout. getWorker keeps one started ProgressInfo per link in workers.
 * createJob pairs that worker with a DownloadJob that receives the running table and a finished
 * table chosen by the task's mode. onExit saves the task list using the same encoded argument and
 * then shuts CipherUtil down.
 */
package app.ui.dialog;

import app.download.Downloader;
import app.transfer2.TransferJob;
import app.ui2.ListModelBase;
import app.ui2.MainFrame;
import app.ui2.ItemTableModel;
import app.ui2.RateLimit;
import app.ui2.SidebarPanel;
import app.ui2.TableModelBase;
import app.task.core.CipherUtil;
import app.task.core.DownloadJob;
import app.core.ProgressInfo;
import app.core.gui.model.TaskContext;

public class AttachmentDownloader
    extends MainFrame {

  public AttachmentDownloader() {
    super("论坛附件下载工具正式版 V1.1");
    // The task list must be loaded here, before the models below are given its items, entries and
    // tasks.
    CipherUtil.load(taskList,
                    CipherUtil.decodeString("dc4aebfcceda8dcf27532d558537586c0e41aff526042b4d684a8575e97d37d6"));
    CipherUtil.initialize();
    CipherUtil.setEnabled(false);
    header = new ToolbarPanel(this);
    ItemTableModel phpWindModel = new SecondaryForumTab(getHeader());
    ListModelBase discuzModel = new ListModelBase(getHeader());
    TableModelBase runningModel = new ForumTab(getHeader());
    phpWindModel.setData(taskList.getItems());
    discuzModel.setData(taskList.getEntries());
    runningModel.setData(taskList.getTasks());
    sidebar = new SidebarPanel(taskList,
                               runningModel, null,
                               phpWindModel, discuzModel);
    listView = new AttachmentTreePanel(this);
    this.initLayout(header, sidebar, listView);
  }

  @Override
  public ProgressInfo getWorker(String link) {
    // Creates and starts a ProgressInfo the first time a link is seen; later calls with the same
    // link return that same instance. An unknown link always gets a new started worker, so this
    // never returns null.
    ProgressInfo h = workers.get(link);
    if (h == null) {
      h = new ProgressInfo(link, 1);
      h.start();
      workers.put(link, h);
    }
    return h;
  }

  public static void main(String[] args) {
    final AttachmentDownloader downloader = new AttachmentDownloader();
    downloader.setVisible(true);
  }

  @Override
  public TransferJob createJob(TaskContext task) {
    RateLimit finishedTable = null;
    // Mode 1 (PHPWind) uses the PHPWind table. Any other mode falls back to the Discuz table.
    if (task.getMode() == 1) {
      finishedTable = getSidebar().
          getPhpWindTable();
    }
    else {
      finishedTable = getSidebar().
          getDiscuzTable();
    }
    // The worker is looked up by task URL, so a job for a URL already in workers reuses its
    // existing ProgressInfo.
    return new DownloadJob(this,
                            getWorker(task.getUrl()),
                            task,
                            taskList.getTasks(),
                            getSidebar().getRunningTable(),
                            finishedTable);
  }

  @Override
  public void onExit() {
    CipherUtil.save(taskList, Downloader.decodeString("dc4aebfcceda8dcf27532d558537586c0e41aff526042b4d684a8575e97d37d6"));
    CipherUtil.shutdown();
  }

  @Override
  public String getAppTitle() {
    return CipherUtil.decodeString("a955984e84a379148b5df6ae78d8a048684a8575e97d37d6");
  }
}
