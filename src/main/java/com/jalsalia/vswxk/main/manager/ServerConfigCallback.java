/*
 * Handles the server config response. A failure sets state 3 and broadcasts
 * appStartInfoInitFailAction. A success stores the config and saves its wallet URL, then sets the
 * clock offset used by SignedParams. It also switches to the config's default ucode where needed
 * and stores the recommendation switch.
 */
package com.jalsalia.vswxk.main.manager;

import android.text.TextUtils;

import app.broadcast.BroadcastActions;
import app.res3.SessionUtils;
import broadcast.LocalBroadcastHelper;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.okhttp.OkHttpHelper;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import user.UserManager;

class ServerConfigCallback extends BaseApiCallback {
    @Override
    public void onFailed(VipAPIStatus error) {
        super.onFailed(error);
        MainManager.setServerConfigState(3);
        LocalBroadcastHelper.sendAction(BroadcastActions.appStartInfoInitFailAction);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // A null body leaves the state at 1 and stores nothing.
        if(data == null) {
            return;
        }
        MainManager.setServerConfigState( 2);
        MainManager.setServerConfig((ServerConfigEntity) data);
        MainManager.saveMyWalletUrl(MainManager.getCachedServerConfig().myWalletUrl);
        long serverTime = MainManager.getCachedServerConfig().sysTime * 1000L;
        long localTime = System.currentTimeMillis();
        long fixedTime = localTime - serverTime;
        // Offsets smaller than the read timeout are treated as zero. With a readTimeoutSec of 10,
        // a local time of 1,000,005,000 ms and a server time of 1,000,000,000 ms differ by 5000,
        // which is under 10000, so fixedTime becomes 0; a 15000 ms gap is kept.
        if (Math.abs(fixedTime) < OkHttpHelper.readTimeoutSec * 1000L) {
            // 小于超时时间，则不进行修正
            AppLog.info(MainManager.class, "fixTime < 10 s TIMEOUT, serverTime = " + serverTime + ", localTime = " + localTime + ", src fixed time = " + fixedTime + ", new fixed time = 0");
            fixedTime = 0;
        } else {
            AppLog.info(MainManager.class, "fixTime serverTime = " + serverTime + ", localTime = " + localTime + ", fixed time = " + fixedTime);
        }
        SignedParams.startTime = fixedTime;
        UserEntity entity = SessionUtils.getCurrentUser();
        String ucode = UserManager.getCurrentUcode();
        // With no logged-in user, the stored user is cleared and the default ucode applied.
        if (entity == null || TextUtils.isEmpty(entity.getUcode())) {
            UserManager.clearUser();
            UserManager.setUcode(MainManager.getCachedServerConfig().defaultUserUcode);
        }
        // ucode was read before the step above. When it differs from a non-empty default, the
        // stored user is cleared only if it owned that ucode, and then the default is set.
        if (!TextUtils.isEmpty(MainManager.getCachedServerConfig().defaultUserUcode)) {
            if (!TextUtils.equals(ucode, MainManager.getCachedServerConfig().defaultUserUcode)) {
                if (entity != null && TextUtils.equals(ucode, entity.getUcode())) {
                    //清除之前的用户数据
                    UserManager.clearUser();
                }
                UserManager.setUcode(MainManager.getCachedServerConfig().defaultUserUcode);
            }
        }
        // 服务端返回推荐商品开关时记录到本地
        if (MainManager.getCachedServerConfig() != null && !TextUtils.isEmpty(MainManager.getCachedServerConfig().userPerRcmdSwitch)) {
            if (SessionUtils.isRemembered()) {
                // Stored only for a remembered session, as true when the switch is "1" and false
                // for any other non-empty value.
                KvStore.getCrossProcess().setBool("KEY_RECOMMEND_SWITCH", TextUtils.equals(MainManager.getCachedServerConfig().userPerRcmdSwitch, "1"));
            }
        }
    }
}
