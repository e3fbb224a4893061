/*
 * Shows a bottom-anchored panel after a product share, with a list of surprise coupons, the shared
 * goods card if one was passed, and an estimated growth-score line. Its content comes only from
 * intent extras, which requestData reads from initData and again from onNewIntent. The adapter is
 * built with this activity as its CouponActionListener, so each coupon button comes back here.
 * These callbacks pass the work to SurprisedCouponChildViewModel and log tracking events, and any
 * subscribe result observed from that ViewModel refreshes the whole list. Saved state is never
 * restored: onSaveInstanceState empties the bundle, and onCreate finishes whenever a saved bundle
 * arrives.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import res.Styles
import app.share.ui.CouponActionListener
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.adapt.GoodsShareSuccessAdapter
import com.jalsalia.vswxk.main.ui.fragment.QueryAvailableProductFragment
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import com.jalsalia.vswxk.main.ui.viewmodel.SurprisedCouponChildViewModel
import com.jalsalia.vswxk.productitem.model.WrapItemData
import sdk.Anims
import app.res3.SessionUtils

class GoodsShareSuccessActivity : BaseCommonActivity(), CouponActionListener {

    /**
     * Resolved on first access, so it must not be read before the layout from provideLayoutResId
     * is in place, or findViewById would return null into a non-null property.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById(ResourceIds2.recyclerViewId)
    }

    private val shareGradeText: TextView by lazy {
        findViewById(ResourceIds2.shareGradeTextId)
    }

    private val shareGradeTips: TextView by lazy {
        findViewById(ResourceIds2.shareGradeTipsId)
    }

    /**
     * These stay null until initView runs; requestData uses safe calls, so data arriving before
     * then is dropped from the list without an error.
     */
    private var mAdapter: GoodsShareSuccessAdapter? = null
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: HeaderWrapAdapter? = null

    /**
     * Scoped to this activity, and shared by the subscribe observer and every coupon callback
     * below.
     */
    private val mSurprisedCouponViewModel: SurprisedCouponChildViewModel by lazy {
        ViewModelProvider(this)[SurprisedCouponChildViewModel::class.java]
    }

    /**
     * Keeps the last share extra; its adCode goes to the adapter and to the share-success events,
     * which log null values if the extra was never read.
     */
    private var shareSuccessShareData: GoodsShareSuccessShareData? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        findViewById<View?>(ResourceIds2.closeBtnId)?.setOnClickListener {
            finish()
        }
        shareGradeTips.setOnClickListener {
            // The dialog explains that the shown growth value is only an estimate and that the
            // task center's share task decides the real amount.
            val dialog = CommonNormalDialog(this, "", "分享奖励成长值为预估值，实际以任务中心分享任务为准", "我知道了", null)
            dialog.show()
        }
        // A result does not say which row changed, so the whole list is redrawn;
        // onSubscribeBtnClick stores the row position on the coupon model.
        mSurprisedCouponViewModel.getSubscribeResult().observe(this) { //领取状态改变刷新列表
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A tap outside the shortened window closes the activity the same way as the close button.
        setFinishOnTouchOutside(true)
        val window: Window = window
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT //窗口的宽
        // For example, a 2000 px screen gives a window 1240 px tall.
        params.height = (DeviceUtil.getScreenHeight() * 0.62).toInt() //窗口的高
        window.attributes = params
        window.setWindowAnimations(Styles.windowAnim)

        mAdapter = GoodsShareSuccessAdapter(this)

        recyclerView.apply {
            // The qualified receiver is needed because, inside apply, a bare layoutManager would
            // resolve to the RecyclerView's own property rather than to this activity's field.
            this@GoodsShareSuccessActivity.layoutManager = VirtualLayoutManager(this@GoodsShareSuccessActivity)
            delegateAdapter = HeaderWrapAdapter(mAdapter)
            setLayoutManager(this@GoodsShareSuccessActivity.layoutManager)
            adapter = delegateAdapter
            // Without an animator, the full notifyDataSetChanged refreshes do not flash or
            // cross-fade the rows.
            itemAnimator = null

            // Computed once and captured by the decoration, rather than converted again for every
            // item.
            val margin = ScreenUtils.dpToPx(6f)

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // skip views that have no adapter position
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }

                    // Each item gets 6 dp on the sides and below and none above, so adjacent rows
                    // sit 6 dp apart and the last row keeps 6 dp under it.
                    outRect.left = margin
                    outRect.right = margin

                    outRect.top = 0
                    outRect.bottom = margin
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        requestData(intent)
    }

    /**
     * Passes the coupon model to the product dialog as a serializable argument, then logs the
     * click with the coupon's ad code, the session ucode and the activity id, sent as a JSON
     * string.
     */
    override fun onCheckValidProduct(context: Context, data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val dialog = QueryAvailableProductFragment()
        val args = Bundle()
        args.putSerializable("PARAMS_LIST_ITEM_WXK_COUPON_MODEL", data)
        dialog.arguments = args
        dialog.show(supportFragmentManager, "QueryAvailableProductFragment")

        val params = JsonObject()
        params.addProperty("adcode", data.adCode)
        params.addProperty("ucode", SessionUtils.getUcode())
        params.addProperty("activityId", data.activeId)
        EventTracker.logActivityWithParam("active_weixiangke_coupon_check_applicability_click", params.toString())
    }

    private fun requestData(intent: Intent?) {
        // With no share extra of the right type, nothing changes. If only the entity extra is
        // missing, the share data is already stored but the list and score stay as they were.
        val data = intent?.getSerializableExtra("share_goods_extra") as? GoodsShareSuccessShareData ?: return
        shareSuccessShareData = data
        val goodsItem = intent?.getSerializableExtra("goods_Item") as? MixStreamGoodsGroupItem.GoodsGroupItem
        val entity = intent?.getSerializableExtra("share_goods_success_data") as? GoodsShareSuccessEntity ?: return
        val surpriseCoupons: List<WrapItemData> = GoodsShareSuccessUtils.getShareSuccessDataList(entity)
        val items = mutableListOf<WrapItemData>()
        items.addAll(surpriseCoupons)
        // The goods card is optional, and when present it is always added after all coupon rows.
        goodsItem?.let {
            items.add(WrapItemData(65568, goodsItem))
        }

        mAdapter?.adCode = shareSuccessShareData?.adCode
        mAdapter?.setDataSources(items)

        val gradeInfo = entity.gradeInfo
        // Both the score and its tips icon are hidden when the score is null or empty, so a stale
        // score from an earlier intent does not remain.
        if (gradeInfo?.shareScore.isNullOrEmpty()) {
            shareGradeText.visibility = View.GONE
            shareGradeTips.visibility = View.GONE
        } else {
            // For a score of "5", this builds "+5", with the plus at 14 dp and the digits at 20
            // dp.
            val ssb = SpannableStringBuilder()
            val ss1 = SpannableString("+")
            val ass1 = AbsoluteSizeSpan(14, true)
            ss1.setSpan(ass1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val ss2 = SpannableString(gradeInfo?.shareScore)
            val ass2 = AbsoluteSizeSpan(20, true)
            // The non-null assertion holds because this branch runs only when shareScore is
            // non-empty.
            ss2.setSpan(ass2, 0, gradeInfo?.shareScore!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.append(ss1).append(ss2)
            shareGradeText.text = ssb
            // The default font is kept when FontManager has no typeface to offer.
            val typeface = FontManager.getInstance().typeface
            if (typeface != null) {
                shareGradeText.typeface = typeface
            }

            shareGradeText.visibility = View.VISIBLE
            shareGradeTips.visibility = View.VISIBLE
        }

        // Sent on every call that gets this far, including calls made through onNewIntent.
        val params = JsonObject()
        params.addProperty("ad_code", shareSuccessShareData?.adCode)
        params.addProperty("product_id", shareSuccessShareData?.goodsId)
        EventTracker.logActivityWithParam("active_weixiangke_share_succed_expose", params)
    }

    /**
     * With no destType, the jumpUrl is opened through the ViewModel. Otherwise the parsed type and
     * URL go to MainJumpController with sharing turned off. Either way, the click is tracked.
     */
    override fun onUnLockClick(context: Context, adCode: String?, activityId: String?, destType: String?, jumpUrl: String?) {
        if (destType.isNullOrEmpty()) {
            mSurprisedCouponViewModel.openCordovaActivity(context, jumpUrl)
        } else {
            val jumpEntity = MainJumpEntity()
            jumpEntity.adCode = adCode
            jumpEntity.destUrlType = NumberUtils.parseToInt(destType)
            jumpEntity.destUrl = jumpUrl
            jumpEntity.isSupportShare = "0"
            MainJumpController.pageJump(context, jumpEntity)
        }
        mSurprisedCouponViewModel.trackCouponTaskClick(adCode, activityId)
    }

    override fun onShareBtnClick(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        // The share click is logged right away, whatever happens with the share itself.
        mSurprisedCouponViewModel.shareCoupon(couponModel, this)

        val params = JsonObject()
        params.addProperty("ad_code", shareSuccessShareData?.adCode)
        EventTracker.logActivityWithParam("active_weixiangke_share_succed_coupon_click", params)
    }

    override fun onSubscribeBtnClick(toSubscribe: Int, data: ListWxkCouponRspModel.ListItemWxkCouponModel, position: Int) {
        data.run {
            _position = position
            // A subscribe request (toSubscribe 1) with notifications off first asks for push
            // permission. It proceeds only if the callback returns code 11 and notifications are
            // then on. The notification status report is sent whether or not they were turned on.
            if (toSubscribe == 1 && !ScreenUtils.isNotificationEnabled()) {
                PushPermissionHelper.showPushPermissionDialog(
                    11,
                    "jxhb",
                    null,
                    this@GoodsShareSuccessActivity
                ) { requestCode, _, _ ->
                    if (requestCode == 11) {
                        if (ScreenUtils.isNotificationEnabled()) {
                            mSurprisedCouponViewModel.requestSubscribe(activeId, toSubscribe, this)
                            mSurprisedCouponViewModel.trackSubscribeClick(adCode, activeId, toSubscribe)
                        }
                        GotoSysSetting.checkNotificationStatusAndSendCp(BaseApplication.getAppContext())
                    }
                }
            } else {
                // Unsubscribe requests, and subscribe requests with notifications already on, go
                // straight to the ViewModel.
                mSurprisedCouponViewModel.requestSubscribe(activeId, toSubscribe, this)
                mSurprisedCouponViewModel.trackSubscribeClick(adCode, activeId, toSubscribe)
            }
        }

        // Logged as soon as the button is pressed, even if the permission prompt later stops the
        // request.
        val params = JsonObject()
        params.addProperty("ad_code", shareSuccessShareData?.adCode)
        EventTracker.logActivityWithParam("active_weixiangke_share_succed_coupon_subscribe_click", params)
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.layoutGoodsShareSuccess
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(Anims.enterAnim, 0)
        // Both branches pass null, so the base class never restores any saved view or fragment
        // state.
        super.onCreate(if (savedInstanceState != null) null else savedInstanceState)
        // Because onSaveInstanceState leaves an empty but non-null bundle, any recreation lands
        // here and closes the panel instead of showing it with no data.
        if (savedInstanceState != null) {
            finish()
            return
        }
        // The requested orientation is reset on every version except API 26, where the manifest
        // setting is left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // 适配8.0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps later getIntent calls in step with the data now shown;
        // the list is replaced, not appended.
        setIntent(intent)
        requestData(intent)
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, so returning to this panel from another screen counts as a new
        // page entry.
        CpPage.enter(CpPage("page_weixiangke_share_succed"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear() // 清空保存的状态，重建时直接finish
    }
}
