/*
 * Shows a bottom-anchored half window after a goods share, built from Serializable intent extras
 * read in requestData on first creation and again on each onNewIntent. requestData picks one kind
 * of content (a gift item, a coupon item or the share-result list plus the selected goods), sizes
 * the window to a fraction of screen height, and feeds WrapItemData rows to
 * GoodsShareSuccessAdapter, which is wrapped in HeaderWrapAdapter on a VirtualLayoutManager. Grade
 * info from the same entity fills the header text views. The CouponActionListener callbacks pass
 * coupon actions to SurprisedCouponChildViewModel, whose subscribe-result LiveData redraws the
 * list. A recreated instance finishes itself at once, and onDestroy logs the checkbox state and
 * may refetch share info.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import res.R
import app.res2.StyleRes
import app.res3.AttrRes
import app.res3.DimenRes
import app.res3.SessionUtils
import app.share.ui.CouponActionListener
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.UserLevelAwardDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel.ListItemWxkCouponModel
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.adapt.GoodsShareSuccessAdapter
import com.jalsalia.vswxk.main.ui.fragment.QueryAvailableProductFragment
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.main.ui.repository.ShareRepository
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.viewmodel.SurprisedCouponChildViewModel
import com.jalsalia.vswxk.productitem.model.WrapItemData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Also serves as the CouponActionListener for coupon rows; each callback forwards to the view
 * model or a page jump and logs a tracking event carrying the current adCode.
 */
class GoodsShareSuccessActivityV2 : BaseCommonActivity(), CouponActionListener {

    /**
     * Set only when the "share_goods_extra" extra is a GoodsShareSuccessShareData; its adCode and
     * goodsId go into the tracking events and into the adapter's adCode.
     */
    private var shareSuccessShareData: GoodsShareSuccessShareData? = null
    /**
     * Like the other lazy views, it is looked up on first access and then cached for the life of
     * the activity.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.rlvGoodsShareSuccessInfo)
    }

    /**
     * 分享数据列表
     */
    private var mAdapter: GoodsShareSuccessAdapter? = null
    /**
     * 分享等级成长值
     */
    private val shareGradeText: TextView by lazy {
        findViewById(R.id.shareGradeText)
    }
    /**
     * 分享完成提示
     */
    private val shareGradeTips: TextView by lazy {
        findViewById(R.id.shareGradeTips)
    }
    /**
     * 分享等级描述
     */
    private val shareGradeDesc: TextView by lazy {
        findViewById(R.id.shareGradeDesc)
    }
    /**
     * 分享等级描述2
     */
    private val shareGradeDesc2: TextView by lazy {
        findViewById(R.id.shareGradeDesc2)
    }
    /**
     * 点击屏蔽复选框
     */
    private val showBtn: CheckBox by lazy {
        findViewById(R.id.showBtn)
    }

    /**
     * 数据代理列表适配器
     */
    private var delegateAdapter: HeaderWrapAdapter? = null
    /**
     * 布局管理器
     */
    private var layoutManager: VirtualLayoutManager? = null
    /**
     * 优惠券处理ViewModel
     */
    private val mSurprisedCouponViewModel: SurprisedCouponChildViewModel by lazy {
        ViewModelProvider(this)[SurprisedCouponChildViewModel::class.java]
    }
    /**
     * Becomes true only at the end of a normal onCreate, so onDestroy can tell a full visit from
     * an instance that finished itself straight after recreation.
     */
    private var pageEntered: Boolean = false

