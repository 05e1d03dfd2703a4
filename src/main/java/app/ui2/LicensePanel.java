/*
 * Builds a panel that shows the license text in a titled area, with one button that opens the
 * registration page and one that disposes the window passed in.
 */
package app.ui2;

import app.transfer.UpdateChecker;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class LicensePanel extends JPanel {
    public LicensePanel(Window frame, String licenseStr) {

		JPanel northPanel = new JPanel();
		northPanel.setBorder(BorderFactory.createTitledBorder("软件权限说明"));
		northPanel.setLayout(new BorderLayout());

		// UpdateChecker builds the text component, which fills the centre of the north panel's
		// BorderLayout.
		northPanel.add(UpdateChecker.createTextArea(licenseStr));

		JButton okButton = new JButton("注册ID");
		UpdateChecker.bindOpenUrl(okButton, "http://www.app-vendor.example/register.php");

		JButton okButton2 = new JButton("关闭");
		okButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Disposes the whole given window, not just this panel.
				frame.dispose();
			}
		});
		JPanel southPanel = new JPanel();
		southPanel.add(okButton);
		southPanel.add(okButton2);

		this.setLayout(new BorderLayout());
		this.add(northPanel, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);
	}

}
