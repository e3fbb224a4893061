package logging;

import dispatch.LogDispatcher;

/**
 * Uploads the log records stored so far, through the strategy that {@link LogInitializer} set up.
 */
public final class LogUploadManager {

    private static final LogUploadManager INSTANCE = new LogUploadManager();

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    /** Sends what the queue holds, until it is empty, the network is down or sends keep failing. */
    public void upload() {
        LogDispatcher.drain();
    }
}
