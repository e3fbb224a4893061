// Stand-in for the Tencent cloud OCR SDK (not served): login fails with "not available", so no card is scanned.
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class WbCloudOcrSDK {
    /** Error code passed to OcrLoginListener.onLoginFailed: the OCR SDK is not part of this build. */
    public static final String ERROR_NOT_AVAILABLE = "-1";

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeContinus, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg, Parcelable result);
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private WBOCRTYPEMODE modeType = WBOCRTYPEMODE.WBOCRSDKTypeNormal;

    private WbCloudOcrSDK() {
    }

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    public void init(Context context, WBOCRTYPEMODE mode, Bundle data, OcrLoginListener listener) {
        modeType = mode;
        if (listener != null) {
            listener.onLoginFailed(ERROR_NOT_AVAILABLE, "OCR not available");
        }
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener) {
        if (listener != null) {
            listener.onFinish(ERROR_NOT_AVAILABLE, "OCR not available", null);
        }
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }
}
