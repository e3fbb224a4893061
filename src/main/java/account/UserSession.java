package account;

import app.albedor.AppServices;

/**
 * Whether a user is signed in, as the app's session manager sees it.
 */
public final class UserSession {

    private UserSession() {
    }

    public static boolean isLoggedIn() {
        return AppServices.getSession().isLoggedIn();
    }
}
