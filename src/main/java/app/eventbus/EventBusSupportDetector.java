package app.eventbus;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;

/**
 * Tells whether the Android main looper is there, and builds EventBusSupport over it.
 */
final class EventBusSupportDetector {

    private EventBusSupportDetector() {
    }

    static boolean isSupported() {
        try {
            Class.forName("android.os.Looper");
            return Looper.getMainLooper() != null;
        } catch (Throwable t) {
            // No Android classes (or a stubbed android.jar): no platform support.
            return false;
        }
    }

    static EventBusSupport createSupport() {
        return new EventBusSupport(EventBus.builder(),
                new MainThreadSupport.AndroidHandlerMainThreadSupport(Looper.getMainLooper())) {
        };
    }
}
