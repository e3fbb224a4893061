package user;

import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * The signed-in user: reads and writes the stored {@link UserEntity} through
 * {@link UserEntityKeeper}, which caches it in memory.
 */
public final class UserManager {

    /** DNS server address chosen for web pages; cleared when a page resets it. */
    public static String dnsServerIp;

    private UserManager() {
    }

    public static UserEntity getUser() {
        return UserEntityKeeper.readAccessToken();
    }

    public static UserEntity getCurrentUser() {
        return getUser();
    }

    public static UserEntity getUserEntity() {
        return getUser();
    }

    public static UserEntity getInstance() {
        return getUser();
    }

    public static void saveUser(UserEntity userEntity) {
        UserEntityKeeper.writeAccessToken(userEntity);
    }

    public static void saveUserEntity(UserEntity userEntity) {
        saveUser(userEntity);
    }

    public static void clearUser() {
        UserEntityKeeper.clear();
    }

    public static String getCurrentUcode() {
        UserEntity user = getUser();
        return user != null ? user.getUcode() : null;
    }

    public static void setUcode(String ucode) {
        UserEntity user = getUser();
        if (user == null) {
            return;
        }
        user.setUcode(ucode);
        saveUser(user);
    }

    public static void setLoginState(boolean loggedIn) {
        UserEntity user = getUser();
        if (user == null) {
            return;
        }
        user.setLoginStatus(loggedIn ? UserEntity.LOGIN_STATUS_SUCCESS : UserEntity.LOGIN_STATUS_NONE);
        saveUser(user);
    }
}
