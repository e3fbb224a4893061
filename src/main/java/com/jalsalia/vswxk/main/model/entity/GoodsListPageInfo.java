/*
 * Serializable header data for a goods list: titles, image and logo URLs, a share URL, ad code,
 * highlights and the list id.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class GoodsListPageInfo implements Serializable {
    public String goodsListTabTitle;
    public String goodsListTitle;
    public String mindImageUrl;
    public String goodsListImage;
    public String brandSnLogoUrl;
    public String shareUrl;
    public String adCode;
    public String highlights;
    public String goodsListId;
}
