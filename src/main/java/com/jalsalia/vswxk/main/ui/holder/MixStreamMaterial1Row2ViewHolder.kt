/*
 * Adds a two-column variant whose image width comes from the screen width, with no top image
 * background. Binding puts the selling point, or else the share text, into the title. It replaces
 * the share button label with a commission icon and styled text taken from the first target item.
 * It also restyles the single-image button as a full-width 26 dp bar. getCommissionShareText
 * builds the spanned label that onBindView places on the button.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import util.DensityUtil

class MixStreamMaterial1Row2ViewHolder : MixStreamMaterial1Row1ViewHolder {

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.itemMixStreamMaterial1Row2,parent, false)
    ){
        initView(itemView)
    }

    constructor(context: Context, itemView: View) : super(context, itemView){

    }

    /**
     * Caches the computed image size. A value of 0 means it has not been computed yet.
     */
    private var mImageSize = 0

    /**
     * 图片宽度
     */
    override fun getImageSize(): Int {
        // The width is computed once and kept for the life of the holder. For example, a 1080 px
        // screen at density 3 gives a spacing of 27 px, so (1080 − 135) / 2 = 472.5, which
        // roundToInt turns into a whole pixel count.
        if(mImageSize==0){
            val spacing = AndroidUtils.dipToPxContext(BaseApplication.getAppContext(), 9f)
            mImageSize = DensityUtil.roundToInt((AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) - spacing*5)/2f)
        }
        return mImageSize
    }

    override fun initView(view: View) {
        // initView runs from the inflating constructor. The flag is set after the superclass
        // setup, so this holder's value wins.
        super.initView(view)
        //素材容器无图片素材的背景色
        this.isUseTopImageBg = false
    }

    override fun onBindView(data: MixStreamMaterialItem, position: Int, view: View) {
        super.onBindView(data, position, view)
        //显示卖点，没有则显示shareText
        var stringT = data.materialItem?.sellingPoint
        // TextUtils.isEmpty treats both null and "" as empty. If the share text is also missing,
        // the title is set to null.
        if(TextUtils.isEmpty(stringT)){
            stringT = data.materialItem?.shareText
        }
        val textViewB = view.findViewById<TextView>(ResourceIds2.shareTitleText)
        // Multi-line text gets no ellipsis, so its line breaks display as written. Single-line
        // text is cut with an ellipsis at the end.
        textViewB?.ellipsize = if (stringT?.contains("\n") == true) null else TextUtils.TruncateAt.valueOf("END")
        textViewB?.text = stringT

        // Without a material item the method returns here. The share button and the single-image
        // button then keep whatever a previous binding set on this recycled view.
        val targetMaterialItems = data.materialItem ?: return
        val textView = view.findViewById<Button>(ResourceIds2.shareButton)
        // Only the first target item supplies the commission text. With no target items, the
        // button label is left unchanged.
        val firstVo = if (targetMaterialItems.targetMaterialItems.isNullOrEmpty()) null else targetMaterialItems.targetMaterialItems.get(0)
        if(textView != null && firstVo != null){
            val commissionTipsText = getCommissionTipsText(firstVo)
            // "一键分享" is used when no commission tips text is returned.
            textView.text = getCommissionShareText(commissionTipsText ?: "一键分享")
        }

        val singleImgButton = view.findViewById<TextView>(ResourceIds2.singleImageButton)
        // The single-image button must exist and sit inside a FrameLayout, or this cast throws.
        val layoutParams = singleImgButton.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = AndroidUtils.dipToPxApplication(26f)
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        layoutParams.bottomMargin = 0
        singleImgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        singleImgButton.setBackgroundResource(ResourceIds.singleImageButtonBg)
        singleImgButton.setTextColor(ContextCompat.getColor(singleImgButton.context, ColorRes.singleImageButtonTextColor))
        singleImgButton.text = "查看图片"
    }

    /**
     * Builds the button label as a tag icon, a 2-unit gap and the commission text. The text is
     * sized at 12 dp (the true flag means dip) and tinted with the commission colour. The !!
     * throws if the icon drawable cannot be loaded.
     */
    private fun getCommissionShareText(commissionText: String): SpannableStringBuilder {
        val tagDrawable = ContextCompat.getDrawable(
            BaseApplication.getAppContext(), ResourceIds.commissionTagIcon
        )
        //标签图标
        val tagIcon = ViewUtils.createImageSpan(tagDrawable!!, 12, 12)
        //图标后面空闲
        val space = ViewUtils.createSpecifyDistance(2)

        //文案
        val textChar = SpannableStringBuilder(commissionText)
        textChar.setSpan(
            AbsoluteSizeSpan(12, true), 0, textChar.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textChar.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.commissionTipsColor)), 0,
            textChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The append order fixes the icon first, then the gap, then the text.
        val textViewShareText = SpannableStringBuilder()
        textViewShareText.append(tagIcon)
        textViewShareText.append(space)
        textViewShareText.append(textChar)

        return textViewShareText
    }
}
