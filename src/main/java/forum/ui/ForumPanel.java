/*
 * Lays out the account editor with the name list in a scroll pane on the left, the form in the
 * centre and the button bar below. The list is created before the form, which holds a reference to
 * it. The button bar is built in the constructor because it needs the dialog and the frame.
 */
package forum.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ForumPanel extends JPanel {
    ForumList list = new ForumList(this);
    ConfigForm form = new ConfigForm(list);
    ButtonPanel buttons;

    public ForumPanel(JDialog dialog, JFrame frame) {
        buttons = new ButtonPanel(dialog, this, frame);

        JScrollPane scrollPane = new JScrollPane(list,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(150, 200));

        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.WEST);
        this.add(form, BorderLayout.CENTER);
        this.add(buttons, BorderLayout.SOUTH);
    }
}
