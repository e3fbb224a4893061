package app.session;

import app.albedor.AppServices;

import com.synerel.sdk.session.model.entity.UserEntity;

/** Tests that start with a signed-in user: the user as a finished login saves it. */
public final class SignedIn {
    private SignedIn() {
    }

    public static void user() {
        UserEntity user = new UserEntity();
        user.setUcode("u-1");
        user.setUserToken("token-1");
        user.setToken_secret("secret-1");
        AppServices.getSession().saveLoginSession(user, 0);
    }
}
