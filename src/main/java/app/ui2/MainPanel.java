/*
 * Lays out the main window: header on top, the tree on the left, and on the right the sidebar
 * above a scrolling log panel.
 */
package app.ui2;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MainPanel extends JPanel {

	public MainPanel(MainFrame frame) {
		super();
		this.setLayout(new BorderLayout());
		// Adding header here takes it from any earlier parent, since a Swing component has one
		// parent at a time.
		this.add(frame.header, BorderLayout.NORTH);

		JScrollPane scrollBar = new JScrollPane(frame.logPanel);

		JSplitPane splitpane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
			frame.sidebar, scrollBar);
		// Leaves about 250 pixels below the divider for the log; a 900-pixel frame puts it at 650.
		splitpane1.setDividerLocation(frame.getHeight() - 250);
		splitpane1.setDividerSize(1);

		JSplitPane splitpane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			frame.listView, splitpane1);
		splitpane2.setContinuousLayout(true);
		splitpane2.setOneTouchExpandable(true);
		splitpane2.setDividerLocation(110);

		this.add(splitpane2, BorderLayout.CENTER);

		frame.listView.setSelectionRow(1);

	}

}
