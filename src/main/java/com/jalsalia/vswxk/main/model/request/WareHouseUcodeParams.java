/*
 * Request parameters that carry the warehouse name, read from StoreLocationManager once, when the
 * object is built.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

import app.store.StoreLocationManager;

import java.io.Serializable;

public class WareHouseUcodeParams extends BaseMApiParam implements Serializable {
    public final String warehouse = StoreLocationManager.getWarehouseName();

}
