package stats;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Start times of the named start-up phases (launcher, advert, main screen), from the elapsed-time clock. */
public final class TimerStats {

    public static final TimerStats INSTANCE = new TimerStats();

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private TimerStats() {
    }

    /** Marks now as the start of the named phase. */
    public void start(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }
}
