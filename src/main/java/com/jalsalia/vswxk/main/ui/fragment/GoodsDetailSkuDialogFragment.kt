/*
 * Bottom sheet that shows a product's first image, VIP and market prices, the selected SKU and a
 * share button, with a height of 70% of the screen. newInstance sets goodsModel, jumpEntity and
 * adCode. onViewCreated binds the views and calls refreshGoodsDetail, which renders everything
 * from those three fields. From onCreateView to onDestroyView the fragment is registered on the
 * event bus. Each GoodsDetailInfoEvent that arrives while it is active replaces the three fields
 * and renders again. The share button dismisses the sheet and then shares using the current model.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.gson.EventBusUtils
import app.image.FrescoHelper
import events.GoodsDetailInfoEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailSkuInfoHolder
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import res.R

/**
 * description:分享弹框
 */
class GoodsDetailSkuDialogFragment : BaseBottomSheetDialogFragment() {
    private var mCloseView: View? = null

    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Fetched once when the fragment is constructed, then applied to the main price on every
     * refresh.
     */
    private val mNumberTypeFace: Typeface? = FontManager.getInstance().getTypeface()

    private var imageView: VipImageView? = null
    private var priceTextView: TextView? = null
    private var marketPriceTextView: TextView? = null
    private var skuTextView: TextView? = null
    private var shareButton: Button? = null
    private var skuView: View? = null

    /**
     * Set by newInstance and replaced by GoodsDetailInfoEvent; refreshGoodsDetail re-renders from these
     * three fields.
     */
    var goodsModel: GoodsDetailModel? = null
    var adCode: String? = null
    var jumpEntity: MainJumpEntity? = null


    override fun onStart() {
        super.onStart()
        val dialog = getDialog() ?: return

        val bottomSheet =
            dialog.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)

        // For example, a screen 2000 px high gives 1400 px, which is used both as the container
        // height and as the peek height.
        val peekHeight = getPeekHeight()
        bottomSheet.layoutParams.height = peekHeight

        behavior = BottomSheetBehavior.from(bottomSheet).apply {
            this.peekHeight = peekHeight
            state = BottomSheetBehavior.STATE_EXPANDED
            // The sheet can't be dragged away; the close icon or the share button dismisses it.
            isHideable = false
        }
    }

    // 70%屏幕高度
    private fun getPeekHeight() = (DeviceUtil.getScreenHeight() * 0.7).toInt()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mCloseView = view.findViewById(R.id.iv_sku_close)
        mCloseView?.setOnClickListener {
            dismiss()
        }
        imageView = view.findViewById(R.id.priceImageView)
        priceTextView = view.findViewById(R.id.priceTextView)
        marketPriceTextView = view.findViewById(R.id.marketPriceTextView)
        skuTextView = view.findViewById(R.id.skuTextView)
        skuView = view.findViewById(R.id.skuNameLayout)
        // Assigning the flags replaces any existing ones, leaving only anti-aliasing and
        // strike-through, so the market price appears crossed out.
        marketPriceTextView?.paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        shareButton = view.findViewById(R.id.shareButton)
        refreshGoodsDetail()
    }

    /**
     * 更新商品信息
     */
    @SuppressLint("SetTextI18n")
    private fun refreshGoodsDetail() {
        // 设置图片
        val image = goodsModel?.imageList?.getOrNull(0)
        // image is null when imageList is null or empty. It is passed on as is.
        FrescoHelper.urlRequest(image)
            .newBuilder().resizeFor(imageView).build().into(imageView)
        priceTextView?.typeface = mNumberTypeFace
        // 设置商品主价格
        priceTextView?.text = ViewUtils.getVipPriceTextByDetail(goodsModel?.vipPrice)
        // The market price text is only set when the value is non-empty; otherwise the view is
        // cleared.
        if (!TextUtils.isEmpty(goodsModel?.marketPrice)) {
            // For example, a marketPrice of "199" is shown as "¥199".
            marketPriceTextView?.text =
                "¥" + goodsModel?.marketPrice
        } else {
            marketPriceTextView?.text = ""
        }
        //设置sku商品规格信息
        if (skuView != null) {
            // The SKU section is only touched when skuNameLayout exists in the layout.
            val skuList = goodsModel?.skuSaleList
            if (!CollectionUtils.isEmpty(skuList)) {
                // A new holder is built on every refresh and bound to the current model.
                // goodsModel is non-null here because the non-empty skuList was read from it.
                val holder = GoodsDetailSkuInfoHolder(requireContext(), skuView!!, goodsModel!!)
                holder.adCode = adCode
                holder.searchSessionId = jumpEntity?.searchSessionId
                holder.refreshSkuInfo(goodsModel!!.skuSaleList)
                skuView?.visibility = View.VISIBLE
                // selectedSkuName is read after refreshSkuInfo has run, so the label reflects the
                // SKU list just applied.
                skuTextView?.text = "已选：" + holder.selectedSkuName
            } else {
                skuView?.visibility = View.GONE
            }
        }
        shareButton?.text = "分享赚" + goodsModel?.commissionAmt
        // The listener is set again on each refresh. It reads the fields when clicked, so it
        // shares whatever the latest event left in them.
        shareButton?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                dismiss()
                // If the fragment no longer has a context after dismiss, nothing is shared.
                context?.let {
                    GoodsHelper.doShare(it, jumpEntity, goodsModel, null)
                }
            }
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registration starts here and is undone in onDestroyView, so events are handled only
        // while this fragment's view exists.
        EventBusUtils.register(this)
        return inflater.inflate(R.layout.goods_detail_sku_dlg, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQDRefreshEvent(ev: GoodsDetailInfoEvent) {
        // Events are applied only when FragmentUtils.isActive accepts this fragment and its
        // activity. Otherwise the fields stay as they were.
        if (FragmentUtils.isActive(this, activity)) {
            goodsModel = ev.goodsDetail
            jumpEntity = ev.jumpEntity
            adCode = ev.adCode
            refreshGoodsDetail()
        }
    }

    companion object {

        fun newInstance(
            goodsModel: GoodsDetailModel?,
            mainJumpEntity: MainJumpEntity?
        ): GoodsDetailSkuDialogFragment {
            val fragment = GoodsDetailSkuDialogFragment()
            fragment.goodsModel = goodsModel
            fragment.jumpEntity = mainJumpEntity
            // adCode is null when no jump entity is passed. An event can replace it later.
            fragment.adCode = mainJumpEntity?.adCode
            return fragment
        }
    }

}
