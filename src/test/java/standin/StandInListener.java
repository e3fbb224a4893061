package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test of the JVM (surefire's listener), so that every test, whatever its
 * runner, meets the same proxy and trust settings: the app keeps the TLS trust it first builds for the rest of the run.
 */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }
}
