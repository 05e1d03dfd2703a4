package app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the message and confirm dialogs the programs open, as a user pressing "yes" would, and
 * keeps their messages.
 */
public class Dialogs {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    static {
        // Polls every 100 ms on a daemon thread, so it never keeps the test JVM alive.
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                    // invokeAndWait runs the scan on the event thread, where Swing components may
                    // be read and set.
                    SwingUtilities.invokeAndWait(Dialogs::answer);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void answer() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                JOptionPane pane = find(window, JOptionPane.class, null);
                if (pane != null) {
                    // The message is kept before answering, so tests can check what the dialog
                    // said.
                    messages.add(String.valueOf(pane.getMessage()));
                    // Setting the value ends the pane's dialog, as a yes click would.
                    pane.setValue(JOptionPane.YES_OPTION);
                }
            }
        }
    }

    /**
     * The first component of the type under the container, with the text when one is given.
     */
    public static <T> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            // Searches depth-first in component order. With a text given, only a button whose text
            // matches counts.
            if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        // Returns when the condition holds or the time runs out without saying which, so callers
        // must check again.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
    }
}
