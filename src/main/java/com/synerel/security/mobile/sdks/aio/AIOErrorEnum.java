package com.synerel.security.mobile.sdks.aio;

/**
 * The factory's error codes.
 */
public enum AIOErrorEnum {
    AIO_RUNTIME_ERROR(1001, "aio runtime error"),
    NO_PROVIDE(1002, "no provider for this sdk type"),
    SDK_NO_IMPLEMENTATION(1003, "sdk has no implementation"),
    INIT_INFO_NO_EQUAL(1004, "init info does not match the sdk type"),
    AIO_CONF_INIT_ERROR(1005, "aio conf init error"),
    AIO_CONF_INIT_FACET_ERROR(1006, "aio conf facet init error"),
    AIO_CONF_REMOTE_GET_ERROR(1007, "aio conf remote get error");

    private final int code;
    private final String message;

    AIOErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
