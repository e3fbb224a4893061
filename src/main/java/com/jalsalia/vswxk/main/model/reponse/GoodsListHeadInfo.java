/*
 * Serializable holder that pairs a tid and a version string with three lists: head graphic labels,
 * price sections and multi-tab groups.
 */
package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;
import java.util.List;

public class GoodsListHeadInfo implements Serializable {
    public String tid;
    public String version;
    public List<CategoryLabelItem> headGraphicLabels;
    public List<PriceSection> priceSections;
    public List<SearchMultiTabGroup> multiTabGroups;
}
