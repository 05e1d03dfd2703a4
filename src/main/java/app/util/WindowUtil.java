package app.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WindowUtil {

    /**
     * Ends the program; the frame's shutdown hook saves what it keeps.
     */
    public static void exit(JFrame frame) {
        // The frame is disposed before the program exits.
        frame.dispose();
        System.exit(0);
    }

    /**
     * Sizes the frame to the screen, without the task bar.
     */
    public static void fitToScreen(JFrame frame) {
        // The maximum window bounds leave out the task bar.
        frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    }

    /**
     * The window that holds the component.
     */
    public static Window ownerOf(Component component) {
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * Puts the panel at the top of a tab, with the given space below it.
     */
    public static JPanel wrapPanel(JComponent panel, int space) {
        JPanel wrapper = new JPanel(new BorderLayout());
        // A 10-pixel margin on the top and sides, with space at the bottom.
        wrapper.setBorder(BorderFactory.createEmptyBorder(10, 10, space, 10));
        wrapper.add(panel, BorderLayout.CENTER);
        return wrapper;
    }
}
