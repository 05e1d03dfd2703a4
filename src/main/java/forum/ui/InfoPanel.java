/*
 * Shows account status above an HTML pane: the ID, the member level and how many forums may be
 * kept online at once. refresh rebuilds the label from the update checker's settings when they are
 * valid, and otherwise restores the default text.
 */
package forum.ui;

import app.transfer.UpdateChecker;
import client.app.task.loader.ForumConfigLoader;
import app.layout.FormLayout;
import client.app.main.ui2.event.Refreshable;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoPanel extends JPanel implements Refreshable {
    public JEditorPane infoPane = new JEditorPane("text/html", "");

    String text = "论坛ID：未验证  会员等级：未验证  同时可挂论坛个数：2个";
    JLabel infoLabel = new JLabel(text);
    JLabel statusLabel = new JLabel("");

    public InfoPanel() {
        UpdateChecker.styleEditorPane(infoPane);
        this.setLayout(new FormLayout(3, 1, 5, 5));

        this.add(infoLabel);
        this.add(statusLabel);
        this.add(infoPane);

        // Runs once at construction so the label matches the current settings. Later updates come
        // through the Refreshable interface.
        refresh();
    }

    public void refresh() {
        if (UpdateChecker.settings.isValid()) {
            infoLabel
                    .setText("论坛ID：" + UpdateChecker.settings.getForumId()
                            + "  会员等级："
                            + UpdateChecker.settings.getMemberLevel()
                            + "  同时可挂论坛个数：");

            // When the loader's limit equals a decoded value, the count shows as unlimited. Any
            // other limit is printed as a number of forums.
            if (ForumConfigLoader.maxConcurrent() == Integer
                    .parseInt(UpdateChecker
                            .decodeString("f6aff699da36a800684a8575e97d37d6"))) {
                infoLabel.setText(infoLabel.getText() + "不限");
            } else {
                infoLabel.setText(infoLabel.getText()
                        + ForumConfigLoader.maxConcurrent() + "个");
            }
        } else {
            // Invalid settings bring back the default text, which gives 2 as the count.
            infoLabel.setText(text);
        }
    }
}
