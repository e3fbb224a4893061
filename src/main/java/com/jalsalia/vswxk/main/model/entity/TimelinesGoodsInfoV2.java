/*
 * Repeats the three fields of TimelinesGoodsInfo without inheriting them. It adds the goods name,
 * an order screenshot template URL and style, and a full ShareInfoNewEntity.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;

public class TimelinesGoodsInfoV2 extends BaseEntity {
    public String goodsId;
    public String defaultShareText;
    public ArrayList<String> imageUrls;

    //朋友圈网络信息
    public String goodsName;
    public String orderScreenshotTplUrl;
    public int orderScreenshotStyle;

    public ShareInfoNewEntity goodsShareInfo;

}
