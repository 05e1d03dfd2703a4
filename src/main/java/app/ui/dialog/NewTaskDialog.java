/*
 * Dialog for entering new download links. It places the link pane, a directory combo with a browse
 * button, a rename field, the option field, and a PHPWind/Discuz radio pair with the action
 * buttons on a FormLayout grid. The overridden hooks supply the class-specific steps. fillTask
 * copies the form into a TaskContext. saveDirectoryHistory records the chosen directory in
 * AppConfig. findExistingTask looks a URL up through the owner's worker map.
 */
package app.ui.dialog;

import app.transfer.UpdateChecker;
import app.ui2.TaskDialogBase;
import app.core.ProgressInfo;
import app.layout.FormLayout;
import app.core.AppConfig;
import app.core.gui.model.TaskContext;
import app.task.core.CipherUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NewTaskDialog
    extends TaskDialogBase {
  JComboBox pathCombo = new JComboBox(AppConfig.getInstance().getDirectories());
  JButton browseButton = new JButton("选择路径");
  JTextField renameField = new JTextField(5);
  AttachmentDownloader owner;
  JRadioButton phpWindRadio = new JRadioButton("PHPWind", true);
  JRadioButton discuzRadio = new JRadioButton("Discuz", true);

  public NewTaskDialog(final AttachmentDownloader owner) {
    super(owner, "新建下载任务");
    this.owner = owner;
    JLabel urlLabel = new JLabel("下载链接");
    linkPane.setPreferredSize(new Dimension(584, 150));
    JLabel pathLabel = new JLabel("存放路径：");
    FormLayout layout = new FormLayout(4, 6, 5, 5);
    getContentPane().setLayout(layout);
    getContentPane().add(urlLabel);
    getContentPane().add(linkPane);
    getContentPane().add(pathLabel);
    getContentPane().add(pathCombo);
    pathCombo.setSelectedItem(AppConfig.getInstance().getLastDirectory());
    getContentPane().add(browseButton);
    ButtonGroup group = new ButtonGroup();
    // Both radios are created selected. ButtonGroup.add keeps the first selected button it
    // receives and clears later ones, so PHPWind ends up as the default.
    group.add(phpWindRadio);
    group.add(discuzRadio);
    getContentPane().add(new JLabel("重命名为："));
    getContentPane().add(renameField);
    getContentPane().add(optionLabel);
    getContentPane().add(optionField);
    JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    boxPanel.add(phpWindRadio);
    boxPanel.add(discuzRadio);
    boxPanel.add(confirmButton);
    boxPanel.add(startButton);
    boxPanel.add(clearButton);
    boxPanel.add(cancelButton);
    getContentPane().add(boxPanel);
    // Row 1 holds the link pane and gets 150, the same height as the pane's preferred size.
    layout.setRowHeight(1, 150.0);
    layout.setColumnWidth(0, 60.0);
    layout.setColumnWidth(2, 50.0);
    layout.setColumnWidth(3, 50.0);
    layout.mergeCells(0, 0, 3, 0);
    layout.mergeCells(0, 1, 3, 1);
    layout.mergeCells(0, 2, 3, 2);
    layout.mergeCells(0, 3, 2, 3);
    layout.mergeCells(0, 5, 3, 5);
    bindBrowseAction(owner);
    linkInput.requestFocus();
  }

  private void bindBrowseAction(final AttachmentDownloader parent) {
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The chooser opens at the combo's current directory. A chosen directory is added and
        // selected, and addItem does not check for duplicates, so picking the same folder twice
        // lists it twice.
        final JFileChooser fc = new JFileChooser( (String) pathCombo.getSelectedItem());
        fc.setFileHidingEnabled(false);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setDialogTitle("选择下载文件存放目录");
        int i = fc.showOpenDialog(parent);
        if (i == JFileChooser.APPROVE_OPTION) {
          pathCombo.addItem(fc.getSelectedFile().getPath());
          pathCombo.setSelectedItem(fc.getSelectedFile().getPath());
        }
      }
    });
  }

  @Override
  protected boolean fillTask(TaskContext ctx) {
    boolean result = true;
    ctx.setDirectory( (String) pathCombo.getSelectedItem());
    ctx.setResolvedUrl(CipherUtil.resolveLink(ctx.getRawUrl()));
    // One of two decoded forum-type strings is stored, chosen by the PHPWind radio; the second is
    // used whenever PHPWind is not selected.
    ctx.setForumType(phpWindRadio.isSelected() ?
                       UpdateChecker.decodeString("9ee7b6d03f364099684a8575e97d37d6") :
                       UpdateChecker.decodeString("f2f9fa34047ef08b684a8575e97d37d6"));
    if (ctx.getUrl().equals("")) {
      JOptionPane.showMessageDialog(owner, ctx.getRawUrl() + "下载链接有错误！",
                                    "提示", JOptionPane.ERROR_MESSAGE);
      result = false;
    }
    ctx.setRenameTo(renameField.getText().trim());
    return result;
  }

  @Override
  protected void saveDirectoryHistory() {
    // The chosen directory is added to AppConfig's list and also becomes the last directory, which
    // the constructor preselects in the combo the next time the dialog opens.
    AppConfig.getInstance().addDirectory( (String) pathCombo.
                                     getSelectedItem());
    AppConfig.getInstance().setLastDirectory( (String) pathCombo.
                                  getSelectedItem());  }

  @Override
  protected ProgressInfo findExistingTask(TaskContext ctx) {
    // Goes through the owner's getWorker, which creates and starts a ProgressInfo for an unseen
    // URL, so this never returns null.
    return owner.getWorker(ctx.getUrl());
  }

  @Override
  protected void applyWindowSize() {
    setSize(600, 350);
  }
}
