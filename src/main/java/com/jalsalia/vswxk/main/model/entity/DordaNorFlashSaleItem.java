package com.jalsalia.vswxk.main.model.entity;

import java.util.List;

public class DordaNorFlashSaleItem extends AbsDordaNorItem {

    public String itemDesc;
    public String goodsListId;

    /**
     * Goods of this block, typed as DordaNorFlashSale, not the plain item.
     */
    public List<DordaNorFlashSale> flashSaleGoodsItem;
}
