package tracker;

import android.content.Context;

import app.albedor.TrackingService;
import app.login.LoginHelper;

/**
 * The login screens' tracking: starts and stops the tracking facade with the screen.
 */
public class TrackerService implements LoginHelper {

    @Override
    public void init(Context context) {
        TrackingService.init(context);
    }

    @Override
    public void release(Context context) {
        TrackingService.release(context);
    }
}
