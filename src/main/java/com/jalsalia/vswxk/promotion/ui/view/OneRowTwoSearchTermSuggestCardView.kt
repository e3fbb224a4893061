/*
 * Builds a search-term suggestion card: getView inflates the card layout without attaching it to
 * parent, attachView caches the title and list views from a root view, and bindData fills them.
 * bindData depends on attachView having run first; otherwise the null-safe calls skip every view
 * update and only the adapter receives the words and listener. One adapter and one item decoration
 * live as long as the card, while each bind installs a fresh vertical LinearLayoutManager.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.adapter.SearchTermSuggestCardAdapter
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData

class OneRowTwoSearchTermSuggestCardView(private val context: Context, private val parent: ViewGroup) : SearchTermSuggestCard {

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private val adapter = SearchTermSuggestCardAdapter(context)
    /**
     * Gives each laid-out item a 4dp inset on all four sides, so neighbouring items end up 8dp
     * apart.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // A view that is being removed can report NO_POSITION, and it gets no offsets.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            outRect.left = DensityUtils.dp2px(4)
            outRect.right = DensityUtils.dp2px(4)
            outRect.top = DensityUtils.dp2px(4)
            outRect.bottom = DensityUtils.dp2px(4)
        }
    }

    private fun setUpRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
        // Removing before adding keeps repeated bindData calls from stacking the same decoration,
        // which would add another 4dp per side on each bind.
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
    }

    override fun attachView(rootView: View) {
        this.rootView = rootView
        titleView = rootView.findViewById(ResourceIds2.searchTermCardTitle)
        recyclerView = rootView.findViewById(ResourceIds2.searchTermCardList)
    }

    override fun getView(): View = LayoutInflater.from(context).inflate(ResourceIds3.PmuiItemSearchTermHomeCard, parent, false)

    override fun bindData(data: SearchTermSuggestCardData, onClickListener: View.OnClickListener) {
        rootView?.setBackgroundResource(ResourceIds.pmuiSearchTermSearchCardBg)
        titleView?.text = data.title
        recyclerView?.let {
            setUpRecyclerView(it, LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        }
        // A null word list is bound as empty, which clears the words from the previous bind.
        adapter.replaceItems(data.words ?: emptyList())
        adapter.itemClickListener = onClickListener
    }
}
