package app.login;

import android.content.Context;

/**
 * What the login screens start: release the WeChat login, init the password reset.
 */
public interface LoginHelper {
    void init(Context context);

    void release(Context context);
}
