/*
 * List of site hosts in the forum settings panel, filled from the CipherUtil site keys when it is
 * created. Selecting a non-blank row asks the panel's settingsView to load that host's
 * configuration. lastIndex remembers the previous selection so that a blank row left behind can be
 * dropped once selection moves away.
 */
package app.ui.dialog;

import app.task.core.CipherUtil;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfigList
    extends JList {
  DefaultListModel model;
  int lastIndex = -1;

  public ConfigList(final ForumPanel panel) {
    model = new DefaultListModel();
    setModel(model);
    addItems(CipherUtil.siteKeys());
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // On a real selection change, the previous row is removed if it is blank, like the
        // "     " placeholder, and then lastIndex is updated.
        if (lastIndex != getSelectedIndex()) {
          if (lastIndex != -1 && lastIndex < model.getSize() && ((String) model.getElementAt(lastIndex)).trim().equals("")) {
            model.remove(lastIndex);
          }
          lastIndex = getSelectedIndex();
        }
        if (getSelectedValue() == null || ( (String)getSelectedValue()).trim().equals("")) {
          return;
        }
        if (getSelectedIndex() > -1) {
          panel.settingsView.loadConfig( (String) getSelectedValue());
        }
      }
    });
  }

  public void addItems(String[] list) {
    for (String item : list) {
      // Each row shows the site's host rather than its key, so every key passed to getSite must
      // resolve to a site.
      model.addElement(CipherUtil.getSite(item).getHost());
    }
  }

  public void removeItem(int index) {
    model.remove(index);
  }

  public void addItem(String item) {
    model.addElement(item);
    // Selecting the new row fires the selection listener. For a blank entry the listener loads
    // nothing but records the row as lastIndex, so the row is removed if it is still blank when
    // another row is selected.
    setSelectedIndex(model.getSize() - 1);
  }

  public void replaceSelected(String newHost) {
    model.setElementAt(newHost, getSelectedIndex());
  }
}
