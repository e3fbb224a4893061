/*
 * Broadcast receiver whose onReceive does nothing; it also holds a helper that formats an
 * exception into a short text.
 */
package com.synerel.sdk.logger.batch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;

import java.util.Random;

public class VipLogReceiver extends BroadcastReceiver {

    private Random random = new Random();

    private String getExceptionError(Exception exception) {
        String error = null;
        try {
            StringBuilder builder = new StringBuilder();
            // A cause with a message wins, giving "Exception:" plus the cause's Class string
            // (which begins with "class ") and its message. Otherwise the exception's own class
            // name and message are used, and a null message prints "null". The text is capped at
            // 800 characters and is null if building it throws.
            if (exception.getCause() != null && !TextUtils.isEmpty(exception.getCause().getMessage())) {
                builder.append("Exception:");
                builder.append(String.valueOf(exception.getCause().getClass()) + "," + exception.getCause().getMessage());
            } else {
                String name = exception.getClass().getName();
                builder.append("Exception:");
                builder.append(name + "," + exception.getMessage());
            }
            error = builder.toString();
            // keep the max string length
            if (error != null && error.length() > 800) {
                error = error.substring(0, 800);
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(VipLogReceiver.class, e);
        }

        return error;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
