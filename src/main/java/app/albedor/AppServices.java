/*
 * Process-wide access point for the session manager, tracker service and session API. One instance
 * is built when the class loads, and each static getter casts the object that LazyServiceHolder
 * creates on first request and then caches.
 */
package app.albedor;

import app.api.SessionApi;
import app.session.SessionManager;
import tracker.TrackerService;

public class AppServices extends LazyServiceHolder {

  private static AppServices instance;

  static {
    instance = new AppServices();
  }

  public static final SessionManager getSession() {
    return (SessionManager) instance.getSessionObject();
  }

  public static final TrackerService getTracker() {
    return ((TrackerService) instance.getTrackerObject());
  }

  public static final SessionApi getConfig() {
    return (SessionApi) instance.getConfigObject();
  }

  @Override
  protected SessionManager createSession() {
    // The class lock covers only the construction call; the null check and caching happen in
    // LazyServiceHolder's getters.
    synchronized (AppServices.class) {
      return new SessionManager();
    }
  }

  @Override
  protected TrackerService createTracker() {
    synchronized (AppServices.class) {
      return new TrackerService();
    }
  }

  @Override
  protected SessionApi createConfig() {
    synchronized (AppServices.class) {
      return new SessionApi();
    }
  }
}
