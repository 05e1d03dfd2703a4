package app.transfer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Closes a writer and a reader on a thread of its own; either may be null.
 */
public class StreamCloser extends Thread {
    private final OutputStream writer;
    private final InputStream reader;

    public StreamCloser(OutputStream writer, InputStream reader) {
        this.writer = writer;
        this.reader = reader;
    }

    /**
     * start() closes on a new thread; calling run() directly closes on the caller's thread. The
     * writer is closed first, and an exception from it is printed and ends the run.
     */
    public void run() {
        try {
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