    override fun provideLayoutResId(): Int {
        return R.layout.activity_goods_share_success_layout
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        findViewById<View>(R.id.closeBtn).let {
            it?.setOnClickListener {
                finish()
            }
        }
        // Each toggle logs "1" for checked and "0" for unchecked; the same checked state is read
        // again in onDestroy.
        showBtn.setOnCheckedChangeListener { _, isChecked ->
            val jsonObject = JsonObject().apply {
                addProperty("status", if (isChecked) "1" else "0")
            }
            EventTracker.logActivityWithParam(
                "active_weixiangke_cancel_half_window",
                jsonObject
            )
        }

        val subscribeResultLiveData = mSurprisedCouponViewModel.getSubscribeResult()
        // Any subscribe result, success or not, triggers a full adapter refresh, because the row
        // that changed is not identified here.
        subscribeResultLiveData.observe(this) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs before initData, so the adapter chain and decoration exist by the time requestData
     * first calls setDataSources.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 点击外部关闭
        setFinishOnTouchOutside(true)

        // Passing the activity lets the adapter reach it as a Context and as the
        // CouponActionListener.
        mAdapter = GoodsShareSuccessAdapter(this)
        // 构造布局管理器
        layoutManager = VirtualLayoutManager(this)
        // 构造Adapter
        delegateAdapter = HeaderWrapAdapter(mAdapter)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = delegateAdapter
        // 更新商品列表不应该有动画，改为null
        recyclerView.itemAnimator = null
        // 商品卡片间距处理
        val ItemSpace8 = ScreenUtils.dpToPx(8f)
        val ItemSpace12 = ScreenUtils.dpToPx(12f)
        // Every item gets the same offsets: 12 dp left and right and 8 dp below, with nothing
        // above, so items are spaced by 8 dp only.
        val mItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.set(ItemSpace12, 0, ItemSpace12, ItemSpace8)
            }
        }
        recyclerView.addItemDecoration(mItemDecoration)
    }

    /**
     * Reads the launch intent; later intents reach requestData through onNewIntent.
     */
    override fun initData(savedInstanceState: Bundle?) {
        requestData(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the enter animation applies to this opening of the
        // activity.
        overridePendingTransition(AttrRes.enterAnim, 0)
        // The expression always yields null, so the base class never restores saved state; with
        // the check below, a recreated instance never rebuilds its old views.
        super.onCreate(if (savedInstanceState != null) null else savedInstanceState)
        // A non-null bundle means the system recreated the activity; it finishes at once and
        // returns before pageEntered is set, so onDestroy skips its tracking and fetch.
        if (savedInstanceState != null) {
            finish()
            return
        }
        // On API 26 the orientation requested elsewhere is left as it is; on every other level it
        // is reset to unspecified.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        pageEntered = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is kept in the saved state, so a later recreation gets no view or fragment state
        // and is closed by onCreate.
        outState.clear()
    }

    override fun onStart() {
        super.onStart()
        CpPage.enter(CpPage("page_weixiangke_share_succed"))
    }

    /**
     * Runs the reporting only for instances that reached the end of onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 没进入过界面不处理数据
        if (!pageEntered) {
            return
        }
        val jsonObject = JsonObject().apply {
            addProperty("status", if (showBtn.isChecked) "1" else "0")
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_close_sharing_success_half_window",
            jsonObject
        )
        // When the checkbox is checked on close, share info is refetched in a new MainScope that
        // the activity does not cancel, so the fetch can run on after destruction.
        if (showBtn.isChecked) {
            MainScope().launch {
                ShareRepository.fetchShareInfo()
            }
        }
    }

    /**
     * setIntent keeps the activity's intent current before the list, window size and header are
     * rebuilt from the new extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        requestData(intent)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun requestData(newIntent: Intent?) {
        if (newIntent == null) {
            return
        }

        // 接受附加数据
        val extra_shareSuccessShareData =
            newIntent.getSerializableExtra("share_goods_extra")
        if (extra_shareSuccessShareData != null && extra_shareSuccessShareData is GoodsShareSuccessShareData) {
            shareSuccessShareData = extra_shareSuccessShareData
        } else {
            return
        }
        // 接受选中的item数据
        val goodsGroupItem = newIntent.getSerializableExtra("goods_Item")
        // The selected goods is optional and is used only on the share-list branch below.
        val selectedItem = if (goodsGroupItem != null && goodsGroupItem is MixStreamGoodsGroupItem.GoodsGroupItem) {
            goodsGroupItem
        } else {
            null
        }
        // 接受列表数据
        val extra_shareSuccessData =
            newIntent.getSerializableExtra("share_goods_success_data")
        val shareData = if (extra_shareSuccessData != null && extra_shareSuccessData is GoodsShareSuccessEntity) {
            extra_shareSuccessData
        } else {
            return
        }

        // 接收到优惠券信息
        val wxkExtra =
            newIntent.getSerializableExtra("wxk_coupon")
        val wxkCoupon = if (wxkExtra != null && wxkExtra is ListItemWxkCouponModel) {
            wxkExtra
        } else {
            null
        }

        // 接收到拆红包信息
        val giftExtra =
            newIntent.getSerializableExtra("share_goods_success_gift")
        val officialGiftProfitObj = if (giftExtra != null && giftExtra is OfficialGiftProfitObj) {
            giftExtra
        } else {
            null
        }

        // The window is pinned to the bottom at full width; the height is set per branch on the
        // same attributes object and takes effect only when it is assigned back to the window.
        window.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attributes
        window.setWindowAnimations(StyleRes.bottomPopupAnimation)

        val shareSuccessData = mutableListOf<WrapItemData>()
        // Only one kind of content is shown, in order of precedence: gift info over coupon over
        // share list. The numeric first argument to WrapItemData picks the row kind for the
        // adapter.
        if (officialGiftProfitObj != null) {
            // A third of the screen height is used; with a 2400 px screen the window is 792 px
            // tall.
            attributes.height = (DeviceUtil.getScreenHeight().times(0.33)).toInt()
            val wxkCouponWrap = WrapItemData(65585, officialGiftProfitObj)
            shareSuccessData.add(wxkCouponWrap)
        } else if (wxkCoupon != null) {
            attributes.height = (DeviceUtil.getScreenHeight().times(0.33)).toInt()
            val wxkCouponWrap = WrapItemData(65584, wxkCoupon)
            shareSuccessData.add(wxkCouponWrap)

            // 渠道激励广告弹窗曝光
            val jsonObject = JsonObject().apply {
                addProperty("ad_code", wxkCoupon.adCode)
                addProperty("coupon_code", wxkCoupon.envelopeCode)
                // Coupon numbers are joined with commas, with null numbers as empty strings; if
                // details is null the field is logged as an empty string.
                val pmsCouponIds = wxkCoupon.details?.joinToString(",") { it.couponNo.orEmpty() } ?: ""
                addProperty("pms_coupon_id", pmsCouponIds)
                addProperty("scene", "12")
                addProperty("mr", wxkCoupon._tid)
                addProperty("sr", "")
            }
            EventTracker.logActivityWithParam("active_weixiangke_promo_pop_expose", jsonObject)
        } else {
            val shareList = GoodsShareSuccessUtils.getShareSuccessDataList(shareData)
            val displayCount = shareList.size
            // Three or more rows take 55% of the height and fewer take 43%; on a 2400 px screen
            // that is 1320 px or 1032 px. The selected goods row added below is not counted.
            if (displayCount >= 3) {
                attributes.height = (DeviceUtil.getScreenHeight().times(0.55)).toInt()
            } else {
                attributes.height = (DeviceUtil.getScreenHeight().times(0.43)).toInt()
            }
            shareSuccessData.addAll(shareList)
            if (selectedItem != null) {
                // 添加推广商品
                shareSuccessData.add(WrapItemData(65568, selectedItem))
            }
        }
        // Without assigning it back, the height set in the branches above would not reach the
        // window.
        window.attributes = attributes
        mAdapter?.adCode = shareSuccessShareData?.adCode
        // Replaces the adapter's rows on each call, so a new intent shows only its own content.
        mAdapter?.setDataSources(shareSuccessData)

        // 处理等级数据
        val gradeInfo = shareData.gradeInfo
        // With no grade info the header views keep their existing text and visibility.
        if (gradeInfo != null) {
            // 只有分享成长值不为空才展示
            if (!TextUtils.isEmpty(gradeInfo.shareScore)) {
                // Builds "+", the score and the unit as one string with fixed dp sizes; for a
                // score of "15" it shows "+15成长值", with "+" at 16 dp and the rest at 20 dp.
                val shareText = SpannableStringBuilder()
                val inText = SpannableString("+")
                inText.setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                shareText.append(inText)

                val shareScore = SpannableString(gradeInfo.shareScore)
                shareScore.setSpan(AbsoluteSizeSpan(20, true), 0, gradeInfo.shareScore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                shareText.append(shareScore)

                val shareScoreUnit = SpannableString("成长值")
                // The span covers all three characters of the unit text.
                shareScoreUnit.setSpan(AbsoluteSizeSpan(20, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                shareText.append(shareScoreUnit)
                shareGradeText.text = shareText

                shareGradeTips.text = gradeInfo.shareFinish
                shareGradeText.visibility = View.VISIBLE
                shareGradeTips.visibility = View.VISIBLE
            } else {
                shareGradeText.visibility = View.GONE
                shareGradeTips.visibility = View.GONE
            }

            // Renders gradeDesc with its placeholder part colored in the highlight color; how the
            // placeholder is matched is up to ViewUtils.
            val gradeDescText = ViewUtils.getFormatColorText(
                gradeInfo.gradeDesc,
                gradeInfo.gradeDescPlaceholder,
                ContextCompat.getColor(BaseApplication.getAppContext(), DimenRes.highlightColor)
            )
            shareGradeDesc.text = gradeDescText

            // 特权信息处理
            val gradeRightInfo = gradeInfo.gradeRightInfo
            // The second description line is shown only when there is right info with a non-empty
            // gradeRightDesc.
            if (gradeRightInfo != null && !TextUtils.isEmpty(gradeRightInfo.gradeRightDesc)) {
                /**
                 * 存在两种情况链接跳转和弹窗
                 */
                shareGradeDesc2.visibility = View.VISIBLE
                shareGradeDesc2.text = gradeRightInfo.gradeRightDesc
                // A non-empty detailUrl is routed as a link (logged as type '1'); otherwise the
                // award dialog opens only if userGradeAdvert is present (logged as type '2'), and
                // with neither the tap does nothing.
                shareGradeDesc2.setOnClickListener { _ ->
                    if (!TextUtils.isEmpty(gradeRightInfo.detailUrl)) {
                        // 发起网络跳转
                        UrlRouterManager.getInstance().startRoute(this, gradeRightInfo.detailUrl)
                        val jsonObj = JsonObject()
                        jsonObj.addProperty("type", '1')
                        EventTracker.logActivityWithParam(
                            "active_weixiangke_share_succed_equity_click",
                            jsonObj
                        )
                    } else {
                        // 发起弹窗
                        gradeRightInfo.userGradeAdvert?.apply {
                            // The grade and dan strings are turned into numbers by NumberUtils;
                            // inside apply, the unqualified arguments are read from
                            // userGradeAdvert.
                            UserLevelAwardDialog(
                                this@GoodsShareSuccessActivityV2,
                                danCouponList,
                                prizeFullDesc,
                                gradeDanFullDesc,
                                gradeDanDesc,
                                buttonDesc,
                                false,
                                NumberUtils.parseInt(grade),
                                NumberUtils.parseInt(dan),
                                "",
                                false,
                                GoodsShareSuccessDialogCallback(this@GoodsShareSuccessActivityV2, this)
                            ).show()
                            val jsonObj = JsonObject()
                            jsonObj.addProperty("type", '2')
                            EventTracker.logActivityWithParam(
                                "active_weixiangke_share_succed_equity_click",
                                jsonObj
                            )
                        }
                    }
                }
            } else {
                shareGradeDesc2.visibility = View.GONE
            }
        }

        // Set on every call, even with no grade info, in which case a tap does nothing; the
        // listener replaces the previous one, so it always shows the desc from the latest entity.
        shareGradeTips.setOnClickListener {
            val info = gradeInfo ?: return@setOnClickListener
            // The dialog appends a fixed note to the grade desc: the reward growth value is an
            // estimate and the task center's share task decides.
            val commonDialog = CommonNormalDialog(this@GoodsShareSuccessActivityV2, "",
                info.desc + "\n分享奖励成长值为预估值，实际以任务中心分享任务为准",
                "我知道了", null
            )
            commonDialog.show()
        }

        // Logged once for each successful requestData, including each new intent that gets past
        // the early returns.
        val jsonObject = JsonObject().apply {
            addProperty("ad_code", shareSuccessShareData?.adCode)
            addProperty("product_id", shareSuccessShareData?.goodsId)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_share_succed_expose",
            jsonObject
        )
    }

    override fun onShareBtnClick(couponModel: ListItemWxkCouponModel) {
        // The view model receives the activity as well, to perform the share.
        mSurprisedCouponViewModel.shareCoupon(couponModel, this)
        val jsonObject = JsonObject().apply {
            addProperty("ad_code", shareSuccessShareData?.adCode)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_share_succed_coupon_click",
            jsonObject
        )
    }

    override fun onSubscribeBtnClick(
        toSubscribe: Int,
        data: ListItemWxkCouponModel,
        position: Int
    ) {
        // The adapter position is stored on the model before it is passed to requestSubscribe.
        data._position = position

        // 如果是订阅, 需要判断通知是否开启, 如果没有开启则弹框引导开启
        if (toSubscribe == 1 && !ScreenUtils.isNotificationEnabled()) {
            PushPermissionHelper.showPushPermissionDialog(
                11, "jxhb",
                null, this
            ) { requestCode, resultCode, intent ->
                if (requestCode == 11) {
                    if (ScreenUtils.isNotificationEnabled()) {
                        mSurprisedCouponViewModel.requestSubscribe(data.activeId, toSubscribe, data)
                        mSurprisedCouponViewModel.trackSubscribeClick(data.adCode, data.activeId, toSubscribe)
                    }
                    GotoSysSetting.checkNotificationStatusAndSendCp(BaseApplication.getAppContext())
                }
            }
        } else {
            mSurprisedCouponViewModel.requestSubscribe(data.activeId, toSubscribe, data)
            mSurprisedCouponViewModel.trackSubscribeClick(data.adCode, data.activeId, toSubscribe)
        }
        // This click event is logged at once, whatever the permission dialog or the request later
        // does.
        val jsonObject = JsonObject().apply {
            addProperty("ad_code", shareSuccessShareData?.adCode)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_share_succed_coupon_subscribe_click",
            jsonObject
        )
    }

    override fun onCheckValidProduct(context: Context, data: ListItemWxkCouponModel) {
        // The coupon model is handed over as a Serializable argument under the key the fragment
        // reads.
        val fragment = QueryAvailableProductFragment()
        val bundle = Bundle()
        bundle.putSerializable("PARAMS_LIST_ITEM_WXK_COUPON_MODEL", data)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "QueryAvailableProductFragment")

        val jsonObject = JsonObject().apply {
            addProperty("adcode", data.adCode)
            addProperty("ucode", SessionUtils.getUcode())
            addProperty("activityId", data.activeId)
        }
        // Unlike the other events, this one is logged with the JSON turned into a string.
        EventTracker.logActivityWithParam("active_weixiangke_coupon_check_applicability_click", jsonObject.toString())
    }

    override fun onUnLockClick(
        context: Context,
        adCode: String?,
        activityId: String?,
        destType: String?,
        jumpUrl: String?
    ) {
        // A non-empty destType is parsed to a number for a native page jump with sharing off
        // ("0"); with no destType the jumpUrl opens in the Cordova container instead. The task
        // click is tracked in both cases.
        if (!destType.isNullOrEmpty()) {
            val mainJumpEntity = MainJumpEntity().apply {
                this.adCode = adCode
                this.destUrlType = NumberUtils.parseInt(destType)
                this.destUrl = jumpUrl
                this.isSupportShare = "0"
            }
            MainJumpController.pageJump(context, mainJumpEntity)
        } else {
            mSurprisedCouponViewModel.openCordovaActivity(context, jumpUrl)
        }
        mSurprisedCouponViewModel.trackCouponTaskClick(adCode, activityId)
    }

    /**
     * 处理广告点击事件
     * @param destUrlType 跳转类型
     * @param destUrl 跳转地址
     */
    internal fun handlerAdvertClick(
        destUrlType: Int,
        destUrl: String
    ) {
        // The router parses destUrl into params so its isSupportShare query value can be read.
        val params = UrlRouterParams()
        UrlRouterManager.getInstance().handleUrlParams(destUrl, params)

        // 取出 isSupportShare
        val supportShare = params.paramMap["isSupportShare"]
        val mainJumpEntity = MainJumpEntity().apply {
            this.destUrlType = destUrlType
            this.destUrl = destUrl
        }
        // 赋值
        if (supportShare is String) {
            mainJumpEntity.isSupportShare = supportShare
        }
        MainJumpController.pageJump(this@GoodsShareSuccessActivityV2, mainJumpEntity)
    }

}
