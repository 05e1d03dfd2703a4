/*
 * Constructing this frame at once shows a 60 by 60 borderless, always-on-top, non-modal dialog
 * filled by a red-outlined panel, while the owning frame itself stays hidden.
 */
package app.download;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

class BorderIndicator extends JFrame
{
    public BorderIndicator()
    {
        JDialog frame = new JDialog(this, "bbb", false);
        JPanel panel = new JPanel();
        
        panel.setBorder(BorderFactory.createLineBorder(Color.red));
      
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(panel, BorderLayout.CENTER);
          
        frame.setSize(60, 60);
        frame.setAlwaysOnTop(true);
        // Must come before setVisible, because a dialog that is already displayable rejects this
        // call.
        frame.setUndecorated(true);
        frame.setVisible(true);
    }
}
