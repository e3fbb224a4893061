package com.jalsalia.vswxk.main.model.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * One site on the sales map: its leader's name or nickname, type label, store address, distance
 * (distinct + unit), team status ("1" opened), picture and position; isSelected marks the row
 * picked in the list. nearTeamList holds the teams near it (their user ids).
 */
public class SalesMapSiteInfo implements Serializable {
    public String name;
    public String nikeName;
    public String typeDesc;
    public String storeAddress;
    public String distinct;
    public String unit;
    public String teamStatus;
    public String picture;
    public LatLng location;
    public List<NearTeam> nearTeamList;
    public boolean isSelected;

    public static class NearTeam implements Serializable {
        public String userId;
    }
}
