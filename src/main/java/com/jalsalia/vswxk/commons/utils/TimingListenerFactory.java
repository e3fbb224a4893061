/*
 * Gives each OkHttp call a fresh NetworkTimingListener when its request carries a LoadTimer tag,
 * and otherwise the no-op EventListener.NONE.
 */
package com.jalsalia.vswxk.commons.utils;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;

class TimingListenerFactory implements EventListener.Factory {
    @Override
    public EventListener create(Call call) {
        Request request = call.request();
        LoadTimer metrics = request.tag(LoadTimer.class);
        return metrics != null ? new NetworkTimingListener(metrics) : EventListener.NONE;
    }
}
