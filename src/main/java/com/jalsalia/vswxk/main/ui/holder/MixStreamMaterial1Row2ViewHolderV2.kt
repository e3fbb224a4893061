/*
 * Adds a two-column variant with its own layout. Its image size is half of the screen width minus
 * 56 dp. Binding splits the share text into a trimmed title line and a body, then makes the first
 * target item view a square of the cached size.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem
import util.DensityUtil

class MixStreamMaterial1Row2ViewHolderV2 : MixStreamMaterial1Row1ViewHolder {

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.itemMixStreamMaterial1Row2V2,parent, false)
    ){
        initView(itemView)
    }

    constructor(context: Context, itemView: View) : super(context, itemView){

    }

    private var mImageSize = 0

    /**
     * 图片宽度
     */
    override fun getImageSize(): Int {
        // The size is computed once and cached. For example, 1080 px at density 3 gives a margin
        // of 168 px, and (1080 − 168) / 2 = 456 px.
        if(mImageSize==0){
            val screenWidth = AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext())
            val margin = AndroidUtils.dipToPxApplication(56f)
            mImageSize = DensityUtil.roundToInt((screenWidth - margin)/2f)
        }
        return mImageSize
    }

    override fun onBindView(data: MixStreamMaterialItem, position: Int, view: View) {
        super.onBindView(data, position, view)
        val viewHolder = getCacheViews(view)
        var bHintText1 = findViewById(viewHolder, ResourceIds2.shareContentText) as TextView?
        var bHintText2 = findViewById(viewHolder, ResourceIds2.shareTitleText) as TextView?
        val shareText = data.materialItem?.shareText
        // A null or empty share text hides both the title and the body.
        if (shareText.isNullOrEmpty()) {
            bHintText1?.visibility = View.GONE
            bHintText2?.visibility = View.GONE
        } else {
            //分割
            val s: Int = shareText.indexOf("\n")
            // The text splits at the first newline, and only when it is after index 0. "A\nB"
            // gives the title "A" and the body "B". Text without a newline, or starting with one,
            // goes whole into the title and the body is hidden.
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

        // Only the first target item is resized, to a square of the cached field's value. That
        // field holds the width once getImageSize has run, and is 0 before then. The !! throws if
        // the view has no layout params.
        val imageView = view.findViewById<View>(ResourceIds2.targetMaterialItem1)
        imageView.layoutParams!!.width = mImageSize
        imageView.layoutParams!!.height = mImageSize
    }

}
