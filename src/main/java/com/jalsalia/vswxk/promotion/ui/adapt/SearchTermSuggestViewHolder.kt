/*
 * Shows a card of suggested search terms in a list and reports which term was tapped. init
 * attaches the card to the item view. Each bind stores the wrapped data, and when its payload is
 * SearchTermSuggestCardData it binds the card with a click listener. That listener reads the word
 * from the clicked view's tag and passes it on with the card data and position. Null data or
 * another payload type leaves the card as it was.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.content.Context
import android.view.View
import app.product.action.ItemBindable
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem
import com.jalsalia.vswxk.promotion.ui.view.SearchTermSuggestCard

class SearchTermSuggestViewHolder(context: Context, private val cardView: SearchTermSuggestCard) :
    BaseViewHolder(cardView.getView()!!), ItemBindable {
    private var listener: ((SearchTermSuggestWordItem, SearchTermSuggestCardData, Int) -> Unit)? = null
    override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        if (data == null) {
            return
        }
        wrapItemData = data
        val suggestCardData = data.data as? SearchTermSuggestCardData
        if (suggestCardData != null) {
            cardView.bindData(suggestCardData,
                View.OnClickListener { v ->
                    val wordItem =
                        v.tag as? SearchTermSuggestWordItem
                            ?: return@OnClickListener
                    // The listener is looked up at click time, so a later setListener call still
                    // applies; the position is the one captured at bind.
                    listener?.invoke(wordItem, suggestCardData, position)
                }
            )
        }
    }

    fun setListener(listener: ((SearchTermSuggestWordItem, SearchTermSuggestCardData, Int) -> Unit)?) {
        this.listener = listener
    }

    init {
        cardView.attachView(itemView)
    }
}
