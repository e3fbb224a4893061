package app.share.channel;

import android.app.Activity;

import app.share.host.ShareListener;

/**
 * One share channel: shares its content from the activity and reports the result to the listener.
 * Returns false when the share could not be started.
 */
public interface ItemPanel {
    boolean share(ShareListener shareListener, Activity activity);
}
