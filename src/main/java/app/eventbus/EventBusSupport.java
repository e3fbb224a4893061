/*
 * Holds at most one event-bus support object, chosen once by the static initializer at class load;
 * getInstance returns null when the detector reported no support, so callers check isAvailable
 * first.
 */
package app.eventbus;

import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class EventBusSupport {
    public final EventBusBuilder builder;
    public final MainThreadSupport mainThreadSupport;
    private static final EventBusSupport instance;

    // Only created when the detector reports that the platform support is present
    static {
        instance = EventBusSupportDetector.isSupported() ? EventBusSupportDetector.createSupport() : null;
    }

    /**
     * Keeps the given builder and main-thread support in final fields, exactly as passed.
     */
    public EventBusSupport(EventBusBuilder builder, MainThreadSupport mainThreadSupport) {
        this.builder = builder;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static EventBusSupport getInstance() {
        return instance;
    }
}
