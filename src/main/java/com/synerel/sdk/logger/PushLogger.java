/*
 * Sends push-URL records straight to LogDispatcher with option type 2, the value
 * LogSender.dispatchByType handles as a push_url request; sendPush uses false for both flag and
 * cache.
 */
package com.synerel.sdk.logger;

import com.synerel.sdk.logger.param.PushParam;

import dispatch.LogDispatcher;

public abstract class PushLogger {
    public static void sendPush(String push_url) {
        sendPushWithOptions(push_url, false, false);
    }

    public static void sendPushWithOptions(String push_url, boolean flag, boolean cache) {
        PushParam params = new PushParam();
        params.push_url = push_url;
        params.setOption(new LogOption(2, flag, cache));

        LogDispatcher.send(params);
    }

}
