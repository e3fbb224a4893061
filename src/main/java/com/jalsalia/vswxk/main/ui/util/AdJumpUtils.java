/*
 * Copies an advert's login-required flag onto a jump entity, and does nothing when either argument
 * is null.
 */
package com.jalsalia.vswxk.main.ui.util;

import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

public abstract class AdJumpUtils {
    public static void applyAdLoginFlag(MainJumpEntity jumpEntity, Advert advert) {
        if (jumpEntity != null && advert != null) {
            jumpEntity.adIsNeedLogin = advert.isNeedLogin;
        }
    }
}
