/*
 * Adds a three-column variant with its own layout. Its image size is one third of the screen width
 * minus 48 dp. Binding splits the share text into a trimmed title line and a body, and hides the
 * slots beyond the item's maximum after giving them the square image size. It then anchors the
 * bottom text below the header with a 30 dp margin when the share layout is gone, or below the
 * share content with 4 dp otherwise.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem
import util.DensityUtil

class MixStreamMaterial1RowNViewHolderV2 : MixStreamMaterial1Row1ViewHolder {

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.itemMixStreamMaterial1RowNV2,parent, false)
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
        if(mImageSize==0){
            val screenWidth = AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext())
            val margin = AndroidUtils.dipToPxApplication(48f)
            // For example, 1080 px at density 3 gives a margin of 144 px, so (1080 − 144) / 3 =
            // 312 px, cached after the first call.
            mImageSize = DensityUtil.roundToInt((screenWidth - margin)/3f)
        }
        return mImageSize
    }

    /**
     * 布局文件
     */
    override var layoutId: Int = ResourceIds3.itemMixStreamMaterial1RowNV2

    /**
     * index must be 0 to 2. The slot is made visible again in case an earlier binding hid it.
     */
    override fun getTargetMaterialItemView(layout: View, index: Int): View {
        val view = layout.findViewById<View>(viewItems[index])
        view.visibility = View.VISIBLE
        return view
    }

    override fun onBindView(data: MixStreamMaterialItem, position: Int, view: View) {
        super.onBindView(data, position, view)

        val viewHolder = getCacheViews(view)
        var bHintText1 = findViewById(viewHolder, ResourceIds2.shareContentText) as TextView?
        var bHintText2 = findViewById(viewHolder, ResourceIds2.shareTitleText) as TextView?
        var bHintText3 = findViewById(viewHolder, ResourceIds2.materialBottomText) as TextView?
        val shareText = data.materialItem?.shareText
        // A null or empty share text hides the title and the body. The bottom text is positioned
        // later regardless.
        if (shareText.isNullOrEmpty()) {
            bHintText1?.visibility = View.GONE
            bHintText2?.visibility = View.GONE
        } else {
            //分割
            val s: Int = shareText.indexOf("\n")
            // The text splits at the first newline after index 0. "A\nB\nC" gives the title "A"
            // and the body "B\nC". Otherwise the whole text becomes the title and the body is
            // hidden.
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

        //隐藏多余的素材项
        val maxTargetMaterialItemSize = data.getMaxTargetMaterialItemSize()
        // With a maximum of 2, only slot 2 is hidden. Hidden slots still receive the square size,
        // so they already have it if they are shown again later.
        if(maxTargetMaterialItemSize< viewItems.size){
            for (i in maxTargetMaterialItemSize until viewItems.size){
                val itemView1 = view.findViewById<View>(viewItems[i])
                itemView1.layoutParams!!.width = getImageSize()
                itemView1.layoutParams!!.height = getImageSize()
                itemView1?.visibility = View.GONE
            }
        }

        val sharelayoutV = view.findViewById<TextView>(ResourceIds2.shareLayout) as View
        // bHintText3 must exist inside a ConstraintLayout. A null value or another parent type
        // makes this cast throw.
        val layoutParams =  bHintText3?.layoutParams as ConstraintLayout.LayoutParams
        // This reads the share layout's visibility after binding. When the share layout is gone,
        // the bottom text sits 30 dp under the header. Otherwise it sits 4 dp under the share
        // content text.
        if(sharelayoutV.visibility == View.GONE){
            layoutParams.topToBottom = ResourceIds2.materialHeader
            layoutParams.topMargin = AndroidUtils.dipToPxApplication(30f)
        } else {
            layoutParams.topToBottom = ResourceIds2.shareContentText
            layoutParams.topMargin = AndroidUtils.dipToPxApplication(4f)
        }
    }

    companion object {
        private val viewItems = intArrayOf(ResourceIds2.targetMaterialItem1, ResourceIds2.targetMaterialItem2, ResourceIds2.targetMaterialItem3)
    }
}
