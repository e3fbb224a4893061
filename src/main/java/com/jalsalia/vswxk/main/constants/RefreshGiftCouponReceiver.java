/*
 * Relays any received broadcast, ignoring its extras, to the event bus as a
 * RefreshGiftCouponPageEvent for that event's subscribers.
 */
package com.jalsalia.vswxk.main.constants;

import app.gson.EventBusUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.event.RefreshGiftCouponPageEvent;

public class RefreshGiftCouponReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBusUtils.post(new RefreshGiftCouponPageEvent());
    }
}
