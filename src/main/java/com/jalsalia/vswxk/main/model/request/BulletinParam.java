/*
 * Request parameters whose type field is set through the only constructor, which takes an int.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BulletinParam extends BaseApiParam {

    public int type;//1-淘宝待审核    2-京东待审核
    public BulletinParam(int type) {
        this.type = type;
    }

}
