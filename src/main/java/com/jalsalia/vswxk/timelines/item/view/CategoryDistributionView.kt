/*
 * A LinearLayout row for one category in a list. Construction inflates its layout into itself and
 * caches four child views. setData fills in the name and the background height. setItemSelected
 * switches the divider and background drawables, the text color and the arrow visibility between a
 * selected and a normal look. The two methods touch separate properties, so they can be called in
 * either order.
 */
package com.jalsalia.vswxk.timelines.item.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import res.LayoutRes
import app.res2.ResourceIds
import res.ViewIds
import app.res3.DimenRes

class CategoryDistributionView : LinearLayout {

    constructor(context : Context) : this(context,null)
    constructor(context : Context, attrs: AttributeSet?) : this(context,attrs,0)
    /**
     * Only this constructor inflates. The other two chain into it with a null attribute set and a
     * zero default style, so every creation path looks up the children.
     */
    constructor(context : Context, attrs: AttributeSet?,defStyleAttr : Int ) : super(context,attrs,defStyleAttr){
        View.inflate(context, LayoutRes.categoryDistributionView,this)
        divider=findViewById(ViewIds.divider)
        backgroundView=findViewById(ViewIds.backgroundView)
        nameText=findViewById(ViewIds.nameText)
        arrowView=findViewById(ViewIds.arrowView)
    }

    /**
     * Assigned in the constructor body after inflation. This is allowed without initializers
     * because every constructor path reaches that body.
     */
    private val divider:View
    private val backgroundView:View
    private val nameText:TextView
    private val arrowView:ImageView


    fun setData(categoryName:String?,viewHeight:Int){
        nameText.text=categoryName
        // Mutates the existing layout params object in place, and the value is taken as pixels.
        backgroundView.layoutParams.height=viewHeight
    }

    fun setItemSelected(selected:Boolean){
        if(selected){
            divider.setBackgroundResource(ResourceIds.categoryDividerSelected)
            backgroundView.setBackgroundResource(ResourceIds.categoryBackgroundSelected)
            nameText.setTextColor(ContextCompat.getColor(context, DimenRes.highlightTextColor))
            arrowView.visibility=View.VISIBLE
        }else{
            divider.setBackgroundResource(ResourceIds.categoryDividerNormal)
            backgroundView.setBackgroundResource(ResourceIds.categoryBackgroundNormal)
            nameText.setTextColor(ContextCompat.getColor(context, ColorRes.unselectedTextColor))
            // INVISIBLE rather than GONE keeps the arrow's space in the layout.
            arrowView.visibility=View.INVISIBLE
        }
    }
}
