package com.jalsalia.vswxk.main.model.reponse;

import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo;

import java.util.List;

/**
 * A page of sales-map sites from the map endpoint (no last-page flag: an empty page ends it).
 */
public class SalesMapSiteBaiduResponse {
    public List<SalesMapSiteInfo> mapTeamList;
}
