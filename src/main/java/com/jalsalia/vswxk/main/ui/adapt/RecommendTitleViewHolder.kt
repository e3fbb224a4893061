/*
 * Sizes a header row to 60 dp when the grid is expanded and to 40 dp otherwise, converting the
 * value to pixels through AndroidUtils.dipToPxContext.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.AndroidUtils
import app.res2.ResourceIds2

class RecommendTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val headerView:View = itemView.findViewById(ResourceIds2.header_view)
    fun updateHeight(expandedGrid:Boolean){
        val dp = if(expandedGrid){
            60F
        }else{
            40F
        }
        val value = AndroidUtils.dipToPxContext(itemView.context,dp)
        val lp = itemView.layoutParams
        // With no layout params yet there is nothing to resize, so the call does nothing. The
        // params are reassigned only on a real change, which avoids a needless layout request.
        if(lp == null){
            return
        }
        if(lp.height != value){
            lp.height = value
            itemView.layoutParams = lp
        }
    }



}
