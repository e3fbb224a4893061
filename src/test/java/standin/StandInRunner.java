package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs Robolectric tests with the app's requests answered by the stand-in server ({@link StandInServer}), started
 * before the first sandbox (under surefire already by {@link StandInListener}). Before each test, ahead of the
 * Application's onCreate, the server is pointed at the test's {@link StandInData} folder, or else at the folder given
 * as {@code -Dstandin.data=...} (none: every request answers 404).
 */
public class StandInRunner extends RobolectricTestRunner {
    private static final String GIVEN = System.getProperty("standin.data");

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        StandInData data = method.getAnnotation(StandInData.class);
        if (data == null) {
            data = getTestClass().getAnnotation(StandInData.class);
        }
        if (data != null) {
            serve(data.value());
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Back to the folder given on the command line (or none), for the tests that follow. */
    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        if (GIVEN != null) {
            System.setProperty("standin.data", GIVEN);
        } else {
            System.clearProperty("standin.data");
        }
    }

    /** Points the server at src/test/resources/standin-data/{@code name}/ from now on, e.g. in the middle of a test. */
    public static void serve(String name) {
        URL folder = StandInRunner.class.getClassLoader().getResource("standin-data/" + name);
        if (folder == null) {
            throw new IllegalArgumentException("no test data folder standin-data/" + name);
        }
        try {
            System.setProperty("standin.data", new File(folder.toURI()).getPath());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
