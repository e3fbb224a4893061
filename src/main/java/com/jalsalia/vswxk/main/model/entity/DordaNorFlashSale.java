/*
 * Flash sale goods entry that adds nothing to GoodsListItemVo.
 */
package com.jalsalia.vswxk.main.model.entity;

public class DordaNorFlashSale extends GoodsListQueryEntity.GoodsListItemVo {
}
