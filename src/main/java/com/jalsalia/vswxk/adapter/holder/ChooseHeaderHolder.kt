/*
 * Holds the title row of a filter section, together with an optional expand/collapse button whose
 * label and arrow follow the expanded state.
 */
package com.jalsalia.vswxk.adapter.holder

import app.res2.ResourceIds
import app.res2.ResourceIds2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.DensityUtils

/**
 *  Description: 标识筛选类型的标题
 */
class ChooseHeaderHolder(@LayoutRes resId:Int, inflater: LayoutInflater,parent: ViewGroup, showBtnExpand:Boolean):RecyclerView.ViewHolder(inflater.inflate(resId,parent,false)){

    private val titleView = itemView.findViewById<TextView>(ResourceIds2.headerTitle)
    private val expandView = itemView.findViewById<TextView>(ResourceIds2.expandButton)

    init {
        itemView.id = ResourceIds2.chooseHeader
        DensityUtils.scaleViewTreeByColumns(itemView,375,true)
        // This is only the starting visibility; every bind overrides it using foldEnable.
        expandView.visibility = if(showBtnExpand) View.VISIBLE else View.GONE
    }

    fun bind(title:String,expended:Boolean,expendText:String,shrinkText:String,foldEnable:Boolean){
        titleView.text = title
        // The button shows the action still available: shrinkText while the section is expanded,
        // and expendText while it is collapsed.
        expandView.text = if(expended) shrinkText else expendText

        expandView.visibility = if(foldEnable) View.VISIBLE else View.GONE

        // The arrow sits at the end of the text: up while expanded, down while collapsed.
        expandView.setCompoundDrawablesWithIntrinsicBounds(0,0, if(expended) ResourceIds.fx_zk_icon_arrow_up_sx else ResourceIds.fx_zk_icon_arrow_down_sx,0)
    }
}
