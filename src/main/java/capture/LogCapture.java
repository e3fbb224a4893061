package capture;

import android.content.Context;
import android.os.Process;

import com.synerel.sdk.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Captures this process's log output (logcat) into a file in the app's cache while a session
 * runs; every line also goes to the listener. One session at a time.
 */
public final class LogCapture {

    public interface LogListener {
        void onLog(String log);
    }

    /** A running capture: the logcat process and the file it is written to. */
    public static final class Session {
        private final java.lang.Process process;
        private final File file;

        Session(java.lang.Process process, File file) {
            this.process = process;
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    private static volatile LogListener listener;
    private static Session session;

    private LogCapture() {
    }

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    /** True while a session runs, so it can be finished and its file exported. */
    public static synchronized boolean isFinished() {
        return session != null;
    }

    /**
     * Starts a session unless one is running and returns it; null when the log could not be
     * opened.
     */
    public static synchronized Session getSession() {
        if (session != null) {
            return session;
        }
        try {
            Context context = BaseApplication.getAppContext();
            File file = new File(context.getCacheDir(), "log_capture_" + System.currentTimeMillis() + ".txt");
            java.lang.Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
            final Session started = new Session(process, file);
            Thread reader = new Thread(() -> copyLines(started), "LogCapture");
            reader.setDaemon(true);
            reader.start();
            session = started;
            return started;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Ends the running session and returns its file; null when no session ran. */
    public static synchronized File getExportFile() {
        Session finished = session;
        session = null;
        if (finished == null) {
            return null;
        }
        finished.process.destroy();
        return finished.file;
    }

    private static void copyLines(Session session) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(session.process.getInputStream()));
             Writer out = new FileWriter(session.file)) {
            String line;
            while ((line = in.readLine()) != null) {
                out.write(line);
                out.write('\n');
                out.flush();
                LogListener current = listener;
                if (current != null) {
                    current.onLog(line);
                }
            }
        } catch (IOException ignored) {
            // The stream ends when the session is finished and its process destroyed.
        }
    }
}
