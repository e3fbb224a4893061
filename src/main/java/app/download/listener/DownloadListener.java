/*
 * Redeclares the okdownload DownloadListener callbacks with raw Map header parameters.
 * ListenerDispatcher both implements this type and stores listeners of it.
 */
package app.download.listener;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.Map;

public interface DownloadListener extends com.liulishuo.okdownload.DownloadListener {
    void taskStart(DownloadTask task) ;

    void connectTrialStart(DownloadTask task, Map requestHeaderFields) ;

    void connectTrialEnd(DownloadTask task, int responseCode, Map responseHeaderFields) ;

    void downloadFromBeginning(DownloadTask task, BreakpointInfo info,
                               ResumeFailedCause cause) ;

    void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) ;

    /**
     * blockIndex identifies one of the task's connection blocks; per-block callbacks can come more
     * than once per task.
     */
    void connectStart(DownloadTask task, int blockIndex,
                      Map requestHeaderFields) ;

    void connectEnd(DownloadTask task, int blockIndex, int responseCode,
                    Map responseHeaderFields) ;

    void fetchStart(DownloadTask task, int blockIndex, long contentLength) ;

    /**
     * increaseBytes is the amount fetched since the previous progress call for this block, not a
     * running total.
     */
    void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) ;

    void fetchEnd(DownloadTask task, int blockIndex, long contentLength) ;

    void taskEnd(DownloadTask task, EndCause cause, Exception realCause) ;

}
