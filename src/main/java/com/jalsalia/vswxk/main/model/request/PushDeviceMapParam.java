/*
 * Push-binding request input holding one ucode, which the constructor stores as given.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * @description  PUSH 绑定
 */

public class PushDeviceMapParam extends BaseParam {

    public String ucode;

    public PushDeviceMapParam(String mUcode) {
        this.ucode = mUcode;
    }
}
