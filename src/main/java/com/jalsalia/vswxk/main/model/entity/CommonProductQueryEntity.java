/*
 * Serializable query settings for a goods list: filter, sort and filter-content lists, ids and
 * URLs, a start index, a secondary field config, and flags for the discovery channel and for
 * hiding filters.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class CommonProductQueryEntity implements Serializable {
    public List<FilterField> filterFieldList;
    public List<SortField> sortFieldList;
    public List<FilterContent> filterContentList;
    public String goodsListId;
    public String adCode;
    public String landUrl;
    public String atasourceUrl;
    public int index;
    public String topShowGoodsId;

    public SecondFieldConfig secondField;
    public boolean isDiscoveryChannelSecondary;
    public String tabName;

    /**
     * Defaults to false, so filters show unless a caller sets this.
     */
    public boolean isHideFilter;

}
