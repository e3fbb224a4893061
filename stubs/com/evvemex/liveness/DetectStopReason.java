// Stand-in for the face-liveness SDK's detection end reasons (not served); codes other than 1002 and 1008, which the manager itself uses, are this stand-in's own
package com.evvemex.liveness;

public enum DetectStopReason {
    ILLEGAL_PARAMETER(1002), INTERNAL_ERROR(1008), LOAD_LIB_FAILED(1101), DEVICE_NOT_SUPPORT(1102),
    NO_CAMERA_PERMISSION(1103), NETWORK_TIME_OUT(1104), NETWORK_ERROR(1105), BIZ_TOKEN_DENIED(1106),
    INVALID_BUNDLE_ID(1107), DATA_UPLOAD_FAIL(1108), REQUEST_FREQUENTLY(1109), FACE_INIT_FAIL(1110),
    USER_CANCEL(1111), GO_TO_BACKGROUND(1112), NO_AUDIO_RECORD_PERMISSION(1113), SCRN_AUTHORIZATION_FAIL(1114),
    MOBILE_PHONE_NOT_SUPPORT_SCRN(1115), CAMERA_NOT_SUPPORT(1116);

    public final int code;
    public final String message;

    DetectStopReason(int code) {
        this.code = code;
        this.message = name();
    }
}
