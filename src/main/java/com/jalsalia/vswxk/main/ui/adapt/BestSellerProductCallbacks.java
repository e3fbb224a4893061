/*
 * Holds two static hooks that take a best-seller item-action listener and a goods list item, one
 * also taking a position; both bodies are empty, so calls do nothing.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;

public abstract class BestSellerProductCallbacks {

    public static void onProductSelected(BestSellerProductAdapter.OnItemActionListener act, GoodsListQueryEntity.GoodsListItemVo data, int position) {
    }

    public static void onProductExposed(BestSellerProductAdapter.OnItemActionListener act, GoodsListQueryEntity.GoodsListItemVo data) {
    }

}
