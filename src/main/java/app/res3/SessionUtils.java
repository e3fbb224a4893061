/*
 * Reads the current user from UserManager to tell whether a full set of credentials exists,
 * exposes the user's ucode, and passes the remember flag through to the AppServices session.
 */
package app.res3;

import android.content.Context;
import android.text.TextUtils;

import app.albedor.AppServices;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.model.entity.UserEntity;
import user.UserManager;

public abstract class SessionUtils {

    /**
     * Only the three credentials decide the result. A null or empty token, ucode or secret gives
     * false, with a long toast of StringRes.stringUpperT unless silent is true. context and
     * requireAuth are not read.
     */
    public static boolean isLoggedIn(Context context, boolean requireAuth, boolean silent) {
        UserEntity currentUser = SessionUtils.getCurrentUser();
        String userToken = currentUser.getUserToken();
        String ucode = currentUser.getUcode();
        String token_secret = currentUser.getToken_secret();

        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(ucode) || TextUtils.isEmpty(token_secret)) {
            if (!silent) {
                ToastUtils.showLongToastResId(StringRes.stringUpperT);
            }
            return false;
        }

        return true;
    }

    public static String getUcode() {
        UserEntity currentUser = SessionUtils.getCurrentUser();
        // Returns "" when UserManager has no user, otherwise the user's ucode.
        return currentUser != null ? currentUser.getUcode() : "";
    }

    public static UserEntity getCurrentUser() {
        return UserManager.getUser();
    }

    public static boolean isRemembered() {
        return AppServices.getSession().isRemembered();
    }

    public static void setRemembered(boolean remember) {
        AppServices.getSession().setRemembered(remember);
    }

    /**
     * Decides from the user's isAuto flag, not from isRemembered, which reads the separate
     * AppServices session.
     */
    public static void clearIfNotRemembered() {
        if (!UserManager.getUser().isAuto()) {
            UserManager.clearUser();
        }
    }
}
