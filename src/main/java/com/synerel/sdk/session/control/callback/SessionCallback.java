package com.synerel.sdk.session.control.callback;

import com.synerel.sdk.session.model.entity.UserEntity;

/**
 * Called once when a session flow (login, register) ends, with the stored user.
 */
public interface SessionCallback {
    void callback(UserEntity session);
}
