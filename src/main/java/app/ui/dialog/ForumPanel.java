/*
 * Panel for the forum settings tab: a scrolled ConfigList of site hosts on the left, the
 * ForumSettingsPanel form in the center and the ConfigToolbar below. listView is created in a
 * field initializer, before settingsView is assigned. That order works because ConfigList reads
 * panel.settingsView only in later selection events.
 */
package app.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ForumPanel
    extends JPanel {
  ConfigList listView = new ConfigList(this);
  ForumSettingsPanel settingsView;
  ConfigToolbar toolbar;

  public ForumPanel(JDialog dialog, JFrame frame, boolean hasSidebar) {
    settingsView = new ForumSettingsPanel(hasSidebar);
    toolbar = new ConfigToolbar(dialog, this, frame);
    JScrollPane config = new JScrollPane(listView, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    config.setPreferredSize(new Dimension(150, 200));
    setLayout(new BorderLayout());
    add(config, "West");
    add(settingsView, "Center");
    add(toolbar, "South");
  }
}
