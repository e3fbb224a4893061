/*
 * Wraps a hot-words view so that it fills the whole width of a staggered grid. setFullSpan runs at
 * creation and again on each bind, because the layout params only become
 * StaggeredGridLayoutManager.LayoutParams once the grid has set them. The params are written back
 * only when the flag changes. Binding words and setting the click listener do nothing if the root
 * view is not a SearchHotWordsMountView.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.res2.ResourceIds3
import com.jalsalia.vswxk.promotion.ui.view.SearchHotWordsMountView
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult

class SearchRecommendWordsHolder(
    parent: ViewGroup, inflater: LayoutInflater
) : RecyclerView.ViewHolder(
    inflater.inflate(ResourceIds3.searchRecommendWords, parent, false)
) {

    init {
        setFullSpan()
    }

    private fun setFullSpan() {
        (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let {
            if (!it.isFullSpan) {
                it.isFullSpan = true
                itemView.layoutParams = it
            }
        }
    }

    /**
     * The list is cast to HotWordVO elements without checking each element and then handed to the
     * mount view.
     */
    fun bindWords(l: List<*>) {
        setFullSpan()
        (itemView as? SearchHotWordsMountView)?.setSearchHotWordsList(l as List<HotWordAndSearchDiscoverResult.HotWordVO?>);
    }

    fun setOnItemClickListener(listener: ((HotWordAndSearchDiscoverResult.HotWordVO) -> Unit)?) {
        (itemView as? SearchHotWordsMountView)?.onSearchHotWordItemClick = listener
    }

}
