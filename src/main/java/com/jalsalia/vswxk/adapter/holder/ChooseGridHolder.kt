/*
 * Holds one choice cell in a selection grid: a TextView root shows the item's text, and the
 * selected state drives its look.
 */
package com.jalsalia.vswxk.adapter.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.DensityUtils

/**
 *  Description: 通用选择类型宫格用
 */
class ChooseGridHolder(@LayoutRes resId:Int, inflater: LayoutInflater,parent: ViewGroup):RecyclerView.ViewHolder(inflater.inflate(resId, parent,false)){

    init {
        // Applies the same 375 and true scaling arguments used by the other grid holders.
        DensityUtils.scaleViewTreeByColumns(itemView,375,true)
    }

    fun bind(data:Any?,chose:Boolean){
        // Kotlin's toString on a null item gives the text "null".
        if(itemView is TextView){
            (itemView as TextView).text = data.toString()
        }
        itemView.isSelected = chose
    }
}
