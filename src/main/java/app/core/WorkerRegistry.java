package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The workers of a window, one for each key.
 */
public class WorkerRegistry {
    private final Map<String, ProgressInfo> workers = new HashMap<String, ProgressInfo>();

    public synchronized ProgressInfo get(String key) {
        return workers.get(key);
    }

    /**
     * A second put for the same key replaces the earlier worker.
     */
    public synchronized void put(String key, ProgressInfo worker) {
        workers.put(key, worker);
    }
}
