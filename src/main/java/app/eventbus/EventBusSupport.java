package app.eventbus;

import org.greenrobot.eventbus.e_2;
import org.greenrobot.eventbus.f_2;

public abstract class EventBusSupport {
    public final e_2 builder;
    public final f_2 mainThreadSupport;
    /**
     * Null when the platform support is absent, so getInstance may return null; callers should
     * check isAvailable first.
     */
    private static final EventBusSupport instance;

    // Only created when the detector reports that the platform support is present
    static {
        instance = EventBusSupportDetector.isSupported() ? EventBusSupportDetector.createSupport() : null;
    }

    public EventBusSupport(e_2 builder, f_2 mainThreadSupport) {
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
