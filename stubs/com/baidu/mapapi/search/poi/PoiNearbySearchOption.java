// Stand-in for the Baidu map search SDK (not served): a nearby place search request.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    private String keyword;
    private LatLng location;
    private int radius;
    private int scope;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
