package app.transfer;

import app.context.Settings;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shared helpers of the programs: hidden strings, the registration state and small UI pieces.
 */
public class UpdateChecker {
    /**
     * One settings object shared by every caller.
     */
    public static Settings settings = new Settings();

    /**
     * The hidden strings stay hidden: this returns its argument unchanged and decodes nothing.
     */
    public static String decodeString(String text) {
        return text;
    }

    public static String $(String text) {
        // Gives exactly what decodeString gives.
        return decodeString(text);
    }

    public static JComponent createTextArea(String text) {
        // The text is read-only and wraps at word boundaries. The scroll pane is returned, not the
        // area itself.
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return new JScrollPane(area);
    }

    /**
     * Makes the button open the address in the system's browser.
     */
    public static void bindOpenUrl(JButton button, final String url) {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The address is parsed on each click. A malformed address, or a desktop that
                    // cannot browse, only prints a trace.
                    Desktop.getDesktop().browse(new URI(url));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void styleEditorPane(JEditorPane pane) {
        pane.setEditable(false);
        // Not opaque, so the parent's background shows through.
        pane.setOpaque(false);
    }
}
