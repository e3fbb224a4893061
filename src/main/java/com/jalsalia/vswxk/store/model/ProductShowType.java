package com.jalsalia.vswxk.store.model;

/**
 * Ordinals do not match ProductEntity.ProductShowType codes: storehouse is 0 here but 1 there.
 */
public enum  ProductShowType {
    SHOW_IN_STOREHOUSE,     //仓库中显示(可推广)
    SHOW_IN_SHELVES,        //货架上显示(已推广)
    SHOW_IN_WHOLESALER      //逛一逛里显示 (可添加)
}
