/*
 * Builds and drives a card that lists commission products, inflated as an IncomeProductLayout.
 * loadData fetches the list through the repository on the lifecycle scope, renders it, and caches
 * it in lastResult; notifyLoaded then switches between the two render modes and re-renders that
 * cached result without a new request. Both modes fill the container through
 * populateProductPanels, restyle the header link through updateTopDesc, and finally hand the root
 * layout to the callback. Mode V1 can show a banner image or an unlock panel when the list is
 * empty, and renderGeneration lets late image callbacks from an older render be ignored.
 */
package com.jalsalia.vswxk.table.ui

import appres.Colors
import appres.Drawables
import appres.Ids
import appres.Layouts
import appres.Strings
import commonres.CommonColors

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.DebugLog
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.CommissionGoodsListModel
import com.jalsalia.vswxk.main.ui.activity.RecommendOrderProductActivity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.table.ui.repository.IncomeProductRepository

import app.netresult.BizResult

import app.image.ImageSuccessListener
import imageloader.ImageLoader
import app.image.ImageLoadListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.min

/**
 * The constructor context is kept and used for inflation, resources, dialogs and page jumps, and
 * the lifecycle owner scopes every coroutine launched here.
 */
class IncomeProductListViewStub(context: Context, lifecycleOwner: LifecycleOwner) {

    private val appContext: Context
    private val lifecycleOwner: LifecycleOwner

    /**
     * Inflated without a parent, so the receiver of the callback decides where it goes; the cast
     * requires the layout's root view to be an IncomeProductLayout.
     */
    private val layout = LayoutInflater.from(context).inflate(Layouts.incomeProductLayout, null) as IncomeProductLayout
    private var containerLayout: LinearLayout? = null
    private var dordaNorImage: VipImageView? = null
    private var unlockView: View? = null
    private var moreTextView: TextView? = null
    private var callback: ((View) -> Unit)? = null
    /**
     * Selects the render mode: true means V2, false means V1. It starts true, so a load finishing
     * before notifyLoaded renders in V2.
     */
    private var hasIncomeSalesData = true
    /**
     * Text for the tip dialog, replaced only by a non-empty server value, so an empty response
     * keeps the previous text.
     */
    private var goodsListDesc = BaseApplication.getAppContext().getString(Strings.goodsListDescDefault)

    /**
     * Blocks overlapping requests; it is cleared in invokeOnCompletion, which also runs when the
     * coroutine fails or is cancelled.
     */
    private var loading = false
    /**
     * Last non-empty ad code received; it stays null until a response carries one and is attached
     * to the click events.
     */
    private var adCode: String? = null
    /**
     * Kept so that notifyLoaded can redraw in the other mode from data already fetched.
     */
    private var lastResult: BizResult<CommissionGoodsListModel.Result?>? = null
    /**
     * Bumped on every populateProductPanels call; image listeners compare it with the value they
     * captured, so a banner finishing for an older render cannot overwrite a newer one.
     */
    private var renderGeneration = 0

    init {
        appContext = context
        this.lifecycleOwner = lifecycleOwner
        initViews()
    }

    /**
     * Fallback when the banner image fails to load: it hides the list and the banner, and keeps
     * the layout's default body text unless the entity supplies a non-empty one.
     */
    private fun showUnlockView(entity: CommissionGoodsListModel.Entity?) {
        unlockView?.visibility = View.VISIBLE
        val brickTv = unlockView?.findViewById<TextView>(Ids.unlockBodyDesc)
        if (entity != null && !TextUtils.isEmpty(entity.unLockBodyDesc) && brickTv != null) {
            brickTv.text = entity.unLockBodyDesc
        }
        containerLayout?.visibility = View.GONE
        dordaNorImage?.visibility = View.GONE
    }

