/*
 * Contract for a card that is attached to a View, returns that View, and binds its data and click
 * listener.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.view.View
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData

/**
 * 搜索词推荐卡片
 */
interface SearchTermSuggestCard {

    fun attachView(view: View)

    fun getView(): View?

    fun bindData(
        data: SearchTermSuggestCardData,
        onClickListener: View.OnClickListener,
    )
}
