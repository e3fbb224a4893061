package session;

/**
 * Session-wide switches read by the promotion screens: test mode (local sample rows, no network
 * load), mock data for the promotion list, and a busy flag while a session request runs. All are
 * off until set.
 */
public final class SessionState {

    private static final SessionState INSTANCE = new SessionState();

    private volatile boolean testMode;
    private volatile boolean mockData;
    private volatile boolean busy;

    private SessionState() {
    }

    public static SessionState getInstance() {
        return INSTANCE;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean useMockData() {
        return mockData;
    }

    public void setUseMockData(boolean mockData) {
        this.mockData = mockData;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