    /**
     * Colors the whole text and sets it to 15dp (the true flag makes the size dip-based), then
     * shows it with an empty title and a no-op button handler.
     */
    private fun showDialog(content: CharSequence) {

        val spannableStringBuilder = SpannableStringBuilder(content)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(appContext, Colors.dialogContentText)),
            0, spannableStringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(15, true),
            0, spannableStringBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        CustomSimpleDialog(
            appContext,
            "",
            spannableStringBuilder
        ) {
        }.show()
    }

    /**
     * visibleType 1 means the list has items; 0 with a complete banner (backImg, destUrl and
     * destUrlType all present) becomes 2 and waits for the image; any other 0 hides the card. A
     * failed result gives null data and so 0.
     */
    private fun showResultViewV1(resultState: BizResult<CommissionGoodsListModel.Result?>) {
        val body = (resultState as? BizResult.SuccessResult)?.data
        val commissionGoods = body?.data as CommissionGoodsListModel.Entity?
        var visibleType = populateProductPanels(commissionGoods)
        // Read after populateProductPanels has bumped the counter, so the listeners below carry
        // this render's generation.
        val generation = renderGeneration

        val dordaNorVo = commissionGoods?.dordaNorVo
        if (visibleType == 0 && commissionGoods != null && dordaNorVo != null && !TextUtils.isEmpty(dordaNorVo.backImg) && !TextUtils.isEmpty(
                dordaNorVo.destUrl
            )
            && dordaNorVo?.destUrlType != null
        ) {
            // The card becomes visible now, while the choice between banner and unlock panel is
            // left to the image callbacks.
            visibleType = 2
            ImageLoader.with(dordaNorVo.backImg).builder().setListener(object : ImageSuccessListener() {
                override fun onSuccess(loadedImage: ImageLoadListener.ImageResult) {
                    if (generation != renderGeneration) return
                    dordaNorImage?.visibility = View.VISIBLE
                    // Fits the view to the image, e.g. a 750×250 image gives a ratio of 3.0.
                    dordaNorImage?.setAspectRatio(loadedImage.getWidth().toFloat() / loadedImage.getHeight())
                    dordaNorImage?.setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            val jumpEntity = MainJumpEntity()
                            jumpEntity.destUrl = commissionGoods.dordaNorVo?.destUrl
                            jumpEntity.destUrlType =
                                commissionGoods.dordaNorVo?.destUrlType?.toInt() ?: 1
                            MainJumpController.pageJump(appContext, jumpEntity)

                            EventLogger.logEvent("active_weixiangke_income_weeklist_banner_click")
                        }
                    })

                    containerLayout?.visibility = View.GONE
                    unlockView?.visibility = View.GONE
                }

                override fun onFailure() {
                    if (generation != renderGeneration) return
                    showUnlockView(commissionGoods)
                }
            }).build().loadInto(dordaNorImage)
        }

        // Decides only the root's visibility; for type 2 the children stay as they were until an
        // image callback runs.
        layout.visibility = if (visibleType == 0) View.GONE else View.VISIBLE

        // Only the list case sets the children here, showing the container and hiding the banner
        // and unlock panel.
        if (visibleType == 1) {
            containerLayout?.visibility = View.VISIBLE
            dordaNorImage?.visibility = View.GONE
            unlockView?.visibility = View.GONE
        }
        updateTopDesc(commissionGoods)
        // Invoked on every render, even when the layout was just set to GONE.
        callback?.invoke(layout)
    }

    /**
     * V2 never uses the banner or unlock panel; the container is always shown, and bottom padding
     * is 0 with products and 14dp otherwise, though type 0 hides the card anyway.
     */
    private fun showResultViewV2(resultState: BizResult<CommissionGoodsListModel.Result?>) {

        val body = (resultState as? BizResult.SuccessResult)?.data
        val commissionGoods = body?.data as CommissionGoodsListModel.Entity?
        val visibleType = populateProductPanels(commissionGoods)

        containerLayout?.visibility = View.VISIBLE
        layout.visibility = if (visibleType == 0) View.GONE else View.VISIBLE
        if (visibleType == 1) {
            layout.setPadding(DisplayUtils.dpToPx(12f), DisplayUtils.dpToPx(14f), DisplayUtils.dpToPx(12f), 0)
        } else {
            layout.setPadding(
                DisplayUtils.dpToPx(12f),
                DisplayUtils.dpToPx(14f),
                DisplayUtils.dpToPx(12f),
                DisplayUtils.dpToPx(14f)
            )
        }
        dordaNorImage?.visibility = View.GONE
        unlockView?.visibility = View.GONE
        updateTopDesc(commissionGoods)
        callback?.invoke(layout)
    }

    private fun openMoreProducts() {
        DebugLog.log(this::class.java, "toMoreProduct")
        val intent = MainController.getRecommendOrderProductActivityIntent(appContext)
        // The entrance type is set on the activity before the jump starts, so the opened page can
        // read it.
        RecommendOrderProductActivity.setEntranceType(1)
        JumpIntentController.pageJumpActor(intent, appContext)

        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        EventLogger.logEventWithParams("active_weixiangke_income_weeklist_more_click", jsonObject.toString())
    }

    private fun openPromotion() {
        val entity = MainJumpEntity()
        // Fixed destination "home" with jump type 2, whatever the response contained.
        entity.destUrl = "home"
        entity.destUrlType = 2
        MainJumpController.pageJump(appContext, entity)

        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        // click_type is 0 while the product list is showing and 1 when the banner or unlock panel
        // is in its place; it relies on initViews having found the container.
        jsonObject.addProperty("click_type", if (containerLayout!!.visibility == View.VISIBLE) 0 else 1)
        EventLogger.logEventWithParams("active_weixiangke_income_weeklist_gopromotion_click", jsonObject.toString())
    }

    /**
     * Picks one of two header-link styles from the entity; both open the more-products page.
     */
    private fun updateTopDesc(entity: CommissionGoodsListModel.Entity?) {

        if (!TextUtils.isEmpty(entity?.unLockTopDesc)) {
            moreTextView?.text = entity?.unLockTopDesc
            moreTextView?.setTextColor(
                ContextCompat.getColor(
                    appContext,
                    Colors.unlockTopDescText
                )
            )
            moreTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            val drawable =
                ContextCompat.getDrawable(appContext, Drawables.unlockArrow)
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so a 10dp square is set here;
                // the other branch uses intrinsic bounds instead.
                drawable.setBounds(0, 0, DisplayUtils.dpToPx(10f), DisplayUtils.dpToPx(10f))
                moreTextView?.setCompoundDrawables(null, null, drawable, null)
                moreTextView?.setCompoundDrawablePadding(DisplayUtils.dpToPx(2f))
            }
            moreTextView?.setOnClickListener() {
                openMoreProducts()
            }
        } else {
            // Default label with 12dp text and the standard arrow, used when the server sends no
            // unlock header text.
            moreTextView?.text = "更多"
            moreTextView?.setTextColor(
                ContextCompat.getColor(
                    appContext,
                    CommonColors.moreText
                )
            )
            moreTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

            val drawable =
                ContextCompat.getDrawable(appContext, Drawables.moreArrow)
            moreTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
            moreTextView?.setOnClickListener {
                openMoreProducts()
            }
        }
    }

    // 填充商品列表
    private fun populateProductPanels(result: CommissionGoodsListModel.Entity?): Int {
        val mGoodsPanelViewList: MutableList<View> = ArrayList()
        // Bumped before the null check, so even an empty result makes pending banner callbacks
        // stale.
        renderGeneration++

        if (result == null) {
            // Returns without clearing the container; both render modes hide the whole card when
            // the type is 0.
            return 0
        }
        if (!TextUtils.isEmpty(result.adCode)) {
            adCode = result.adCode
        }
        if (!TextUtils.isEmpty(result.goodsListDesc)) {
            goodsListDesc = result.goodsListDesc
        }
        // 1 when there is at least one product, 0 otherwise; type 2 is assigned only by V1.
        var visibleType: Int = if (!result.list.isNullOrEmpty()) 1 else 0
        if (visibleType == 1) {
            // Caps the list at six, e.g. 9 items give the first 6 and 4 items give all 4.
            val size = min(result.list.size, 6)
            val goodsList = result.list.subList(0, size)

            val panel = IncomeProductPanel(appContext)
            val view = panel.createView(containerLayout!!)
            // Receives the raw adCode from this response, not the stored one, so it may be empty.
            panel.initData(result.adCode, goodsList)
            // The root layout gets the same data the panel built, after initData has filled it.
            layout.initData(panel.getData())
            mGoodsPanelViewList.add(view)
        }

        // Old panels are cleared before adding; the list holds at most one view, so the container
        // ends with zero or one panel.
        containerLayout?.removeAllViews()
        for (view in mGoodsPanelViewList) {
            containerLayout?.addView(view)
        }

        return visibleType
    }

    private fun initViews() {
        // Runs once from init, before anything can render, and caches the child views that later
        // methods use through nullable fields.
        containerLayout = layout.findViewById(Ids.productContainer)

        val tipIv = layout.findViewById<TextView>(Ids.titleTip)
        val drawable =
            ContextCompat.getDrawable(BaseApplication.getAppContext(), Drawables.tipIcon)
        if (drawable != null) {
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(12f), DisplayUtils.dpToPx(12f))
            tipIv.setCompoundDrawables(null, null, drawable, null)
            // 2 selects the right-hand compound drawable
            ViewUtils.setTextViewDrawableOnTouchListener(
                tipIv,
                2,
                object : ViewUtils.DrawableClickListener {
                    override fun onDrawableClick() {
                        // goodsListDesc is read at tap time, so the dialog shows the latest
                        // non-empty server text.
                        showDialog(goodsListDesc)
                    }
                })
        }

        dordaNorImage = layout.findViewById<VipImageView>(Ids.dordaNorImage)
        unlockView = layout.findViewById<View>(Ids.unlockLayout)
        moreTextView = layout.findViewById<TextView>(Ids.moreText)
        layout.findViewById<View>(Ids.goPromotion).setOnClickListener {
            openPromotion()
        }
    }

    private fun requestProductList(owner: LifecycleOwner) {

        // A call while a request is running is dropped, not queued.
        if (loading) {
            return
        }
        loading = true
        // lifecycleScope runs on the main dispatcher by default, so views are touched on the main
        // thread, and the work is cancelled when the owner is destroyed.
        owner.lifecycleScope.launch {
            val resultState = IncomeProductRepository.queryProductList(-1, 7)
            DebugLog.log(
                this::class.java,
                "notifyLoaded 2: " + hasIncomeSalesData
            )
            if (hasIncomeSalesData) {
                showResultViewV2(resultState)

            } else {
                showResultViewV1(resultState)
            }
            // Cached after rendering, for notifyLoaded to redraw later.
            lastResult = resultState
        }.invokeOnCompletion {
                loading = false
            }
    }

    fun notifyLoaded(hasIncomeSalesData: Boolean) {
        // When no result has arrived yet, this only stores the flag, and the next loadData render
        // uses it.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val lastResult = this@IncomeProductListViewStub.lastResult
            DebugLog.log(
                this::class.java,
                "notifyLoaded 1: " + hasIncomeSalesData
            )
            this@IncomeProductListViewStub.hasIncomeSalesData = hasIncomeSalesData
            if (lastResult != null) {
                if (hasIncomeSalesData) {
                    showResultViewV2(lastResult)

                } else {
                    showResultViewV1(lastResult)
                }
            }
        }
    }

    fun loadData() {
        // Uses the owner given to the constructor; calls made while a load is running are dropped.
        requestProductList(lifecycleOwner)
    }

    fun resetOperationEvent() {
        layout.resetOperationEvent()
    }

    /**
     * Only one callback is held; setting another replaces it, and it receives the root layout
     * after every render.
     */
    fun setCallback(callback: (View) -> Unit) {
        this.callback = callback
    }
}
