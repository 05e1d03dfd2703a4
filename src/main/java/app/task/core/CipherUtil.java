package app.task.core;

import app.core.AppConfig;
import app.download.Downloader;
import app.task.model.SiteConfig;
import app.transfer.UpdateChecker;
import app.util.AppPaths;
import app.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the programs save: the task lists, the forum sites and the per-forum-type values.
 * Everything is a plain file in the program's directory.
 */
public class CipherUtil extends UpdateChecker {
    /**
     * Entry 0 holds the 35 per-forum-type values SiteConfig reads.
     */
    public static final List<ArrayList<String>> siteValues = new ArrayList<ArrayList<String>>();

    /**
     * The forum sites by host, in the order they were added.
     */
    private static final Map<String, SiteConfig> siteMap = new LinkedHashMap<String, SiteConfig>();

    /**
     * The forum sites as the site lists show them; reloadSites brings it up to date.
     */
    public static final List<SiteConfig> sites = new ArrayList<SiteConfig>();

    /**
     * Whether saved files are enciphered. The downloader switches it off at start, and no cipher
     * is written here, so every file stays plain.
     */
    private static boolean enabled = true;

    static {
        try {
            // The split limit of -1 keeps trailing empty lines, so entries keep their positions.
            // If reading fails, only the trace is printed and the list stays empty, without entry
            // 0.
            siteValues.add(new ArrayList<String>(Arrays.asList(FileUtil.readResource(AppPaths.getDir(), "site-values.txt").split("\n", -1))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the forum sites and the download rules; the programs call it at start.
     */
    public static void initialize() {
        // Sites load first, then the download rules.
        loadSites();
        Downloader.loadConfig(true);
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * Saves the sites and settings before the program ends.
     */
    public static void shutdown() {
        // Sites are written before the settings; each step catches its own I/O errors.
        storeSites();
        storeSettings();
    }

    /**
     * The link to download, or "" when the text is no http or https address.
     */
    public static String resolveLink(String text) {
        String link = text.trim();
        return link.matches("(?i)https?://[^\\s/]+\\S*") ? link : "";
    }

    /**
     * Loaded entries are appended, not swapped in. A missing file leaves the lists as they were. A
     * failure partway through prints the trace and keeps whatever was already read.
     */
    public static void load(app.model.AppConfig lists, String name) {
        lists.setName(name);
        File file = new File(AppPaths.getDir(), name);
        if (!file.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The read order must match the write order in save.
                lists.getTasks().addAll((List) in.readObject());
                lists.getItems().addAll((List) in.readObject());
                lists.getEntries().addAll((List) in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the lists; the window and each link's worker save, one at a time.
     */
    public static synchronized void save(app.model.AppConfig lists, String name) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(AppPaths.getDir(), name)));
            try {
                // Copies are written, so the file holds plain ArrayLists taken at this moment.
                out.writeObject(new ArrayList(lists.getTasks()));
                out.writeObject(new ArrayList(lists.getItems()));
                out.writeObject(new ArrayList(lists.getEntries()));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String[] siteKeys() {
        // Keys come in insertion order; a new site's index is the length of this array.
        return siteMap.keySet().toArray(new String[0]);
    }

    public static SiteConfig getSite(String host) {
        return siteMap.get(host);
    }

    public static void addSite(SiteConfig site) {
        // Putting an existing host replaces its entry and keeps its place in the order. The sites
        // list changes only after reloadSites().
        siteMap.put(site.getHost(), site);
    }

    public static void removeSite(String host) {
        siteMap.remove(host);
    }

    public static void reloadSites() {
        sites.clear();
        sites.addAll(siteMap.values());
    }

    private static File sitesFile() {
        return new File(AppPaths.getDir(), "sites.txt");
    }

    /**
     * Reads the saved sites: one line a site, its fields split by tabs.
     */
    private static void loadSites() {
        // The map is cleared first, so a missing or empty file leaves no sites.
        siteMap.clear();
        try {
            if (!sitesFile().exists()) {
                return;
            }
            for (String line : Files.readAllLines(sitesFile().toPath(), StandardCharsets.UTF_8)) {
                // Each line needs 7 fields. A shorter line throws and stops the loading, keeping
                // the sites read before it.
                String[] f = line.split("\t", -1);
                SiteConfig site = new SiteConfig();
                site.setHost(f[0]);
                site.setName(f[1]);
                site.setUrl(f[2]);
                site.setToken(f[3]);
                site.setAlternate(Boolean.parseBoolean(f[4]));
                site.setEnabled(Boolean.parseBoolean(f[5]));
                site.setIndex(Integer.parseInt(f[6]));
                siteMap.put(site.getHost(), site);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after a failure, so the list matches whatever the map holds.
        reloadSites();
    }

    public static void storeSites() {
        StringBuilder text = new StringBuilder();
        for (SiteConfig site : siteMap.values()) {
            // Tabs separate fields and newlines separate sites, so no value may contain either.
            text.append(site.getHost()).append('\t').append(site.getName()).append('\t').append(site.getUrl())
                    .append('\t').append(site.getToken()).append('\t').append(site.getAlternate()).append('\t')
                    .append(site.getEnabled()).append('\t').append(site.getIndex()).append('\n');
        }
        try {
            Files.write(sitesFile().toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void storeSettings() {
        AppConfig.getInstance().save();
    }
}
