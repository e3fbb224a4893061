/*
 * Contract for a product list item view: callers take its root view and bind one goods entry with
 * position and request origin.
 */
package com.jalsalia.vswxk.productitem.interfaces;

import android.view.View;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IProductItemView {
    /**
     * Source retention only, so this annotation is dropped at compile time and cannot be read by
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Holder_Style {
    }

    View getView();

    void bindProductItem(GoodsListQueryEntity.GoodsListItemVo goodsItem, int position, String requestOrigin);
}
