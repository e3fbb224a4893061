package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test of the JVM (surefire's listener), so that every test, whatever its
 * runner, meets the same proxy and trust settings: the app keeps the TLS trust it first builds for the rest of the run.
 */
public class StandInListener extends RunListener {
    /** The JVM's own handler of uncaught exceptions, before any test's Application installs the app's over it. */
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Override
    public void testRunStarted(Description description) throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        StandInServer.start();
    }

    /**
     * Each test starts a new Application, whose crash handlers chain onto the default handler as a process does once;
     * without this the app's handler would find itself as the one before it and loop on the next uncaught exception.
     */
    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }
}
