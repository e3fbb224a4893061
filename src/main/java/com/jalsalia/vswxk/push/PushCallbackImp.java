/*
 * Supplies the host app's values to NotificationManage. It accepts every notice, draws each
 * message with a new PushMultiStyle, returns no launch intent, and sends the session user code as
 * vipruid.
 */
package com.jalsalia.vswxk.push;

import com.jalsalia.vswxk.main.VipPush.HttpPushMessage;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.synerel.sdk.session.Session;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.store.manager.WareManager;

import java.util.Random;

public class PushCallbackImp implements NotificationManage.PushCallback{
    private final Random random = new Random(System.currentTimeMillis());
    /**
     * Cached after the first non-empty lookup; it is looked up again while still empty.
     */
    private String mid = null;
    @Override
    public void messageArrived(Context context,HttpPushMessage message){
        PushMultiStyle pushMultiStyle = new PushMultiStyle(context);
        pushMultiStyle.showNotification(message);
    }

    @Override
    public String getWarehouse(Context context){
        return WareManager.getWare_house();
    }

    @Override
    public boolean acceptNotice(Context context){
        return true;
    }

    @Override
    public Intent getIntent(Context context,HttpPushMessage message){
        return null;
    }

    @Override
    public String getAppName(Context context){
        return "weixiangke_android";
    }

    @Override
    public String getChannelId(Context context){
        // Sent as an empty channel parameter once encoded.
        return "";
    }

    @Override
    public String getMid(Context context){
        if(Utils.isNull(mid)){
            mid = com.synerel.sdk.statistics.util.Utils.getMid();
            Log.d("PushCallbackImp", "MID = "+mid);
        }
        return mid;
    }

    @Override
    public String getVipruid(Context context) {
        // Gives "0" when no user is logged in.
        return Session.isLogin() ?Session.getUserEntity().getUcode() : "0";
    }
}
