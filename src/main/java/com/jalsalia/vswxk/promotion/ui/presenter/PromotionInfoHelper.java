/*
 * Collects strings that describe the launching intent, the device and the signed-in user. It reads
 * intent extras, Build fields, DeviceInfo2 and the current session. host is stored but no method
 * shown uses it.
 */
package com.jalsalia.vswxk.promotion.ui.presenter;

import android.content.Intent;
import android.os.Build;

import com.synerel.sdk.session.model.entity.UserEntity;

import app.res3.SessionUtils;
import device.DeviceInfo2;

public class PromotionInfoHelper {

    private final InfoHost host;

    public interface InfoHost {

    }

    public PromotionInfoHelper(InfoHost host) {
        this.host = host;
    }

    /**
     * Returns "" for a null intent. If the intent lacks the KEY_ADCODE extra, getStringExtra
     * yields null, so callers can get either value.
     */
    public String getAdCode(Intent intent) {
        String adCode = "";
        if (intent != null) {
            adCode = intent.getStringExtra("KEY_ADCODE");
        }
        return adCode;
    }

    public String getAppVersion() {
        return DeviceInfo2.getMid();
    }

    public String getDeviceInfo() {
        // One "key:value" pair per line; the SDK line gives the string and the integer API level,
        // separated by a slash.
        String deviceInfo = "model:" + Build.MODEL
                + "\nmanufacturer:" + Build.MANUFACTURER
                + "\nSDK:" + Build.VERSION.SDK + "/" + Build.VERSION.SDK_INT;
        return deviceInfo;
    }


    /**
     * Produces "ucode/token". With no session user, both parts are the literal text "null", giving
     * "null/null".
     */
    public String getUserCredentials() {
        UserEntity entity = SessionUtils.getCurrentUser();
        String ucode = "null";
        String token = "null";
        if (entity != null) {
            ucode = entity.getUcode();
            token = entity.getUserToken();
        }
        StringBuilder builder = new StringBuilder(ucode + "/" + token);
        return builder.toString();
    }

    public String getDeviceId() {
        return DeviceInfo2.getAppVersionName();
    }


    public String getUrl(Intent intent) {
        String url = "";
        if (intent != null) {
            url = intent.getStringExtra("KEY_URL");
        }
        return url;
    }

}
