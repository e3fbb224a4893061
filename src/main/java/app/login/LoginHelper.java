package app.login;

import android.content.Context;

/**
 * Set up while a login screen is open and released when it closes.
 */
public interface LoginHelper {
    void init(Context context);

    void release(Context context);
}
