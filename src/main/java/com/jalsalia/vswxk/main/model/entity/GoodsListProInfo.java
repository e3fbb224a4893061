/*
 * One page of goods list results: AbsMixStreamItem entries, WrapItemData entries, paging through
 * end and actualOffset, and filter and sort option lists.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.io.Serializable;
import java.util.List;

public class GoodsListProInfo implements Serializable {
    public List<AbsMixStreamItem> list;
    public List<WrapItemData> dataList;
    public boolean end;
    public int actualOffset;

    public List<FilterField> filterFieldList;
    public List<FilterContent> filterContentList;
    public List<SortField> sortFieldList;

    public String canShare;
    public String customTabConfig;
    public String adCode;
    public String p13nExt;
}
