package dispatch;

import com.synerel.sdk.logger.LogSender;
import com.synerel.sdk.logger.param.LEventParam;
import com.synerel.sdk.logger.param.LPageParam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.LogInitializer;

/**
 * Hands each log record to the send strategy set by {@link LogInitializer} (which stores it, then uploads the queue
 * on one worker thread while the network is up), and shows event and page records to the event callback.
 * Records sent before the logger is set up are dropped.
 */
public final class LogDispatcher {

    /** Stores records and uploads them one at a time. */
    public interface LogSendStrategy {
        void saveLog(Object model);

        boolean isQueueEmpty();

        void sendNextLog();

        boolean hasTooManyFailures();
    }

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private LogDispatcher() {
    }

    public static void send(Object params) {
        LogSendStrategy strategy = LogInitializer.getStrategy();
        if (params == null || strategy == null) {
            return;
        }
        strategy.saveLog(params);
        drain();
    }

    /** Uploads what the queue holds, until it is empty, the network is down or sends keep failing. */
    public static void drain() {
        final LogSendStrategy strategy = LogInitializer.getStrategy();
        if (strategy == null) {
            return;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                while (!strategy.isQueueEmpty() && !strategy.hasTooManyFailures() && LogSender.isConnected()) {
                    strategy.sendNextLog();
                }
            }
        });
    }

    public static void inspect(Object params) {
        LogInitializer.EventCallback callback = LogInitializer.getEventCallback();
        if (callback == null) {
            return;
        }
        if (params instanceof LEventParam) {
            callback.recordEvent((LEventParam) params);
        } else if (params instanceof LPageParam) {
            callback.recordPage((LPageParam) params);
        }
    }
}
