/*
 * Creates a single goods label view from a GoodsLabel entity. The constructor inflates the label
 * layout without attaching it and gives it wrap-content width, match-parent height and a 6 dp end
 * margin. It then optionally overrides the height and styles the tag text. The caller takes the
 * result from getView and adds it to a container itself.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import res.LayoutRes
import app.res2.ResourceIds
import res.ViewIds
import app.res3.DimenRes
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.GoodsLabel

class GoodsLabelView {

    private var rootView: View?=null
    private var context : Context
    private var goodsLabel: GoodsLabel
    private var parentView:ViewGroup

    constructor(mContext: Context,mGoodsLabel: GoodsLabel,parentView:ViewGroup){
        context=mContext
        goodsLabel=mGoodsLabel
        this.parentView=parentView
        createView()
    }

    private fun createView(){
        rootView=LayoutInflater.from(context).inflate(LayoutRes.goodsLabel,parentView,false)
        rootView?.run {
            // Replaces whatever params the inflated layout carried, so the sizing and end margin
            // come from here rather than from the layout file.
            val layoutParams=ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.marginEnd= DensityUtils.dp2px(6)
            rootView?.layoutParams=layoutParams
        }

        // A positive _labelHeight is used as a pixel height in place of MATCH_PARENT. Zero or a
        // negative value keeps matching the parent.
        if(goodsLabel._labelHeight>0){
            val layoutParams=rootView?.layoutParams
            layoutParams?.height=goodsLabel._labelHeight
        }
        bindText()
    }

    fun getView():View?{
        return rootView
    }

    fun bindText(){
        rootView?.run {
            // Looked up as nullable, so a layout without this id leaves the label unstyled instead
            // of throwing.
            val tagNamView:TextView?=findViewById(ViewIds.tagName)
            tagNamView?.run {
                includeFontPadding=false
                gravity= Gravity.CENTER
                text=goodsLabel.tagNameWxk
                setTextColor(ContextCompat.getColor(context, DimenRes.highlightTextColor))
                setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
                // Only a value of exactly 1 switches to bold. Any other value keeps the typeface
                // from the layout.
                if(goodsLabel.bold==1)
                    typeface=Typeface.DEFAULT_BOLD
                compoundDrawablePadding=DensityUtils.dp2px(2)
                // The icon goes on the start side, so it moves to the right in right-to-left
                // layouts. The 2 dp drawable padding set above separates it from the text.
                setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.goodsLabelIcon,0,0,0);
            }
        }
    }
}
