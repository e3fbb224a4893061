package com.jalsalia.vswxk.main.model.reponse;

import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo;

import java.util.List;

/**
 * A page of sales-map sites from the site endpoint; isLast marks the last page.
 */
public class SalesMapSiteResponse {
    public List<SalesMapSiteInfo> cityLeaderList;
    public boolean isLast;
}
