/*
 * Builds the add, delete, save and close bar for the account editor. Each button acts on the
 * shared list, on the form and on the loader's static task list. List entries and taskList entries
 * stay aligned by index: delete removes both at one index, and save writes the form into the task
 * at the selected index. Add puts a blank placeholder only into the list, and buildConfig later
 * turns it into a new task. Close runs validation first, then reloads the main frame's list view
 * or saves into the dialog's table.
 */
package forum.ui;

import app.ui2.MainFrame;
import app.util.WindowUtil;
import client.app.task.loader.ForumConfigLoader;
import app.task.model.DownloadTask;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
    JButton addButton = new JButton("添加");
    JButton deleteButton = new JButton("删除");
    JButton saveButton = new JButton("保存");
    JButton closeButton = new JButton("关闭");

    public ButtonPanel(final JDialog dialog, final ForumPanel panel,
            final JFrame frame) {
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add(addButton);
        add(deleteButton);
        add(saveButton);
        add(closeButton);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The placeholder is five spaces, which the trim checks here and in ForumList
                // treat as blank. addItem selects it, so the scroll targets the new last row.
                panel.list.addItem("     ");
                panel.list.scrollRectToVisible(panel.list
                        .getCellBounds(panel.list.getSelectedIndex(),
                                panel.list.getSelectedIndex()));
                panel.form.clearForm();
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = panel.list.getSelectedIndex();

                if (index > -1) {
                    String value = (String) panel.list.getSelectedValue();

                    // A blank placeholder has no stored task yet, so only the list entry is
                    // removed.
                    if ((value == null) || value.trim().equals("")) {
                        panel.list.removeAt(index);
                        panel.form.clearForm();
                        return;
                    } else {
                        int res = JOptionPane.showConfirmDialog(WindowUtil
                                .ownerOf(panel), "确定要删除"
                                + panel.list.getSelectedValue() + "配置吗？", "提示",
                                JOptionPane.YES_NO_OPTION);

                        if (res == JOptionPane.YES_OPTION) {
                            panel.list.removeAt(index);
                            // Uses the same index as the list entry, so it relies on both lists
                            // holding accounts in the same order.
                            ForumConfigLoader.taskList.remove(index);
                            panel.form.clearForm();
                        }
                    }
                }

                // If nothing is selected after the removal, the form is disabled so edits cannot
                // target a missing row.
                if (panel.list.getSelectedIndex() == -1) {
                    panel.form.setFieldsEnabled(false);
                }
            }
        });

        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = panel.list.getSelectedIndex();

                if (index > -1) {
                    // buildConfig shows a warning and returns null when a field is missing, and
                    // nothing is saved then.
                    DownloadTask config = panel.form.buildConfig();

                    if (config != null) {
                        // Reloads the form from the stored task, so the fields show the trimmed
                        // values.
                        panel.form.loadRow(index);
                        panel.list.renameSelected(config.getUsername());
                    }
                }
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With an entry selected, closing first validates and stores the form just as save
                // does. A missing field keeps the dialog open.
                if ((panel.list.getSelectedIndex() > -1)
                        && (panel.form.buildConfig() == null)) {
                    return;
                }

                // The owning frame decides what happens on close: the main frame only reloads its
                // list view, while the keeper dialog saves through the loader and its table.
                if (frame instanceof MainFrame) {
                    ((MainFrame) frame).listView.reload();
                } else {
                    ForumDialog f = (ForumDialog) frame;
                    // Order matters: configs are saved, handed to the table and saved there,
                    // then the loader is flushed and closed.
                    ForumConfigLoader.saveAll();
                    f.table.setTasks(ForumConfigLoader.taskList);
                    f.table.save();
                    ForumConfigLoader.flush();
                    ForumConfigLoader.close();
                }

                // The dialog is disposed only after the save path has finished.
                dialog.dispose();
            }
        });
    }
}
