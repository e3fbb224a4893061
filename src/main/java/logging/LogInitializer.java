package logging;

import com.synerel.sdk.logger.param.LEventParam;
import com.synerel.sdk.logger.param.LPageParam;

import dispatch.LogDispatcher;

/**
 * Sets up the logger once: the strategy that stores and uploads records, and the callback that sees each event and
 * page record as it is logged.
 */
public final class LogInitializer {

    /** Sees each event and page record as it is logged. */
    public interface EventCallback {
        void recordEvent(LEventParam event);

        void recordPage(LPageParam page);
    }

    private static volatile LogDispatcher.LogSendStrategy strategy;
    private static volatile EventCallback eventCallback;

    private LogInitializer() {
    }

    public static void init(LogDispatcher.LogSendStrategy sendStrategy, EventCallback callback) {
        strategy = sendStrategy;
        eventCallback = callback;
        LogDispatcher.drain();
    }

    public static LogDispatcher.LogSendStrategy getStrategy() {
        return strategy;
    }

    public static EventCallback getEventCallback() {
        return eventCallback;
    }
}
