/*
 * Filter-panel inputs for a keyword search, able to be copied with clone before a caller changes
 * filters on the copy.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

import java.io.Serializable;

public class SearchFilterPanelParam extends BaseMApiParam implements Serializable, Cloneable {
    public String keyword;
    public String selfSupport;
    public String headLabel;
    
    public String priceSections;
    public String priceStart;
    public String priceEnd;
    public String brandStoreSn;

    /**
     * Shallow copy through Object.clone; every field here is a string, so the copy shares no
     * mutable state from this class. Returns null if cloning throws.
     */
    @Override
    public Object clone() {
        SearchFilterPanelParam param = null;
        try {
            param = (SearchFilterPanelParam) super.clone();
        } catch(Exception e) {
        }
        return param;
    }
}
