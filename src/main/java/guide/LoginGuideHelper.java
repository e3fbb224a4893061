package guide;

import android.text.TextUtils;
import android.view.View;

import com.synerel.sdk.base.utils.ToastUtils;

import app.res3.SessionUtils;

/**
 * Tells a user who has not logged in, once per app run, what logging in gives.
 */
public final class LoginGuideHelper {

    private static boolean shown;

    private LoginGuideHelper() {
    }

    /** Shows the tip over the page holding root, unless the user is logged in or saw it already. */
    public static void showTip(View root, String tip) {
        if (shown || root == null || TextUtils.isEmpty(tip) || SessionUtils.isRemembered()) {
            return;
        }
        shown = true;
        ToastUtils.showToast(tip);
    }
}
