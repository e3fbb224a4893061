/*
 * Plain holder for the share text, images, link and commission figures of an advertised item.
 */
package com.jalsalia.vswxk.main.model.entity;

/**
 * 生成分享链接的广告投放信息
 *
 */
public class AdShareInfoEntity {
    public String desc;
    public String title;
    public String wxkSmallImgUrl;
    public String wxkAppImgUrl; //商详页，首页
    public String cpsUrl;
    public String commissionAmt;
    public String commissionRate;
}
