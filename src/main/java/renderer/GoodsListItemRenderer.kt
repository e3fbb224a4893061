/*
 * Implementations supply the views and bind an item's title, price, brand and sold-count tip. They
 * also report a span count, a text size and a measured height.
 */
package renderer

import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity

/**
 * Creates and binds the views of a goods list item.
 */
interface GoodsListItemRenderer {
    fun createMainView(parent: ViewGroup): View
    /**
     * The result is nullable, so callers must handle a missing sub view.
     */
    fun createSubView(parent: ViewGroup): View?
    fun bindTitle(tv: TextView?, good: GoodsListQueryEntity.GoodsListItemVo)
    fun bindPrice(tv: TextView, good: GoodsListQueryEntity.GoodsListItemVo)
    fun bindBrand(tv: TextView, good: GoodsListQueryEntity.GoodsListItemVo)
    /**
     * Tips may be null, and implementations decide what the text view then shows.
     */
    fun bindSoldNumTip(tv: TextView, tips: GoodsListQueryEntity.TargetSoldNumTip?)
    fun getSpanCount(): Int
    fun getTextSize(): Size
    fun measureHeight(size: Int): Int
}
