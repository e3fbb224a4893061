/*
 * Supplies exactly one static footer row to a vlayout delegate adapter. It uses a
 * LinearLayoutHelper, reports a count of one, and each holder inflates common_footer_view.
 * onBindViewHolder forwards null data, since the footer shows no item and its holder binds
 * nothing.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalsalia.vswxk.R
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class CommonFooterAdapter : BaseDelegateAdapter() {


    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBindViewHolder(position, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(parent.context, parent)
    }

    override fun getItemCount(): Int {
        return 1
    }
    inner class ViewHolder(context:Context,parentView: ViewGroup) : BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.common_footer_view, parentView, false)) {
        /**
         * Left empty, so binding leaves the inflated footer layout exactly as inflated.
         */
        override fun onBindViewHolder(position: Int, data: WrapItemData?) {

        }
    }
}
