package app.download.listener;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.IOException;
import java.util.Map;

/**
 * A DownloadListener1 (start, connected, progress, retry, end) that ListenerDispatcher can hold.
 * taskErrorLog hears of every connection answered with a code outside 2xx, before okdownload
 * retries or ends the task.
 */
public abstract class SimpleDownloadListener extends DownloadListener1 implements DownloadListener {

    @Override
    public void connectTrialStart(DownloadTask task, Map requestHeaderFields) {
        super.connectTrialStart(task, requestHeaderFields);
    }

    @Override
    public void connectTrialEnd(DownloadTask task, int responseCode, Map responseHeaderFields) {
        super.connectTrialEnd(task, responseCode, responseHeaderFields);
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map requestHeaderFields) {
        super.connectStart(task, blockIndex, requestHeaderFields);
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map responseHeaderFields) {
        super.connectEnd(task, blockIndex, responseCode, responseHeaderFields);
        if (responseCode < 200 || responseCode >= 300) {
            taskErrorLog(task, new IOException("response code " + responseCode), null);
        }
    }

    /**
     * Empty by default. The model is null when no progress model is at hand.
     */
    public void taskErrorLog(DownloadTask task, Exception realCause, Listener1Assist.Listener1Model model) {
    }
}
