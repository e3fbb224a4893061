/*
 * Request whose warehouse is read from StoreLocationManager when each instance is created, not
 * when it is sent.
 */
package com.jalsalia.vswxk.promotion.model.request;

import app.store.StoreLocationManager;

public class SpreadCategoryParam extends CommonSpreadParam {

    public String warehouse = StoreLocationManager.getWarehouseName();
}
