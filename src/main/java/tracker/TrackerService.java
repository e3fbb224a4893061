package tracker;

import android.content.Context;

import app.login.LoginHelper;

import com.synerel.sdk.custom.SessionCreator;

/**
 * The login screens' helper: release starts the WeChat login, init opens the password reset.
 */
public class TrackerService implements LoginHelper {

    @Override
    public void init(Context context) {
        SessionCreator.getSessionFlow().enterFindPassword(context);
    }

    @Override
    public void release(Context context) {
        SessionCreator.getSessionFlow().enterWeiXinLogin(context);
    }
}
