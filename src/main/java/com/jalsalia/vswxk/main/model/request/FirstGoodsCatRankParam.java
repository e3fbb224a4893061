/*
 * Paged request parameters that default to page 1, 14 items per page and an offset of "0", with
 * goodsId left at 0 until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import app.store.StoreLocationManager;

import java.io.Serializable;

public class FirstGoodsCatRankParam extends BaseApiParam implements Serializable {

    /**
     * Read from StoreLocationManager as each instance is created, so the value reflects the
     * warehouse at construction time.
     */
    public String warehouse = StoreLocationManager.getWarehouseName();

    /**
     * 页码
     */
    public int pageNo = 1;
    /**
     * 每页条数
     */
    public int pageSize = 14;

    public String pageOffset = "0";

    public long goodsId;

}
