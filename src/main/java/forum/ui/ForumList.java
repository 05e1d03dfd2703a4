/*
 * Lists account names in a DefaultListModel filled from the loader at construction. A list index
 * doubles as the index into the loader's task list. Selecting a non-blank entry loads its task
 * into the form, and moving away from a blank placeholder removes that placeholder.
 */
package forum.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import client.app.task.loader.ForumConfigLoader;

public class ForumList extends JList {
    DefaultListModel model = new DefaultListModel();
    /**
     * The previous selection, or -1 for none, is kept so the listener can find a placeholder left
     * behind.
     */
    int lastIndex = -1;

    public ForumList(final ForumPanel panel) {
        this.setModel(model);
        addItems(ForumConfigLoader.getAccountNames());

        this.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // On leaving an entry, a blank placeholder is dropped.
                if (lastIndex != getSelectedIndex()) {
                    // The size check covers an entry that was already removed, for example by the
                    // delete button, before the selection changed.
                    if ((lastIndex != -1) && (lastIndex < model.getSize())
                            && ((String) model.getElementAt(lastIndex)).trim().equals("")) {
                        model.remove(lastIndex);
                    }

                    lastIndex = getSelectedIndex();
                }

                if (getSelectedValue() != null) {
                    // Blank entries have no stored task, so nothing is loaded for them.
                    if (!((String) getSelectedValue()).trim().equals("")) {
                        if (getSelectedIndex() > -1) {
                            panel.form.loadRow(getSelectedIndex());
                        }
                    }
                }
            }
        });
    }

    public void addItems(String[] values) {
        for (String value : values) {
            model.addElement(value);
        }
    }

    public void removeAt(int index) {
        model.remove(index);
    }

    public void addItem(String value) {
        model.addElement(value);
        // Selecting the new last entry fires the listener, which drops any earlier blank
        // placeholder.
        setSelectedIndex(model.getSize() - 1);
    }

    public void renameSelected(String value) {
        // Needs a selection: with none, the index is -1 and the model throws.
        model.setElementAt(value, getSelectedIndex());
    }
}
