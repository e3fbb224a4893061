/*
 * Installs itself as the process-wide default uncaught-exception handler, swallowing a
 * TimeoutException thrown on the thread named FinalizerWatchdogDaemon and passing every other
 * throwable to whichever default handler was set before install ran.
 */
package app.flutter;

import android.content.Context;

import java.util.concurrent.TimeoutException;

/**
 * 忽略 FinalizerWatchdogDaemon 线程抛出的 TimeoutException，避免应用闪退，其余异常交给原有的处理器
 */
public class FinalizerTimeoutExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static FinalizerTimeoutExceptionHandler instance;

    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;

    public static FinalizerTimeoutExceptionHandler getInstance() {
        if (instance == null) {
            instance = new FinalizerTimeoutExceptionHandler();
        }

        return instance;
    }

    public void install(Context context) {
        this.context = context;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean shouldIgnoreException = false;

        if (t != null) {
            // The match needs the exact thread name and the thrown object itself to be a
            // TimeoutException; a TimeoutException wrapped as the cause of another throwable is
            // not ignored.
            if (t.getName() != null
                    && t.getName().equals("FinalizerWatchdogDaemon")
                    && e instanceof TimeoutException) {
                shouldIgnoreException = true;
            }
        }
        // When no default handler existed before install, nothing is called here, so exceptions
        // that are not ignored also go unhandled by this class.
        if (previousHandler != null && !shouldIgnoreException) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
