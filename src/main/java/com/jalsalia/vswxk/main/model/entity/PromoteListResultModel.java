/*
 * One page of promotion results: effect links, time range text, a last-page flag, and two lists,
 * one of goods items and one of promote records.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class PromoteListResultModel extends BaseEntity {
    public String effectDescUrl;
    public String effectDetailH5Url;
    public String timeRangeDesc;
    public boolean isLast;//标记是否最后一页
    public List<PromoteGoodsModel> goodsList;
    public List<PromoteModel> list;
}
