/*
 * Creates each of three service objects on first request through a subclass factory method, and
 * returns the cached object on later calls.
 */
package app.albedor;

public abstract class LazyServiceHolder {
  private Object sessionInstance;
  private Object trackerInstance;
  private Object configInstance;

  protected Object getSessionObject() {
    // A factory that returns null leaves the field null, so the next call runs the factory again.
    if (sessionInstance == null) {
      sessionInstance = createSession();
    }
    return sessionInstance;
  }

  protected Object getTrackerObject() {
    if (trackerInstance == null) {
      trackerInstance = createTracker();
    }
    return trackerInstance;
  }

  protected Object getConfigObject() {
    if (configInstance == null) {
      configInstance = createConfig();
    }
    return configInstance;
  }

  protected abstract Object createSession();

  protected abstract Object createTracker();

  protected abstract Object createConfig();
}
