/*
 * Describes one ad slot that lists goods. It holds the slot's schedule, titles, data source,
 * filter and sort options, share settings and display flags, and is read in as a BaseEntity.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class AdGoodsListVoEntity extends BaseEntity {
    public String adCode;
    public String name; // 广告位名称
    public String orderNum;
    public String status;
    public String datasourceUrl;
    public String startTime;
    public String endTime;
    public String listTitle;
    public String listSubTitle;
    public List<FilterField> filterFieldList;
    public List<FilterContent> filterContentList; // 筛选
    public List<SortField> sortFieldList; // 排序
    public String dsType;
    public String shareButtonText;
    public String shareLandUrl;
    public String shareAdCode;
    public String id;
    public String goodsListTitle;
    public String goodsListLogo;
    public String goodsListDesc;
    public String detailUrl;
    public String goodsListImage;
    /**
     * A plain boolean that starts false, unlike isDefaultSelected and isMixFlowTab, which arrive
     * as strings.
     */
    public boolean isSelected = false;
    public String isDefaultSelected;
    public String isMixFlowTab;
    public boolean showNewIcon;
    /**
     * Holds the same type, so one slot can carry a second slot's full configuration, and the type
     * itself allows deeper nesting.
     */
    public AdGoodsListVoEntity cardAdGoodsList; // 响应体类型为GOODSLIST_HOME_CARD（流量入口广告位）时才会有值

    // 二级字段
    public SecondFieldConfig secondField;
}
