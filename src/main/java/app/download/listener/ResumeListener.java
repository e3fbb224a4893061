/*
 * A narrower set of callbacks: task start, task end, and whether the download resumes from a
 * breakpoint or starts over. Its signatures match DownloadListener, but it does not extend it.
 */
package app.download.listener;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

public interface ResumeListener {
    void downloadFromBeginning(DownloadTask task, BreakpointInfo info,
                               ResumeFailedCause cause) ;

    void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) ;

    void taskStart(DownloadTask task) ;

    void taskEnd(DownloadTask task, EndCause cause, Exception realCause) ;

}
