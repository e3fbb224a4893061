/*
 * Holds a native view's name, JSON params and native sign. Setting a non-null sign copies that
 * sign's signature string into this component, so the component's signature comes from the sign
 * object rather than from a sign() override.
 */
package com.synerel.lightart.protocol;

import org.json.JSONObject;

/**
 * native View类，主要包含name、params、nativeSign
 */
public class LANativeComponentProtocol extends LAProtocol{
    private String mName;
    private JSONObject mParams;
    private LANativeViewSign mNativeSign;  //原生组件的签名

    public LANativeViewSign getNativeSign() {
        return mNativeSign;
    }

    public void setNativeSign(LANativeViewSign nativeSign) {
        mNativeSign = nativeSign;
        // A null sign clears mNativeSign but leaves the previously stored signature in place.
        if(nativeSign != null){
            this.mSignature = nativeSign.mSignature;
        }
    }

    public JSONObject getParams() {
        return mParams;
    }

    public void setParams(JSONObject params) {
        this.mParams = params;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

}
