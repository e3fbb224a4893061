package com.ralvevo.jalsalia.commons.cordova.base;

import org.json.JSONObject;

/**
 * What a Cordova action answers to the page. BaseCordovaPlugin turns it into the JS callback:
 * jsonData is sent as is when set, otherwise {code, msg, data}. A code of -1 means unset.
 */
public class CordovaResult {

    public boolean isSuccess;

    public JSONObject jsonData;

    public int code = -1;

    public String msg;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
