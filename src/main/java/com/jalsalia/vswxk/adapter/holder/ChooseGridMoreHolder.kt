/*
 * Holds the extra "show more" cell of a sub-category grid and sets its label when the layout root
 * is a TextView.
 */
package com.jalsalia.vswxk.adapter.holder

import app.res2.ResourceIds2
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.DensityUtils

/**
 *  Description: 二级分类子项目用显示更多
 */
class ChooseGridMoreHolder(@LayoutRes resId:Int, inflater: LayoutInflater,parent: ViewGroup):RecyclerView.ViewHolder(inflater.inflate(resId, parent,false)){

    init {
        // Every instance gets this same fixed id, so other code can tell this cell apart from
        // ordinary grid items by id.
        itemView.id = ResourceIds2.chooseGridMore
        DensityUtils.scaleViewTreeByColumns(itemView,375,true)
    }

    fun bindText(text:String){
        // Any other root view type leaves the label unchanged.
        if (itemView is TextView) {
            (itemView as TextView).text = text
        }
    }
}
