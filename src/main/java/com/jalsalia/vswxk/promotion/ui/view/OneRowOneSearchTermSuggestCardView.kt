/*
 * Renders a search-term suggestion card with its words in a two-column grid. The caller inflates
 * with getView, hands the view to attachView to capture the title and recycler, then calls
 * bindData. bindData sets the background and title, configures the grid, and replaces the
 * adapter's items and click listener. One adapter and one item decoration belong to the instance
 * and are reused on every bind.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.R
import com.jalsalia.vswxk.adapter.SearchTermSuggestCardAdapter
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData

class OneRowOneSearchTermSuggestCardView(
    private val context: Context,
    private val parent: ViewGroup,
) : SearchTermSuggestCard {
    private val adapter = SearchTermSuggestCardAdapter(context)
    private var cardView: View? = null
    private var titleTextView: TextView? = null
    private var wordsRecyclerView: RecyclerView? = null

    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Views with no adapter position get no offsets. Every other cell gets 4dp on each
            // side, so neighbouring cells sit 8dp apart.
            if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                return
            }
            outRect.top = DensityUtils.dipToPx(4)
            outRect.left = DensityUtils.dipToPx(4)
            outRect.right = DensityUtils.dipToPx(4)
            outRect.bottom = DensityUtils.dipToPx(4)
        }
    }

    private fun setupRecyclerView(v: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        v.layoutManager = layoutManager
        // Removing before adding keeps the decoration from being added twice when bindData runs
        // more than once on the same recycler.
        v.removeItemDecoration(itemDecoration)
        v.addItemDecoration(itemDecoration)
        v.adapter = adapter
    }

    override fun getView(): View {
        // Inflates with attachToRoot false, so the view is not added to parent; the caller must
        // add it and pass it to attachView.
        return LayoutInflater.from(context).inflate(R.layout.item_search_term_suggest_card_view, parent, false)
    }

    override fun attachView(view: View) {
        cardView = view
        titleTextView = view.findViewById(R.id.titleTextView)
        wordsRecyclerView = view.findViewById(R.id.wordsRecyclerView)
    }

    override fun bindData(data: SearchTermSuggestCardData, onClickListener: View.OnClickListener) {
        // Before attachView the safe calls skip all view work, but the adapter still receives the
        // items and the listener.
        cardView?.setBackgroundResource(R.drawable.shape_ff5f7e_bg)
        titleTextView?.text = data.title
        wordsRecyclerView?.let {
            // A new two-span GridLayoutManager is set on each bind.
            setupRecyclerView(it, GridLayoutManager(context, 2))
        }
        // Null words become an empty list, which clears the words of the previous bind.
        adapter.replaceItems(data.words ?: emptyList())
        adapter.itemClickListener = onClickListener
    }
}
