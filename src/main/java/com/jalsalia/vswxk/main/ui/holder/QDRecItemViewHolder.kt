/*
 * Shows a horizontal nested list of recommended items inside an outer RecyclerView row. Each bind
 * call sets the layout manager and spacing decoration, then installs a fresh QDRecListAdapter that
 * carries the data and both click callbacks.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.res2.ResourceIds2
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.ui.adapt.QDRecListAdapter
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

class QDRecItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView = itemView.findViewById<RecyclerView>(ResourceIds2.mRecyclerView)
    /**
     * Created once per holder, so the removal in bind matches the instance added earlier.
     */
    private val itemDecoration = HorizontalItemDecorationV2(DensityUtils.dpToPx(10), true, true)

    fun bind(context: Context, data: MutableList<Any>, mClickRecQDListener: ((Any?) -> Unit)?, shareClickListener: ((Any?) -> Unit)?) {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Removing before adding keeps rebinding from stacking the 10dp spacing once more on every
        // call.
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        val adapter = QDRecListAdapter(context, mClickRecQDListener, shareClickListener)
        adapter.setData(data)
        recyclerView.adapter = adapter
    }

}
