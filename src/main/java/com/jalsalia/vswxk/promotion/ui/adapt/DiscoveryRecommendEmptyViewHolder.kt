/*
 * Provides a mixed stream row that shows the view it is given, unchanged: onCreateView returns the
 * existing itemView and binding does nothing, so no item data reaches the screen.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder

class DiscoveryRecommendEmptyViewHolder(context: Context, view: View) :
    AbsMixStreamViewHolder<AbsMixStreamItem>(context, view) {
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return itemView
    }

    override fun initView(view: View) {

    }

    override fun onBindView(data: AbsMixStreamItem, position: Int, view: View) {
    }

}
