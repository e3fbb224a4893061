/*
 * Forwards key lookup, init and release to whichever DefaultTracker PageTracking currently holds,
 * so replacing it there changes every subclass.
 */
package app.albedor;

import android.content.Context;

public abstract class TrackerBase implements ComponentFactory {
  public String getKey() {
    return PageTracking.getTracker().getKey();
  }

  public void init(Context context) {
    PageTracking.getTracker().init(context);
  }

  public void release(Context context) {
    PageTracking.getTracker().release(context);
  }
}
