package app.timer;

import java.util.ArrayList;
import java.util.List;

/**
 * The download timers; the first one spaces the downloads of the sites that wait for a turn.
 */
public class TimerRegistry {
    /**
     * The first timer spaces turns 30000 ms, i.e. 30 seconds, apart.
     */
    public static final List<TimerTask> timers = new ArrayList<TimerTask>(List.of(new TimerTask(30000)));
}
