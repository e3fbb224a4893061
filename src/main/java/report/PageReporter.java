package report;

import com.synerel.sdk.logger.param.LPageParam;

import dispatch.LogDispatcher;

/** Page records: stored and uploaded like every other record, and shown to the logger's event callback. */
public final class PageReporter {
    private PageReporter() {
    }

    public static void send(LPageParam param) {
        LogDispatcher.send(param);
    }

    public static void flush(LPageParam param) {
        LogDispatcher.inspect(param);
        LogDispatcher.drain();
    }
}
