package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * A goods card shown inside an advert: its target (goods when targetType is GOODS), image, prices
 * and detail link. isMore marks the local "more" card appended after the goods.
 */
public class AdvertExposeGoodsListItem implements Serializable {
    public String targetId;
    public String targetType;
    public String smallImage;
    public String vipPrice;
    public String commission;
    public String detailUrlApp;
    public boolean isMore;
}
