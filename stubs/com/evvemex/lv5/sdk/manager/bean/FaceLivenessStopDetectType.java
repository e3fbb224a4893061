// Stand-in for the face-liveness SDK's stop-detection types (not served)
package com.evvemex.lv5.sdk.manager.bean;

public enum FaceLivenessStopDetectType {
    TYPE_GO_TO_BACKGROUND, TYPE_NO_AUDIO_RECORD_PERMISSION, TYPE_SCREEN_RECORD_AUTHORIZATION_FAIL,
    TYPE_NOT_SUPPORT_SCREEN_RECORD, DEVICE_NOT_SUPPORT, TYPE_HALF_EXPAND
}
