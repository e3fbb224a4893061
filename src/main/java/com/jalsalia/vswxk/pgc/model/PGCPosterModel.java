/*
 * Serializable data for one product poster: image URLs, product id, market and VIP prices kept as
 * strings, coupon info, routine code image and URL, index, brand logo, head image and poster
 * style, plus success and failure download counters that start at zero.
 */
package com.jalsalia.vswxk.pgc.model;

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;

import java.io.Serializable;

public class PGCPosterModel implements Serializable{

    public String targetName;
    /**商品主图**/
    public String productImg;
    /**商品id**/
    public String productId;
    /**白底主图**/
    public String baseBackgroundImg;
    public String marketPrice;
    public String vipPrice;
    public AdpCommonShareModel.CouponInfo couponInfo;
    public String routineCodeImg;
    public String routineUrl;
    public int index;
    public String showBrandStoreLogo;
    public String brandLogoUrl;
    public String headImg;
    public String posterStyle;

    /**下载成功**/
    public int finishDownloadCount = 0;
    /**下载失败**/
    public int failCount = 0;
}
