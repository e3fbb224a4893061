package com.synerel.sdk.api;

import com.androidquery.callback.AjaxStatus;

/**
 * How AQueryCallbackUtil reads a reply: which API codes are success and what message a failure
 * shows. The app may set a subclass.
 */
public class ManagerConfig {

    /** Success is the API code 1. */
    public boolean isAPISuccessCode(int code) {
        return code == 1;
    }

    /** The message of the failure as it came. */
    public String getFailedMessage(AjaxStatus status) {
        return status == null ? null : status.getMessage();
    }
}
