/*
 * Static entry point that routes channel lookup, init and release through a replaceable
 * TrackerFacade down to PageTracking's DefaultTracker, whose key is the app channel name.
 */
package app.albedor;

import android.content.Context;

public abstract class TrackingService {
  private static TrackerFacade facade;

  static {
    setFacade(new TrackerFacade());
  }

  public static String getChannel() {
    return facade.getKey();
  }

  public static void init(Context context) {
    facade.init(context);
  }

  public static void setFacade(TrackerFacade facade1) {
    // Null is ignored.
    if (facade1 == null) {
      return;
    }
    synchronized (TrackingService.class) {
      facade = facade1;
    }
  }

  public static void release(Context context) {
    facade.release(context);
  }
}
