/*
 * Shows a one-line share tip bar for a share material model. The bar has an optional price row,
 * then either a coupon content row with its change button or a standalone share-text change
 * button. bindData sets each child's visibility from the model and hides the whole bar when no
 * part shows. Both change controls forward clicks to the single onChangeClick callback, which is
 * read at click time.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import res.Ids
import res.Layouts
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import kotlin.jvm.JvmOverloads

/**
 * 分享提示条，按以下规则展示：
 * 1. 价格文案非空 → 展示价格行
 * 2. 有券信息 → 展示券信息 + 修改按钮
 * 3. 无券信息但有分享文案 → 展示文案 + 修改按钮
 * 4. 以上均为空 → 隐藏整行
 */
class ShareSubjectCouponTipBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation must run first because every later field looks up its view inside this layout;
     * attaching to this adds the layout as the frame's child.
     */
    private val priceLy: LinearLayout = LayoutInflater.from(context).inflate(Layouts.share_subject_coupon_tip_bar, this, true).run {
        findViewById<LinearLayout>(Ids.tip_price_ly)
    }
    private val priceTv: TextView =
        findViewById(Ids.tip_price_tv)
    private val contentLy: LinearLayout =
        findViewById(Ids.tip_content_ly)

    private val contentTv: TextView =
        findViewById(Ids.tip_content_tv)
    private val changeTv: TextView =
        findViewById(Ids.tip_change_tv)
    private val changePromotionTv: TextView =
              findViewById(Ids.tip_change_promotion_tv)

    var onChangeClick: (() -> Unit)? = null

    fun bindData(material: AdpCommonShareModel.AdpCommonShareMaterialModel?) {
        // A null model hides the bar without touching child visibility, so the children keep
        // whatever state the previous bind left.
        if (material == null) {
            visibility = View.GONE
            return
        }
        // Any section that becomes visible sets this flag, and the bar is shown only if at least
        // one did, so a price alone is enough to show it.
        var isShow = false
        if (!TextUtils.isEmpty(material.priceText)) {
            priceLy.visibility = View.VISIBLE
            priceTv.text = material.priceText
            isShow = true
        }else{
            priceLy.visibility = View.GONE
        }

        val autoContentText = ViewUtils.getAutoCouponContentText(material.couponConditionText, material.selectedCouponText)
        // 自动生成的券文案为空时，退回使用已选券文案
        val displayContentText = if (autoContentText.isNotEmpty()) {
            autoContentText
        } else if (!TextUtils.isEmpty(material.selectedCouponText)) {
            material.selectedCouponText!!
        } else {
            autoContentText
        }
        Log.d("SubjectTipBar", "branch2 content length=${displayContentText.length}")
        if (displayContentText.isNotEmpty()) {//有券信息
            contentLy.visibility = View.VISIBLE
            changePromotionTv.visibility =View.GONE
            contentTv.text = displayContentText
            // Listeners are replaced on each bind and call whatever callback is set when the click
            // happens.
            changeTv.setOnClickListener { onChangeClick?.invoke() }
            isShow = true

        } else {//无券信息
            // Without coupon text the share-text button is the fallback; when that text is also
            // empty, only the price row can keep the bar visible.
            contentLy.visibility = View.GONE
            if(!TextUtils.isEmpty(material.modifyShareContentText)){//分享文案
                changePromotionTv.text = material.modifyShareContentText
                changePromotionTv.visibility = View.VISIBLE
                changePromotionTv.setOnClickListener { onChangeClick?.invoke() }
                isShow = true
            }else{//都隐藏
                changePromotionTv.visibility = View.GONE
            }
        }
        Log.d("SubjectTipBar", "final visibility=$visibility isShow=$isShow")
        visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
