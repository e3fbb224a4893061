package channel;

import android.app.Activity;

import app.share.host.ShareListener;

/**
 * One share channel: shares its material from the activity and reports to the listener.
 */
public interface ShareChannel {
    boolean share(ShareListener callback, Activity activity);
}
