package com.jalsalia.vswxk.main.model.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * A place found by the sales map's keyword search: name, city, address and position.
 */
public class SalesMapSearchItem {
    public String name;
    public String city;
    public String address;
    public LatLng location;
}
