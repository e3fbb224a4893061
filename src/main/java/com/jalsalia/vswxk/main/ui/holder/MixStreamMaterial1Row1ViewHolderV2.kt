/*
 * Adds a variant with its own layout and a fixed 124 dp image size. After the inherited binding
 * runs, it splits the share text into a trimmed title line and a body, then limits the body to 3
 * or 4 lines depending on whether the share layout is showing.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem

class MixStreamMaterial1Row1ViewHolderV2 : MixStreamMaterial1Row1ViewHolder {

    /**
     * The inflating constructor hands off to the view constructor and then calls initView on the
     * inflated item view, so initView runs only after the superclass constructor has finished.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.itemMixStreamMaterial1Row1V2,parent, false)
    ){
        initView(itemView)
    }

    constructor(context: Context, itemView: View) : super(context, itemView){

    }

    /**
     * 图片宽度
     */
    override fun getImageSize(): Int {
        // The 124 dp value becomes about 372 px on a density-3 screen. It is recomputed on every
        // call instead of being cached.
        return AndroidUtils.dipToPxApplication(124f)
    }

    override fun onBindView(data: MixStreamMaterialItem, position: Int, view: View) {
        // The superclass binds first, so the text and visibility set below replace whatever it put
        // on these views.
        super.onBindView(data, position, view)
        val viewHolder = getCacheViews(view)
        var bHintText1 = findViewById(viewHolder, ResourceIds2.shareContentText) as TextView?
        var bHintText2 = findViewById(viewHolder, ResourceIds2.shareTitleText) as TextView?
        val sharelayoutV = view.findViewById<TextView>(ResourceIds2.shareLayout) as View


        val shareText = data.materialItem?.shareText
        // A null or empty share text hides both the title and the body, so a recycled row never
        // shows text from its previous item.
        if (shareText.isNullOrEmpty()) {
            bHintText1?.visibility = View.GONE
            bHintText2?.visibility = View.GONE
        } else {

            //分割
            val s: Int = shareText.indexOf("\n")
            // Only a newline after index 0 splits the text. For example, "Sale\nBuy now\nToday"
            // gives the title "Sale" and the body "Buy now\nToday". Text that starts with a
            // newline (s = 0) goes whole into the title, untrimmed, and the body is hidden.
            if (s > 0) {
                val firstStr: String = shareText.substring(0, s)
                bHintText2?.text = firstStr.trim()
                val nexStr: String = shareText.substring(s + 1, shareText.length)

                bHintText1?.text = nexStr

                bHintText1?.visibility = View.VISIBLE
            } else {
                bHintText2?.text = shareText
                bHintText1?.visibility = View.GONE
            }
            bHintText2?.visibility = View.VISIBLE
        }

        // This reads the share layout's visibility as it stands after binding. The body gets a
        // fourth line only when the share layout is gone.
        if (sharelayoutV.visibility == View.GONE) {
            bHintText1?.maxLines = 4
        } else {
            bHintText1?.maxLines = 3

        }
    }
}
