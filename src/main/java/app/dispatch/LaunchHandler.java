/*
 * Declares the single abstract entry point that launch handlers implement.
 */
package app.dispatch;

import android.content.Context;

public abstract class LaunchHandler {

    public abstract void handle(Context context, String payload,
                                String action, Object callback);
}
