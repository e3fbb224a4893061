/*
 * Fills the title block of a goods detail page from a GoodsDetailModel. bind first stores the
 * model and jump entity in fields, because click handlers and tracking calls read goodsDetailModel
 * and jumpEntity later. It then builds the styled title, the ranking tip, and the tag and
 * sell-point row. It also creates the SKU sub-holder on the first bind and refreshes it on every
 * bind. Title, detail, label and ranking-tip taps each open a page through MainJumpController,
 * UrlRouterManager or a landing intent, and each logs a tracking event.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import res.R
import commonres.R as CommonR

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailSkuInfoHolderV2
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.utils.VipTagSpan

class GoodsDetailTitleBlockHolder(mContext: Context, itemView: View) {
    val mContext: Context = mContext
    /**
     * This field is public because CopyTitleClickListener reads its adCode. Each bind replaces it,
     * and it may be null.
     */
    var jumpEntity: MainJumpEntity? = null
    private val itemView: View = itemView
    /**
     * Read once when the holder is built and applied only to the ranking tip text.
     */
    private val mNumberTypeFace: Typeface? = FontManager.getInstance().typeface
    private var goodsDetailModel: GoodsDetailModel? = null
    /**
     * Built on the first bind and reused by later binds.
     */
    private var skuInfoHolderV2: GoodsDetailSkuInfoHolderV2? = null
    // the ranking tips expose event is sent only once
    private var isHasBeenSent = false

    companion object{
        private const val MAX_LABEL_COUNT = Int.MAX_VALUE
    }

    /**
     * Hides the row when both tagList and sellPoint are null or empty. Otherwise it lays out the
     * labels and then adds one chip per sell point into the same container, after the labels.
     */
    private fun initTagAndSellPoint(model: GoodsDetailModel) {
        val she = itemView.findViewById<ViewGroup>(R.id.ll_tag_sell_point)
        if (she != null) {
            if (model.tagList.isNullOrEmpty() && model.sellPoint.isNullOrEmpty()) {
                she.visibility = View.GONE
            } else {
                she.visibility = View.VISIBLE
                //label
                model.tagList?.forEach {
                    // Changes the model's own label objects before ViewUtils.setLabel reads them,
                    // so every tag is sized to font "12" and an 18dp height.
                    it.fontSize = "12"
                    it._labelHeight = ScreenUtils.dpToPx(18f)
                }
                val labelContainer = she.findViewById<ViewGroup>(R.id.ll_label_container)
                // Clearing the container first keeps a repeated bind from stacking duplicate
                // labels and chips.
                labelContainer.removeAllViews()
                ViewUtils.setLabel(
                    model.tagList,
                    labelContainer,
                    IntArray(1),
                    MAX_LABEL_COUNT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true,
                    object : ViewUtils.LabelClickListener {
                        // Label taps go to onLabelClick, which opens the label's page and logs the
                        // click.
                        override fun onLabelClick(view: View, label: GoodsLabel) {
                            this@GoodsDetailTitleBlockHolder.onLabelClick(label)
                        }
                    })

                //sellPoint
                if (!model.sellPoint.isNullOrEmpty()) {
                    model.sellPoint?.forEach {
                        // The view is inflated against the row for its layout params but not
                        // attached to it. It is added to labelContainer below.
                        val textView =
                            LayoutInflater.from(mContext).inflate(R.layout.main_item_tv_goods_sell_point, she, false) as TextView
                        textView.includeFontPadding = false
                        textView.gravity = Gravity.CENTER
                        textView.text = it
                        textView.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                CommonR.color.auto_color_cf3e5a
                            )
                        )
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        textView.setPadding(ScreenUtils.dpToPx(4f), 0, ScreenUtils.dpToPx(4f), 0)
                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.cornerRadius = ScreenUtils.dpToPx(2f).toFloat()
                        gradientDrawable.setStroke(
                            ScreenUtils.dpToPx(0.5f), Color.parseColor("#FFACB9")
                        )
                        gradientDrawable.setColor(Color.parseColor("#FFF2F4"))
                        textView.background = gradientDrawable
                        // The MATCH_PARENT height lets each chip fill the row height, and the 3dp
                        // end margin spaces the chips apart.
                        val layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.MATCH_PARENT
                        )
                        layoutParams.setMarginEnd(ScreenUtils.dpToPx(3f))
                        textView.layoutParams = layoutParams
                        labelContainer.addView(textView)
                    }

                    val jsonObject = JsonObject()
                    // This reads the goodsDetailModel field, which bind has already set to this
                    // same model.
                    jsonObject.addProperty("productid", goodsDetailModel?.goodsId)
                    jsonObject.addProperty("ad_code", jumpEntity?.adCode)
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_detail_label_creat",
                        jsonObject.toString()
                    )
                }
            }
        }
    }

    private fun initTitleInfo(model: GoodsDetailModel) {
        val tcc = itemView.findViewById<TextView>(R.id.tv_goods_title)
        if (tcc != null) {
            // The copy listener is attached even when the title is empty.
            tcc.setOnClickListener(CopyTitleClickListener(model,this))
            val title = model.name

            // With a null or empty name the text view keeps whatever text it had before.
            if(title?.isNotEmpty() == true){
                val storeName = SpannableStringBuilder()
                // The store name is bold and followed by a space, then the plain goods name. For
                // example, store "S" and name "N" give "S N" with only "S" in bold.
                model.brandStoreInfo?.brandStoreName?.let {
                    if (it.isNotEmpty()) {
                        storeName.append(model.brandStoreInfo?.brandStoreName)
                        storeName.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            storeName.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        storeName.append(' ')
                    }
                }
                storeName.append(model.name)


                var sb: SpannableStringBuilder? = storeName
                // A non-empty sourceType is drawn as a tag span, then a spacer of 2 from
                // ViewUtils.createSpecifyDistance, then the store name and goods name.
                if(!model.sourceType.isNullOrEmpty()){
                    val specialTag = SpannableStringBuilder(model.sourceType)
                    val tagDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_tag_exclusive)
                    specialTag.setSpan(
                        VipTagSpan(tagDrawable, ContextCompat.getColor(mContext, CommonR.color.auto_color_f93b30), ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(4f).toFloat(), 0f, ScreenUtils.dpToPx(15f)),
                        0, specialTag.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // SpannableStringBuilder.append returns the same builder, so sb ends up as
                    // specialTag with everything appended to it.
                    sb = specialTag.append(ViewUtils.createSpecifyDistance(2)).append(storeName)
                }

                tcc.text = sb
            }
        }


        val tcc1 = itemView.findViewById<TextView>(R.id.tv_goods_detail)
        if (tcc1 != null) {
            tcc1.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    jumpEntity?.let {
                        // The entity is cloned so that overriding productId and the destination
                        // does not change the shared jumpEntity, which other handlers and
                        // CopyTitleClickListener still read.
                        val jumpEntity0 = it.clone() as MainJumpEntity
                        jumpEntity0.productId = model.goodsId
                        jumpEntity0.destUrl = model.detailUrl
                        jumpEntity0.destUrlType = 1
                        jumpEntity0.isFromNative = true
                        MainJumpController.pageJump(mContext, jumpEntity0)
                    }
                    // The detail event is logged even when there is no jumpEntity and no
                    // navigation happened.
                    val jsonObject = JsonObject()
                    // The !! is safe here only because this listener is attached inside bind,
                    // after goodsDetailModel is set.
                    jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
                    // sessionId is added only when the search session id is non-empty.
                    jumpEntity?.searchSessionId?.let {
                        if (it.isNotEmpty()) {
                            jsonObject.addProperty("sessionId", it)
                        }
                    }
                    EventTracker.logActivityWithParam("active_weixiangke_detail_h5",jsonObject)
                }
            })
        }
    }

    /**
     * A non-empty destUrl goes straight to the URL router. Otherwise the method opens the common
     * goods list landing page with a single PageParam, passed as the list extra "pageParam", that
     * carries the ranking rule id, rule type and ad code.
     */
    private fun jumpLandPage(goodsRankingInfo: GoodsDetailModel.GoodsRankingInfo) {
        if (!goodsRankingInfo.destUrl.isNullOrEmpty()){
            UrlRouterManager.getInstance().startRoute(itemView.context, goodsRankingInfo.destUrl)
        }else{
            val intent = MainController.getCommonGoodsListLandingIntent(itemView.context)
            val pageParams =
                ArrayList<CommonGoodsListLandingActivityPresenter.PageParam>()
            val pageParam = CommonGoodsListLandingActivityPresenter.PageParam()
            pageParam.entry = 1
            pageParam.rankRuleId = goodsRankingInfo.rankRuleId
            pageParam.rankRuleType = goodsRankingInfo.rankRuleType
            pageParam.adCode = goodsRankingInfo.adCode
            pageParam.scene = 9
            pageParams.add(pageParam)
            intent.putExtra("pageParam", pageParams)
            JumpIntentController.pageJumpActorNoLogin(intent, itemView.context)
        }
    }

    private fun onLabelClick(goodsLabel: GoodsLabel) {

        // The jump entity's ad code wins over the label's own. With no jump entity the label's
        // ad code is used.
        val adCode = if (!jumpEntity?.adCode.isNullOrEmpty()) {
            jumpEntity?.adCode
        } else {
            goodsLabel.adCode
        }
        // A label without a destination falls back to "common_goods_list" with type 2. The
        // fallback is written into the label itself, so later taps on it already have these
        // values.
        if (goodsLabel.destUrl.isNullOrEmpty()) {
            goodsLabel.destUrl = "common_goods_list"
            goodsLabel.destUrlType = 2
        }
        val entity = MainJumpEntity()
        entity.destUrl = goodsLabel.destUrl
        entity.destUrlType = goodsLabel.destUrlType
        entity.adCode = adCode
        entity.tagId = goodsLabel.tagId
        entity.tagGoodsType = goodsLabel.tagGoodsType
        entity.goodsListId = goodsLabel.goodsListId
        // entranceInfo is taken from the holder's jumpEntity and is null when there is none.
        entity.entranceInfo = jumpEntity?.entranceInfo
        MainJumpController.pageJump(mContext, entity)
        val jsonObject = JsonObject()
        // The event records the resolved adCode, so it matches the one used for navigation.
        jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
        jsonObject.addProperty("ad_code", adCode)
        jsonObject.addProperty("label_id", goodsLabel.tagId.toString())
        jsonObject.addProperty("label_index", goodsLabel._index.toString())
        // type is "governmentsubsidies" only when tagNameWxk equals the fixed tag name; for every
        // other label it is an empty string.
        jsonObject.addProperty("type",
            if(TextUtils.equals(goodsLabel.tagNameWxk,"政府补贴")){
                "governmentsubsidies"
            }else{
                ""
            }
        )
        EventTracker.logActivityWithParam("active_weixiangke_detail_label_click", jsonObject.toString())
    }


    /**
     * Fields are set before any init call because initTagAndSellPoint, the listeners and the
     * tracking methods read goodsDetailModel and jumpEntity instead of their arguments.
     */
    fun bind(model: GoodsDetailModel, jumpEntity: MainJumpEntity?) {
        this.goodsDetailModel = model
        this.jumpEntity = jumpEntity
        initTitleInfo(model)
        val textView = itemView.findViewById<TextView>(R.id.tv_hot_sell_tips)
        if (textView != null) {
            val goodsRankingInfo = model.goodsRankingInfo
            // The tip shows only when ranking info exists and rankingDesc is non-empty. A tap logs
            // the click first and then navigates.
            if (goodsRankingInfo != null && !TextUtils.isEmpty(goodsRankingInfo.rankingDesc)) {
                textView.visibility = View.VISIBLE
                textView.text = goodsRankingInfo.rankingDesc
                textView.typeface = mNumberTypeFace
                textView.setOnClickListener {
                    sendHotSellTipsClick(goodsRankingInfo)
                    jumpLandPage(goodsRankingInfo)

                }
                // The exposure event is requested on every bind that shows the tip, but
                // sendHotSellTipsExpose lets only the first request through for this holder.
                sendHotSellTipsExpose(goodsRankingInfo)
            } else {
                textView.visibility = View.GONE
            }
        }
        initTagAndSellPoint(model)

        // The SKU container is made visible only when the sub-holder is first created. Later binds
        // leave its visibility alone.
        if(skuInfoHolderV2 == null){
            val view = itemView.findViewById<View>(R.id.sku_info_container)
            skuInfoHolderV2 = GoodsDetailSkuInfoHolderV2(mContext,view)
            view.visibility = View.VISIBLE
        }
        // Every bind hands the sub-holder the current jump entity and model before refreshing it
        // with skuSaleList.
        skuInfoHolderV2?.let {
            it.jumpEntity = jumpEntity
            it.goodsDetailModel = model
            it.refreshSkuInfo(model.skuSaleList)
        }

    }

    private fun sendHotSellTipsClick(goodsRankingInfo: GoodsDetailModel.GoodsRankingInfo) {
        val jsonObject = JsonObject()
        // The click event takes its ad code from the ranking info, not from jumpEntity.
        jsonObject.addProperty("ad_code", goodsRankingInfo.adCode)
        jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
        EventTracker.logActivityWithParam("active_weixiangke_detail_salelist_click",jsonObject.toString())
    }

    private fun sendHotSellTipsExpose(goodsRankingInfo: GoodsDetailModel.GoodsRankingInfo) {
        // The flag is never reset in this class, so a rebind with a different model does not send
        // the exposure event again.
        if (isHasBeenSent) {
            return
        }
        isHasBeenSent = true
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", goodsRankingInfo.adCode)
        jsonObject.addProperty("productid", goodsDetailModel!!.goodsId)
        EventTracker.logActivityWithParam(
            "active_weixiangke_detail_salelist_expose",
            jsonObject.toString()
        )
    }
}
