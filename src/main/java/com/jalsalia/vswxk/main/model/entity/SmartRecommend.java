/*
 * Groups recommendation text, price and praise copy, goods, shop and cps links, and a share title.
 * ShareInfoNewEntity holds one in its smartRecommend field.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class SmartRecommend implements Serializable{
    public String recommendDoc;
    public String priceText;
    public String buyerPraise;
    public String activityDesc;
    public String moreDiscount;

    public String goodsUrl;
    public String shopUrl;
    public String cpsUrl;
    public String shareTitle;

    public String splitSign;
    public String govSubsidyDoc;
}
