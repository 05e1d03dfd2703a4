/*
 * Edits one account's login settings: user name, password, a forum picked from the loader's list,
 * and an optional security question position and answer. loadRow copies a stored task into the
 * fields and clearForm empties them for a new entry. buildConfig validates the fields and writes
 * them into the task at the list's selected index. When that index lies past the end of the
 * loader's list, it appends a new task instead. The question fields are enabled only while the
 * checkbox is ticked.
 */
package forum.ui;

import app.util.WindowUtil;
import app.task.model.DownloadTask;
import client.app.task.loader.ForumConfigLoader;
import app.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ConfigForm extends JPanel {
    /**
     * Forum names are read from the loader once, when the form is created.
     */
    JComboBox forumCombo = new JComboBox(ForumConfigLoader.getForums());
    JTextField usernameField = new JTextField(10);
    JPasswordField passwordField = new JPasswordField(10);

    ForumList list;

    JCheckBox securityCheck = new JCheckBox("是否设置了安全提问");
    JTextField questionPosField = new JTextField(10);
    JTextField questionAnswerField = new JTextField(10);

    public ConfigForm(ForumList list) {
        this.list = list;

        // A grid of 2 columns and 8 rows with 5-pixel gaps; the merge and size calls below index
        // into this grid.
        FormLayout layout = new FormLayout(2, 8, 5, 5);
        this.setLayout(layout);

        // Components take cells in add order. The 13 components fit 16 cells minus 3 merged pairs,
        // so the checkbox and the two notes each get a full row (rows 3, 6 and 7).
        this.add(new JLabel("论坛用户："));
        this.add(usernameField);
        this.add(new JLabel("用户密码："));
        this.add(passwordField);
        this.add(new JLabel("所属论坛："));
        this.add(forumCombo);
        this.add(securityCheck);
        this.add(new JLabel("提问位置："));
        this.add(questionPosField);
        this.add(new JLabel("提问答案："));
        this.add(questionAnswerField);

        JLabel lab = new JLabel("**如果设置自定义问题，请输入自定义问题");
        lab.setForeground(Color.red);
        this.add(lab);

        this.add(new JLabel("**如果设置自定义问题，请输入自定义问题"));
        layout.mergeCells(0, 3, 1, 3);
        layout.mergeCells(0, 6, 1, 6);
        layout.mergeCells(0, 7, 1, 7);
        // Rows 0 to 5 are 30 px high and row 6 is 40 px for the red note. Row 7 keeps the layout's
        // default height.
        layout.setRowHeight(0, 30.0);
        layout.setRowHeight(1, 30.0);
        layout.setRowHeight(2, 30.0);
        layout.setRowHeight(3, 30.0);
        layout.setRowHeight(4, 30.0);
        layout.setRowHeight(5, 30.0);
        layout.setRowHeight(6, 40.0);
        layout.setColumnWidth(0, 60.0);
        // Only the input cells of the two-column rows are left-aligned. The merged rows are left
        // as the layout sets them.
        layout.cell(1, 0).setAlignment(SwingConstants.LEFT);
        layout.cell(1, 1).setAlignment(SwingConstants.LEFT);
        layout.cell(1, 2).setAlignment(SwingConstants.LEFT);
        layout.cell(1, 4).setAlignment(SwingConstants.LEFT);
        layout.cell(1, 5).setAlignment(SwingConstants.LEFT);
        // Fields stay disabled until an entry is loaded or a new one is added.
        this.setFieldsEnabled(false);

        securityCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Both question fields are enabled or disabled together, following the box.
                questionPosField.setEnabled(securityCheck.isSelected());
                questionAnswerField.setEnabled(securityCheck.isSelected());
            }
        });

        forumCombo.setPreferredSize(new Dimension(160, 30));
    }

    public void setFieldsEnabled(boolean b) {
        usernameField.setEnabled(b);
        passwordField.setEnabled(b);
        forumCombo.setEnabled(b);
        securityCheck.setEnabled(b);
        questionPosField.setEnabled(b);
        questionAnswerField.setEnabled(b);
    }

    public void loadRow(int index) {
        // -1 means no selection, so nothing is loaded.
        if (index == -1) {
            return;
        }

        // The index must lie within taskList. ForumList calls this only for non-blank entries, and
        // those have a stored task.
        DownloadTask config = ForumConfigLoader.taskList
                .get(index);
        forumCombo.setSelectedItem(config.getForum());
        usernameField.setText(config.getUsername());
        passwordField.setText(config.getPassword());
        // buildConfig writes the security question, its position and its answer back the same way.
        securityCheck.setSelected(config.hasQuestion());
        questionAnswerField.setText(config.getAnswer());
        questionPosField.setText(config.getQuestionId());
        setFieldsEnabled(true);

        // After all fields are enabled, the question fields are brought back in line with the
        // stored checkbox state.
        questionAnswerField.setEnabled(securityCheck.isSelected());
        questionPosField.setEnabled(securityCheck.isSelected());
    }

    public void clearForm() {
        forumCombo.setSelectedIndex(-1);
        usernameField.setText("");
        passwordField.setText("");
        securityCheck.setSelected(false);
        questionAnswerField.setText("");
        questionPosField.setText("");

        // Runs after setFieldsEnabled(true) so the question fields stay disabled while the
        // checkbox is cleared.
        setFieldsEnabled(true);
        questionAnswerField.setEnabled(securityCheck.isSelected());
        questionPosField.setEnabled(securityCheck.isSelected());
    }

    public DownloadTask buildConfig() {
        // Each check shows a warning, focuses the offending field and returns null. The first
        // empty field wins, in the order user, password, forum, question.
        if (usernameField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(WindowUtil.ownerOf(this), "请输入论坛用户！",
                    "提示", JOptionPane.WARNING_MESSAGE);
            usernameField.requestFocus();

            return null;
        }

        if (passwordField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(WindowUtil.ownerOf(this), "请输入用户密码！",
                    "提示", JOptionPane.WARNING_MESSAGE);
            passwordField.requestFocus();

            return null;
        }

        if (forumCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(WindowUtil.ownerOf(this), "请选择所属论坛！",
                    "提示", JOptionPane.WARNING_MESSAGE);
            forumCombo.requestFocus();

            return null;
        }

        // The non-short-circuit & and | evaluate both lengths every time, with the same result as
        // && and ||. For example, a ticked box with position "3" and a blank answer shows the
        // warning.
        if (securityCheck.isSelected()
                & ((questionPosField.getText().trim().length() == 0) | (questionAnswerField
                        .getText().trim().length() == 0))) {
            JOptionPane.showMessageDialog(WindowUtil.ownerOf(this),
                    "请输入安全提问问题和答案！", "提示", JOptionPane.WARNING_MESSAGE);
            questionPosField.requestFocus();

            return null;
        }

        DownloadTask config = null;

        // A selected index of taskList.size() or more marks a placeholder from the add button, so
        // a new task is appended. With 3 stored tasks, a placeholder at index 3 becomes task 3.
        // Otherwise the stored task is overwritten in place.
        if (list.getSelectedIndex() >= ForumConfigLoader.taskList.size()) {
            config = new DownloadTask();
            ForumConfigLoader.taskList.add(config);
        } else {
            config = ForumConfigLoader.taskList.get(list
                    .getSelectedIndex());
        }

        // Values are trimmed before they are stored. The question fields are stored even when the
        // box is unticked.
        config.setUsername(usernameField.getText().trim());
        config.setPassword(passwordField.getText().trim());
        config.setForum((String) forumCombo.getSelectedItem());
        config.setHasQuestion(securityCheck.isSelected());
        config.setQuestionId(questionPosField.getText().trim());
        config.setAnswer(questionAnswerField.getText().trim());

        return config;
    }
}
