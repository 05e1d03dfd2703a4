/*
 * Shows a modal, fixed-size settings dialog around a SelectionPanel filled by loadSettings when
 * the dialog opens. OK saves and closes only when saveSettings returns 0; Cancel closes without
 * saving.
 */
package app.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SettingsDialog  extends JDialog {


	JButton okButton = new JButton("确定");

	JButton cancelButton = new JButton("取消");


    SelectionPanel settingsPanel = new SelectionPanel();


    public SettingsDialog(MainFrame parent) {

        super(parent, "参数设置", true);
		setResizable(false);
		setSize(300, 260);

		// Centering comes after setSize, so it uses the final 300 by 260 size.
		this.setLocationRelativeTo(parent);

		this.getContentPane().setLayout(new BorderLayout());
		settingsPanel.loadSettings();
		this.getContentPane().add(settingsPanel, BorderLayout.CENTER);

		//set buttons
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER,
											 5, 5));
		//ok
		p.add(okButton);
		//cancel
		p.add(cancelButton);

		this.getContentPane().add(p, BorderLayout.SOUTH);

		addListeners();
    }

	private void addListeners() {

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Any non-zero result leaves the dialog open with the entered values.
				if (settingsPanel.saveSettings() == 0) {
					dispose();
				}

			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SettingsDialog.this.dispose();
			}
		});


	}
}
