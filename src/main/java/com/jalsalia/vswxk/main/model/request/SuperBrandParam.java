/*
 * Request input with a single isNewGoodsTab string, null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class SuperBrandParam extends BaseParam {
    public String isNewGoodsTab;//(required: 否, defaultValue: null,mean:是否新版商品Tab,值:1)
}
