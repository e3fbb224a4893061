/*
 * General promotion item with name, URLs, index, title, a time window, flags, share id and scheme,
 * on top of the shared spread fields.
 */
package com.jalsalia.vswxk.promotion.model.entity;

public class CommonSpreadEntity extends BaseSpreadEntity {

    public String name;
    public String cpsUrl;
    public String imgUrl;
    public int index;

    /**
     * 推广的title
     */
    public String title;

    /**
     * 推广首页 开始日期
     */
    public long beginTime;

    /**
     * 推广首页 结束日期
     */
    public long endTime;

    /**
     * 是否为热荐
     */
    public String isRecommend = "N";

    /**
     * 是否为大红包
     */
    public String isRed = "N";

    public int shareId;

    /**
     * 内链的跳转协议
     */
    public CmsSchemeEntity scheme;

}
