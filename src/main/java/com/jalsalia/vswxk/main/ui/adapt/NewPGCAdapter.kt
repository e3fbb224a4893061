/*
 * Shows a feed of PGC share-content cards in a RecyclerView, casting every entry in items to
 * AdpShareContentVO. getItemViewType sends showType 0–2 to the goods card holder and every other
 * value to the text card holder. onBindViewHolder then fills in publisher info, time, expandable
 * share text, selling point and labels; the goods card also gets an image grid and, for showType 0
 * or 1, a product panel. Share and copy taps go to the ShareContentListener set through
 * setOperate, and each tap also logs a CpTracker event. Expand state lives in expandedStates keyed
 * by adapter position, and only clearData drops it.
 */
package com.jalsalia.vswxk.main.ui.adapt

import app.image.FrescoHelper
import app.res2.ResourceIds3
import app.share.ui.ShareContentListener
import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.XFlowLayout
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.AdpShareContentVO
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.xbanner.OnDoubleClickListener

/**
 * PGC素材
 */
class NewPGCAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Declared as Any, but binding and getItemViewType cast every element to AdpShareContentVO, so
     * only that type may be added through appendData.
     */
    private var items: MutableList<Any> = ArrayList()
    /**
     * Receives share and copy actions. While it is null, taps still log their tracking events but
     * start no action.
     */
    private var operate: ShareContentListener? = null

    //文本是否展开的状态集合（position -> 是否展开）
    private val expandedStates = SparseBooleanArray()

    /**
     * When true, the row at position 0 gets no top margin and every other row gets 12dp. The value
     * is read at bind time, so a change only affects rows bound later.
     */
    private var firstItemNoTopMargin = false //是否第一位topMargin

    /**
     * For example, showType 2 gives view type 1, so it uses the goods card, but bindShowType hides
     * that card's product panel. showType 5 gives view type 2, the text card.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position] as AdpShareContentVO
        return when (item.showType) {
            0, 1, 2 -> 1 //商品样式
            else -> 2 //其他展示样式,兜底走文本样式
        }
    }

    /**
     * Appends to the end and leaves expandedStates alone. Existing rows keep their positions, so
     * their saved expand states still match them. The whole list is redrawn.
     */
    fun appendData(shareContentVOS: List<Any>) {
        val startPosition = Math.max(itemCount - 1, 0)
        items.addAll(shareContentVOS)
        notifyDataSetChanged()
    }

    /**
     * Expand states are cleared along with items because they are keyed by position. Otherwise
     * they would apply to new content at the same positions.
     */
    fun clearData() {
        expandedStates.clear()
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MultiGoodsViewHolder -> {
                bindMultiGoodsHolder(position, holder)
            }

            is TextViewHolder -> {
                bindTextHolder(position, holder)
            }
        }
    }

    /**
     * View type 1 builds a MultiGoodsViewHolder and any other value builds a TextViewHolder,
     * matching the two branches of getItemViewType. Both inflate itemPgcContent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view =
                LayoutInflater.from(context).inflate(ResourceIds3.itemPgcContent, parent, false)
            MultiGoodsViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(ResourceIds3.itemPgcContent, parent, false)
            TextViewHolder(view)
        }
    }

    /**
     * 处理多商品样式
     * @param position
     * @param holder
     */
    private fun bindMultiGoodsHolder(position: Int, holder: MultiGoodsViewHolder) {
        // The margin is reset on every bind because holders are reused. Without this, a recycled
        // first-row holder would keep its 0 margin at another position.
        val layoutParams = holder.footerLayout.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin =
                if (firstItemNoTopMargin && position == 0) 0 else ScreenUtils.dpToPx(12f)
        }

        val shareContentVO = items[position] as AdpShareContentVO
        holder.shareContent = shareContentVO
        bindShowType(shareContentVO.showType, holder, shareContentVO)
        // With no publisherInfo, the avatar gets an empty-URL request and the name is blanked, so
        // a reused holder does not show the previous card's publisher.
        if (shareContentVO.publisherInfo != null) {
            FrescoHelper.urlRequest(shareContentVO.publisherInfo.iconUrl)
                .options().fitTo(holder.image).done()
                .into(holder.image)
            holder.title.text = shareContentVO.publisherInfo.nickname
        } else {
            FrescoHelper.urlRequest("").into(holder.image)
            holder.title.text = ""
        }
        holder.price.text = shareContentVO.createTimeStr
        // contentType is copied onto each target item before the grid adapter is built, so
        // PGCMaterialAdapter sees the parent's content type on each item.
        if (!shareContentVO.targetMaterialItems.isNullOrEmpty()) {
            for (targetMaterialItem in shareContentVO.targetMaterialItems) {
                targetMaterialItem.contentType = shareContentVO.contentType
            }
        }
        // A new grid adapter is created on every bind and replaces whatever the reused holder
        // showed.
        val goodsImageAdapter =
            PGCMaterialAdapter(
                context,
                shareContentVO.targetMaterialItems,
                shareContentVO.adCode,
                shareContentVO
            )
        holder.imageGrid.adapter = goodsImageAdapter
        //分享
        holder.priceText.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                onShareClick(shareContentVO)
            }
        })
        // originalPrice starts the second share flow, while priceText above starts the one-tap
        // share.
        holder.originalPrice.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                onShareV2Click(shareContentVO)
            }
        })

        //文本
        holder.description.apply {
            // The view keeps this row's expanded flag in expandedStates under position, so the
            // state outlives recycling. The two event names and ad_code are handed to the view for
            // its expand and shrink actions.
            setText(shareContentVO.shareText, expandedStates, position)
            val cpData = JsonObject().apply {
                addProperty("ad_code", shareContentVO.adCode)
            }
            setActionParams(
                "active_weixiangke_material_expand_text_click",
                "active_weixiangke_material_shrink_text_click",
                cpData
            )
            // A long press copies the text, the same as the copy button below.
            bindLongClickCopy(this, shareContentVO)
        }

        //卖点
        holder.apply {
            // The selling point and bottomLayout appear only when sellingPoint is non-empty.
            // Otherwise the text is cleared and both are set to GONE, so nothing carries over from
            // a reused holder.
            if (!TextUtils.isEmpty(shareContentVO.sellingPoint)) {
                selectRadio.visibility = View.VISIBLE
                selectRadio.text = shareContentVO.sellingPoint
                bottomLayout.visibility = View.VISIBLE
            } else {
                selectRadio.visibility = View.GONE
                selectRadio.text = ""
                bottomLayout.visibility = View.GONE
            }
        }

        //复制文案
        holder.actionText.setOnClickListener { _ ->
            copyText(shareContentVO)
        }

        //标签
        val tagList = shareContentVO.tagList
        // A null or empty tag list hides the flow layout (see bindLabels).
        bindLabels(tagList, holder.tagFlow)
    }

    /**
     * 处理文本样式
     * @param position
     * @param holder
     */
    private fun bindTextHolder(position: Int, holder: TextViewHolder) {
        // Same margin rule as the goods card, applied to container.
        val layoutParams = holder.container.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin =
                if (firstItemNoTopMargin && position == 0) 0 else ScreenUtils.dpToPx(12f)
        }

        val shareContentVO = items[position] as AdpShareContentVO
        holder.shareContent = shareContentVO
        // Unlike the goods card, the avatar here is loaded without the fitTo option.
        if (shareContentVO.publisherInfo != null) {
            FrescoHelper.urlRequest(shareContentVO.publisherInfo.iconUrl)
                .into(holder.image)
            holder.title.text = shareContentVO.publisherInfo.nickname
        } else {
            FrescoHelper.urlRequest("").into(holder.image)
            holder.title.text = ""
        }
        holder.tagText.text = shareContentVO.createTimeStr

        //分享
        holder.priceText.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                onShareClick(shareContentVO)
            }
        })

        //文本
        holder.descText.apply {
            setText(shareContentVO.shareText, expandedStates, position)
            bindLongClickCopy(this, shareContentVO)
            val cpData = JsonObject().apply {
                addProperty("ad_code", shareContentVO.adCode)
            }
            setActionParams(
                "active_weixiangke_material_expand_text_click",
                "active_weixiangke_material_shrink_text_click",
                cpData
            )
        }

        //卖点
        holder.apply {
            // Text cards have only checkBox for the selling point; there is no bottomLayout to
            // toggle.
            if (!TextUtils.isEmpty(shareContentVO.sellingPoint)) {
                checkBox.visibility = View.VISIBLE
                checkBox.text = shareContentVO.sellingPoint
            } else {
                checkBox.visibility = View.GONE
                checkBox.text = ""
            }
        }

        //复制文案
        holder.tagLabel.setOnClickListener { _ ->
            copyText(shareContentVO)
        }

        //标签
        val tagList = shareContentVO.tagList
        bindLabels(tagList, holder.tagLayout)
    }

    /**
     * 长按复制文案
     * @param textView
     * @param pgcMaterialEntity
     */
    private fun bindLongClickCopy(
        textView: ExpandableTextViewV2,
        pgcMaterialEntity: AdpShareContentVO
    ) {
        // Returning true marks the long press as handled.
        textView.setOnLongClick { copyText(pgcMaterialEntity);true }

    }

    /**
     * 复制pgc文案
     * @param shareContentVO
     */
    private fun copyText(shareContentVO: AdpShareContentVO) {
        // Hands the copy to operate if one is set; the copy-text event with ad_code is logged
        // either way.
        operate?.startShareText(shareContentVO)
        val cpData = JsonObject().apply {
            addProperty("ad_code", shareContentVO.adCode)
        }
        CpTracker.logEventWithParams(
            "active_weixiangke_material_click_copy_text",
            cpData
        )
    }

    /**
     *标签
     * @param tagList
     * @param xFlowLayout
     */
    private fun bindLabels(tagList: List<GoodsLabel>?, xFlowLayout: XFlowLayout) {
        // A null or empty list hides the layout and returns. Otherwise all tags are passed to
        // ViewUtils.setLabel with tagList.size as the count.
        if (tagList.isNullOrEmpty()) {
            xFlowLayout.visibility = View.GONE
            return
        }

        ViewUtils.setLabel(
            tagList,
            xFlowLayout,
            intArrayOf(0),
            tagList.size
        )
    }

    /**
     * 分享
     * @param shareContentVO
     */
    private fun onShareV2Click(shareContentVO: AdpShareContentVO) {
        // Logs ad_code and content_type after asking operate to start the second share flow.
        operate?.startShareV2(shareContentVO)
        val cpData = JsonObject().apply {
            addProperty("ad_code", shareContentVO.adCode)
            addProperty("content_type", shareContentVO.contentType)
        }
        CpTracker.logEventWithParams(
            "active_weixiangke_material_share_click",
            cpData
        )
    }

    /**
     * 一键分享
     * @param shareContentVO
     */
    private fun onShareClick(shareContentVO: AdpShareContentVO) {
        operate?.startShare(shareContentVO)
        val cpData = JsonObject().apply {
            addProperty("ad_code", shareContentVO.adCode)
            addProperty("content_type", shareContentVO.contentType)
            // entry_id is 0 for content from the mixed stream and 1 otherwise; click is always 0
            // here.
            addProperty("entry_id", if (shareContentVO._isFromMixStream) 0 else 1)
            addProperty("click", 0)
        }
        CpTracker.logEventWithParams(
            "active_weixiangke_material_one_click_share_click",
            cpData
        )
    }

    /**
     * 处理各种形式的展示样式
     * @param showType
     */
    private fun bindShowType(
        showType: Int,
        holder: MultiGoodsViewHolder, shareContentVO: AdpShareContentVO
    ) {
        // Only showType 0 and 1 fill and show the product panel; any other value hides it. This is
        // called only for goods cards, whose view type covers showType 0–2.
        when (showType) {
            0, 1 -> {
                holder.shareLayout.setOnClickListener(object : OnDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        jumpToGoodsDetail(shareContentVO)
                    }
                })
                holder.shareLayout.visibility = View.VISIBLE
                FrescoHelper.urlRequest(shareContentVO.goodsImage).options()
                    .fitTo(holder.qrImage).done()
                    .into(holder.qrImage)
                holder.commissionText.text = shareContentVO.goodsName
                val couponFav = shareContentVO.couponFav
                holder.secondPrimary.visibility = View.VISIBLE
                holder.secondSecondary.visibility = View.VISIBLE
                // For example, couponFav "10" shows the coupon block with "¥10" and labels the
                // first price "券后". An empty couponFav hides the block and labels it "特卖价".
                if (!TextUtils.isEmpty(couponFav)) {
                    holder.secondBlock.visibility = View.VISIBLE
                    holder.secondPrimary.text = "¥$couponFav"
                    holder.firstSecondary.text = "券后"
                } else {
                    holder.secondBlock.visibility = View.GONE
                    holder.firstSecondary.text = "特卖价"
                }

                holder.secondSecondary.text = "券额"
                holder.thirdSecondary.text = "预估佣金"

                val vipPrice: String
                val commission: String
                // Price and commission come from the first target item only. With no items, both
                // show as a bare "¥".
                if (shareContentVO.targetMaterialItems != null && shareContentVO.targetMaterialItems.size > 0) {
                    vipPrice = shareContentVO.targetMaterialItems[0].vipPrice
                    commission = shareContentVO.targetMaterialItems[0].commission
                } else {
                    vipPrice = ""
                    commission = ""
                }
                holder.firstPrimary.text = "¥$vipPrice"
                holder.thirdPrimary.text = "¥$commission"
            }

            else -> {
                holder.shareLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 跳转到商品详情
     * @param shareContentVO
     */
    private fun jumpToGoodsDetail(shareContentVO: AdpShareContentVO) {
        // Product id and detail URL come from the first target item. With no items, both are empty
        // strings and the route still starts.
        val productId: String?
        val jumpUrl: String?
        if (shareContentVO.targetMaterialItems != null && shareContentVO.targetMaterialItems.size > 0) {
            productId = shareContentVO.targetMaterialItems[0].targetId
            jumpUrl = shareContentVO.targetMaterialItems[0].detailUrlApp
        } else {
            productId = ""
            jumpUrl = ""
        }
        // destUrlType 2, originid "44" and pageOrigin "pgc" are fixed for every jump from this
        // list.
        val jumpEntity = MainJumpEntity().apply {
            destUrl = jumpUrl
            adCode = shareContentVO.adCode
            destUrlType = 2
            this.productId = productId
            originid = "44"
            pageOrigin = "pgc"
        }
        val routerParams = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = jumpEntity
        }
        // Navigation starts before the event is logged. That event goes through EventTracker under
        // the key adCode, not the ad_code key used in the CpTracker events.
        UrlRouterManager.instance.startRoute(context, routerParams)


        val params = JsonObject().apply {
            addProperty("adCode", shareContentVO.adCode)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_material_goods_click",
            params.toString()
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only affects rows bound after the call.
     */
    fun setFirstItemNoTopMargin(noTopMargin: Boolean) {
        this.firstItemNoTopMargin = noTopMargin
    }

    /**
     * Takes a non-null listener and replaces any earlier one.
     */
    fun setOperate(iOperate: ShareContentListener) {
        this.operate = iOperate
    }

    companion object
}
