package app.callback;

import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * Told the signed-in user once a pending login finishes.
 */
public interface LoginCallback {
    void onResult(UserEntity user);
}
