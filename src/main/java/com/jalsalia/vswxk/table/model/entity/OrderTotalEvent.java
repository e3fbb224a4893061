/*
 * Carries an order total with a SignedParams.getElapsedMillis() stamp taken at construction.
 * setTotalCount refreshes the stamp, while writing totalCount directly leaves it unchanged.
 */
package com.jalsalia.vswxk.table.model.entity;

import com.synerel.sdk.api.SignedParams;

import java.io.Serializable;

public class OrderTotalEvent implements Serializable{
    private static final long serialVersionUID = 4444L;

    public long timestamp = SignedParams.getElapsedMillis();
    public int totalCount = 0;
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        this.timestamp = SignedParams.getElapsedMillis();
    }
}
