package app.core;

import app.util.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The program's settings: download folder history, proxy and timeouts, kept as a properties file
 * in the program's directory and saved on every change.
 */
public class AppConfig {
    /**
     * Made once, on the first getInstance. That method is synchronized so two threads cannot each
     * load the file.
     */
    private static AppConfig instance;

    private final Properties values = new Properties();

    private AppConfig() {
        // A missing or unreadable file leaves the values empty, so every getter returns its
        // default.
        try {
            InputStream in = new FileInputStream(file());
            try {
                values.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // first start: no settings saved yet
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static File file() {
        return new File(AppPaths.getDir(), "settings.properties");
    }

    /**
     * Rewrites the whole file. A failed write is only printed, and the change stays in memory for
     * this run.
     */
    public void save() {
        try {
            OutputStream out = new FileOutputStream(file());
            try {
                values.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each single-key change saves at once. setProxy and setTimeouts set their first key without
     * saving, so both keys go out in one save.
     */
    private void set(String key, String value) {
        values.setProperty(key, value);
        save();
    }

    public Vector<String> getDirectories() {
        Vector<String> list = new Vector<String>();
        // Directories are kept newline-joined in one key. With none saved, the list holds only the
        // last directory.
        for (String dir : values.getProperty("directories", getLastDirectory()).split("\n")) {
            list.add(dir);
        }
        return list;
    }

    public void addDirectory(String dir) {
        Vector<String> list = getDirectories();
        // Exact string match, so one folder written two ways is kept twice.
        if (!list.contains(dir)) {
            list.add(dir);
            set("directories", String.join("\n", list));
        }
    }

    public String getLastDirectory() {
        return values.getProperty("lastDirectory", AppPaths.getDir() + File.separator + "download");
    }

    public void setLastDirectory(String dir) {
        set("lastDirectory", dir);
    }

    public String getProxyHost() {
        return values.getProperty("proxyHost", "");
    }

    /**
     * A saved value that is not a number makes parseInt throw NumberFormatException.
     */
    public int getProxyPort() {
        return Integer.parseInt(values.getProperty("proxyPort", "80"));
    }

    public void setProxy(String host, int port) {
        values.setProperty("proxyHost", host);
        set("proxyPort", String.valueOf(port));
    }

    /**
     * Seconds. HttpClient multiplies them by 1000.
     */
    public int getConnectTimeout() {
        return Integer.parseInt(values.getProperty("connectTimeout", "30"));
    }

    public int getReadTimeout() {
        return Integer.parseInt(values.getProperty("readTimeout", "60"));
    }

    public void setTimeouts(int connect, int read) {
        values.setProperty("connectTimeout", String.valueOf(connect));
        set("readTimeout", String.valueOf(read));
    }
}
