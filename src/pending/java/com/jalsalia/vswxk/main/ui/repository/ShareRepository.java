/*
 * Singleton for share-success requests. One call fetches with no parameters, and the other posts
 * the share code along with a switch flag read from AppStartupManager at call time.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;

public final class ShareRepository {
    public static final ShareRepository INSTANCE = new ShareRepository();
    public static final ShareRepository instance = INSTANCE;

    private ShareRepository() {
    }

    public final Object fetchShareInfo(Continuation continuation) {
        return NetCenter.getMRetrofit().create(ShareSuccessApi.class).closeShareSuccess(continuation);
    }

    public final Object reportShare(String skusStr, Continuation continuation) {
        ShareSuccessApi service = (ShareSuccessApi) NetCenter.getMRetrofit().create(ShareSuccessApi.class);
        LinkedHashMap params = new LinkedHashMap();
        // skusStr is sent as given under the key shareCode.
        params.put("shareCode", skusStr);
        AppStartupManager appStartupManager = AppStartupManager.getInstance();
        // The flag is "1" when the half-dialog switch is on and "0" otherwise, so the key is
        // always present.
        params.put("shareSuccessHalfDialogSwitch", appStartupManager.isShareSuccessHalfDialogSwitchOn() ? "1" : "0");
        return service.postShareSuccess(params, continuation);
    }
}
