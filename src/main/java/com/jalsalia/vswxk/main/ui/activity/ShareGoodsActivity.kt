/*
 * Shows a bottom share panel for one product, with tabs for poster, mini program, link and, when
 * media exists, material. initData reads the ShareParamEntity extra, and requestData sends a
 * ShareCreateParam through ShareManager. ShareInfoCallback filters the response, drops the old tab
 * fragments, rebuilds pageInfos and a fresh adapter, then calls refreshData. refreshData binds the
 * commission tips, SVIP price option and channel bar, picks a tab, and refreshes the chosen
 * fragment through refreshFragmentData. The gift-coupon toggle and poster retry rerun the same
 * request. The selected tab title is saved on finish and restored on the next open.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.purchase.shareagent.ui.fragment.ShareAgentFragment
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.KeyboardUtils2
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.manager.ShareManager
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity
import com.jalsalia.vswxk.main.model.request.ShareCreateParam
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareReporter
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateLinkFragment
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateMaterialFragment
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateMaterialFragmentV2
import com.jalsalia.vswxk.main.ui.fragment.ShareCreatePosterFragment
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateSmallProgramFragment
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.share.svip.ShareSvipPriceOptionController
import com.jalsalia.vswxk.main.ui.share.svip.ShareSvipPriceOptionView
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.NewHomeGuideManager
import com.jalsalia.vswxk.main.ui.view.ShareChannelBottomView
import com.jalsalia.vswxk.main.ui.view.ShareLinkBottomView
import share.agent.ShareEventConstants
import app.gson.EventBusUtils
import events.GoodsShareFinishEvent
import events.ShareGoodsMaterialSelectedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.config.PermissionConfig
import share.tracking.ShareAiTracker

/**
 * 新的分享弹窗，包括了图文、小程序、链接、素材
 */
class ShareGoodsActivity : ShareGoodsBaseActivity() {
    /**
     * Each view is found lazily from mRootView on first access, so none may be touched before the
     * base class has inflated the layout.
     */
    private val mTabLayout: TabLayout by lazy { mRootView.findViewById(R.id.tabPageLinkTitle) }
    private val mViewPager: IndexViewPager by lazy { mRootView.findViewById(R.id.pager_list) }
    private val mCloseView: View by lazy { mRootView.findViewById(R.id.vIvClose) }
    private val mTipsView: TextView by lazy { mRootView.findViewById(R.id.tv_tips) }
    private val mTipsLayout: View by lazy { mRootView.findViewById(R.id.ll_tips_layout) }
    private val mLoadingView: LoadingLayout4Home by lazy { mRootView.findViewById(R.id.vLoadingView) }
    private val mShareChannelBottom: ShareChannelBottomView by lazy { mRootView.findViewById(R.id.shareChannelBottomView) }
    private val mShareLinkBottomView: ShareLinkBottomView by lazy { mRootView.findViewById(R.id.shareLinkBottomView) }
    private val mShareMaterialLayout: View by lazy { mRootView.findViewById(R.id.layout_share_material_content) } //素材转链，以层的方式弹出显示
    private val mLayoutCheckoutAuditCoupon: View by lazy { mRootView.findViewById(R.id.layoutCheckoutAuditCoupon) } // 结账审券礼金可领模板标记布局
    private val mCheckoutAuditCouponView: TextView by lazy { mRootView.findViewById(R.id.ivRealCopyView) } // 结账审券礼金可领模板按钮
    private val mCheckoutAuditCouponTipsView: TextView by lazy { mRootView.findViewById(R.id.auditCouponTips) } // 结账审券礼金可领模板提示
    private val mSvipPriceOptionView: ShareSvipPriceOptionView by lazy { mRootView.findViewById(R.id.sharePriceOptionView) }
    private val mSvipPriceOptionController = ShareSvipPriceOptionController()
    /**
     * Ensures the SVIP checkbox exposure is reported at most once per activity instance, even
     * though refreshData runs after every successful reload.
     */
    private var mSvipCheckboxExposeReported = false

    /**
     * Exposes the same controller instance that the activity binds to the option view, so outside
     * readers see the current selection.
     */
    val svipPriceOptionController: ShareSvipPriceOptionController
        get() = mSvipPriceOptionController

    /**
     * Stays null until the first successful response, and a new adapter replaces it on every later
     * success.
     */
    private var mPagerAdapter: NewHomeFragViewPagerAdapter? = null
    /**
     * A value of 1 requests the gift-coupon template and 0 requests the default one. It is sent as
     * queryGiftCoupon and is flipped by the audit-coupon button.
     */
    private var mQueryGiftCoupon: Int = 0
    /**
     * Pairs each tab fragment with its title. It is emptied by clearFragmentList and refilled by
     * updateTabOrderConfig on every successful response, and the titles are what
     * saveLastCurrentItem persists.
     */
    private val pageInfos: MutableList<Pair<Fragment, String>> = ArrayList()

    private class ShareInfoCallback(private val activity: ShareGoodsActivity, private val onAction: ((Boolean) -> Unit)?) : BaseApiCallback() {
        override fun onSuccess(any: Any, code: Int, msg: String?) {
            // The callback can arrive after the user has closed the panel, so it returns before
            // touching any views or fragments.
            if (activity.isFinishing || activity.isDestroyed) return
            ProgressDialogHelper.dismissDialog()
            // Only code 1 carrying a ShareInfoNewEntity counts as success. Anything else shows the
            // message and the error state, and reports false so a pending toggle can roll back.
            if (code != 1 || any !is ShareInfoNewEntity) {
                ToastUtils.showToast(msg)
                activity.mLoadingView.showError(code)
                ProgressDialogHelper.dismissDialog()
                onAction?.invoke(false)
                return
            }
            // Unsupported poster styles are removed before anything else reads the entity.
            activity.mShareInfoNewEntity = activity.filterData(any)
            if (activity.mShareInfoNewEntity.shareInfo != null) {
                val params = JsonObject()
                val shareCode = activity.mShareInfoNewEntity.shareInfo.shareCode
                if (!TextUtils.isEmpty(shareCode)) {
                    params.addProperty("share_code", shareCode)
                }
                params.addProperty("ad_code", activity.shareParamEntity.adCode)
                params.addProperty("type", activity.shareParamEntity.type)
                EventTracker.logActivityWithParam("active_weixiangke_share_panel_info", params)
            }
            // The previous response's fragments must leave the FragmentManager before new ones are
            // created. Otherwise stale pages would stay attached beside the new adapter's pages.
            activity.clearFragmentList()
            activity.mShareInfoNewEntity.sr = activity.shareParamEntity.tid
            activity.updateTabOrderConfig()

            // A new adapter is built on every success instead of reusing the old one, so the pager
            // and TabLayout always match the freshly built pageInfos.
            activity.mPagerAdapter = NewHomeFragViewPagerAdapter(activity.supportFragmentManager)
            activity.mViewPager.adapter = activity.mPagerAdapter
            activity.mTabLayout.setupWithViewPager(activity.mViewPager)

            activity.mViewPager.setCanScroll(true)
            activity.mPagerAdapter?.setPages(activity.pageInfos)
            // The limit equals the tab count, so every tab stays alive. With four tabs the limit
            // is 4, and switching tabs never recreates a fragment.
            activity.mViewPager.offscreenPageLimit = activity.pageInfos.size
            activity.mLoadingView.showContent()
            activity.refreshData(activity.mShareInfoNewEntity)
            // Only the value 1 enables the coupon switch, and any other value hides its layout.
            val supportGiftCoupon = activity.mShareInfoNewEntity.supportGiftCoupon == 1
            activity.updateCheckoutAuditCoupon(supportGiftCoupon, activity.mShareInfoNewEntity.supportGiftCouponDesc)
            activity.mShareChannelBottom.type = activity.mShareInfoNewEntity.getGovCp()
            // Success is reported only after the whole panel has been rebuilt.
            val action = onAction
            if (action != null) action.invoke(true)
        }

        override fun onFailed(any: Any?, code: Int, msg: String?) {
            if (activity.isFinishing) return
            ProgressDialogHelper.dismissDialog()
            ToastUtils.showToast(msg)
            if (onAction != null) {
                onAction.invoke(false)
            }
            activity.mLoadingView.showError(code)
        }

        override fun onNetWorkError(status: VipAPIStatus?) {
            if (activity.isFinishing) return
            ProgressDialogHelper.dismissDialog()
            ToastUtils.showToast(status?.message)
            if (onAction != null) {
                onAction.invoke(false)
            }
            // When the status is null, the error view gets code 0.
            activity.mLoadingView.showError(status?.code ?: 0)
        }
    }

    /**
     * Returns an empty string when no response has arrived yet or the response has no share info.
     */
    fun getShareCode(): String {
        return mShareInfoNewEntity?.shareInfo?.shareCode ?: ""
    }

    fun getPromotionContent(): String {
        // Only the first page is checked. The content is returned only if that page is a
        // ShareCreateMaterialFragmentV2, and an empty string is returned otherwise.
        val fragment = mPagerAdapter?.getItem(0)
        val fragMaterial = if (fragment is ShareCreateMaterialFragmentV2) fragment else null
        return fragMaterial?.getPromotionContent() ?: ""
    }

    fun isQueryGiftCoupon(): Boolean {
        // True only while the gift-coupon template is selected.
        return mQueryGiftCoupon == 1
    }

    fun showSvipPrice(): Boolean {
        return mSvipPriceOptionController.showSvipPrice
    }

    fun reloadSharePanelFromServerForPosterRetry() {
        // Reruns the whole query with the current mQueryGiftCoupon, which rebuilds every tab.
        requestData()
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_share_goods_new
    }

    override fun provideRequestPermission(): Array<String> {
        return PermissionConfig.storagePermissions
    }

    override fun provideBroadcastActions(): Array<String> {
        // Adds the permission-callback and share-success actions to the actions the base class
        // already listens for.
        return super.provideBroadcastActions().toMutableList().apply {
            add("ACTION_PERMISSION_CALLBACK")
            add(ShareEventConstants.SHARE_SUCCESS)
        }.toTypedArray()
    }

    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)
        if (action == "ACTION_PERMISSION_CALLBACK") {
            // The callback travels as a serializable extra under the same key as the action. It
            // runs only when storage permission is already open; otherwise permission validation
            // starts instead.
            val callback = intent.getSerializableExtra("ACTION_PERMISSION_CALLBACK") as ShareAgentFragment.PermissionCallback?
            if (isOpenStoragePermission) {
                callback?.onPermissionGranted()
            } else {
                startValidatePermission()
            }
        }
    }

    private fun clearFragmentList() {
        // The removal is committed and then executed at once, so the fragments are gone before the
        // caller adds new ones. If any step throws, the exception is swallowed and pageInfos keeps
        // its entries.
        try {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            for (item in pageInfos) {
                ft.remove(item.first!!)
            }
            ft.commitAllowingStateLoss()
            fm.executePendingTransactions()
            pageInfos.clear()
        } catch (e: Exception) {
        }
    }

    //对素材数据过滤
    private fun filterData(shareInfoNewEntity: ShareInfoNewEntity): ShareInfoNewEntity {
        // Keeps the supported posters in their original order. For example, three posters whose
        // second style is unsupported become a list of two. A null or empty list is left
        // untouched.
        val posterInfoList: MutableList<ShareInfoNewBase.PosterInfoVo> = ArrayList()
        val posterInfos: MutableList<ShareInfoNewBase.PosterInfoVo>? = shareInfoNewEntity.posterInfos
        if (posterInfos != null && posterInfos.isNotEmpty()) {
            val size = posterInfos.size
            for (i in 0 until size) {
                if (shareInfoNewEntity.isPosterSupportStyle(posterInfos[i])) {
                    posterInfoList.add(posterInfos[i])
                }
            }
            shareInfoNewEntity.posterInfos = posterInfoList
        }

        return shareInfoNewEntity
    }

    fun refreshFragmentData(position: Int) {
        // Only fragments that implement ShareFragmentActions are refreshed. launchWhenResumed
        // defers the work until that fragment is resumed.
        val fragment = mPagerAdapter?.getItem(position)
        if (fragment is ShareGoodsBaseActivity.ShareFragmentActions) {
            fragment.lifecycleScope.launchWhenResumed {
                // The fragment is refreshed first, so the command and link it returns next reflect
                // the new entity. The channel bar is then pointed at this position.
                fragment.refresh(mShareInfoNewEntity)
                mShareChannelBottom.currentItem = position
                mShareChannelBottom.updateCopyView(fragment.getCommand(),fragment.getLinkUrl())
                // Channels load asynchronously. The home guide is shown only after they load, and
                // only when isHomeGuide is "1".
                fragment.initShareChannel {
                    mShareChannelBottom.refreshShareChannel(it, fragment.fragmentTag)
                    //执行新版分享弹窗的引导
                    if (TextUtils.equals("1", shareParamEntity?.isHomeGuide)){
                        NewHomeGuideManager.showShareChannelGuideIfNeed(mShareChannelBottom.getShareChannelView())
                    }
                }
            }
        }
    }

    /**
     * Supplies extra tracking data only when the first page is a ShareCreateMaterialFragmentV2,
     * and null otherwise.
     */
    private fun getExtendEventsMap() : Map<String, String>? {
        val fragment = mPagerAdapter?.getItem( 0)
        val fragPoster = if (fragment is ShareCreateMaterialFragmentV2) fragment else null
        fragPoster?.let { return it.createExtendEventMap() }
        return null
    }

    private fun getLastCurrentItem(): Int {
        // The stored value is a tab title, not an index, so it still works when the tab order
        // changes. For example, a stored "小程序" with tabs 图文, 小程序, " 链接" gives 1. The link title
        // contains a leading space, and the match must be exact.
        val title = KvStore.getDefault().getString("KEY_SHARE_TITLE")
        if (TextUtils.isEmpty(title) || pageInfos.isEmpty()) {
            return 0
        }
        for (i in pageInfos.indices) {
            if (TextUtils.equals(title, pageInfos[i].second)) {
                return i
            }
        }

        return 0
    }

    @SuppressLint("SetTextI18n")
    private fun refreshData(shareInfoNewEntity: ShareInfoNewEntity?) {
        if (shareInfoNewEntity == null) {
            ProgressDialogHelper.dismissDialog()
            return
        }
        // Both tips views start hidden and become visible only when a commission value is present.
        mTipsLayout.visibility = View.INVISIBLE
        mTipsView.visibility = View.GONE
        mTipsView.typeface = FontManager.getInstance().typeface
        val shareInfo = shareInfoNewEntity.shareInfo
        if (shareInfo != null) {
            val rebate = shareInfo.rebate
            if (rebate != null) {
                val sign = rebate.sign
                val commissionValue = rebate.commissionValue
                if (!TextUtils.isEmpty(commissionValue)) {
                    mTipsView.visibility = View.VISIBLE
                    mTipsLayout.visibility = View.VISIBLE
                    // The sign "%" produces the ratio sentence, so the value "10" ends as "10%".
                    // Any other sign is placed before the value in the estimated-earnings
                    // sentence.
                    mTipsView.text = if (TextUtils.equals(sign, "%")) "分享本商品佣金比例为$commissionValue$sign" else "分享本商品预估可得佣金$sign$commissionValue"
                }
            }
        }
        // The controller must be bound to the new entity before the view reads it. The exposure
        // check then relies on the controller's fresh visibility.
        mSvipPriceOptionController.bindEntity(shareInfoNewEntity)
        mSvipPriceOptionView.bind(mSvipPriceOptionController)
        reportSvipCheckboxShowIfNeeded()
        // 定位tab
        val tabIndex = shareParamEntity?.tabIndex
        // A tabIndex that is null or -1 falls back to the tab title saved last time. Any index
        // outside the tab range becomes 0; for example, 5 with three tabs gives 0.
        var targetPosition = if (tabIndex == null || tabIndex == -1) getLastCurrentItem() else tabIndex
        if (targetPosition < 0 || targetPosition >= pageInfos.size) {
            targetPosition = 0
        }
        // The pager has just received a new adapter, so the selection is posted to its message
        // queue rather than set immediately.
        mViewPager.post(Runnable { mViewPager.currentItem = targetPosition })
        // This one entity is shared by the material link view's channel refresh and by the item
        // clicks it forwards to the channel bar.
        val mShareStartEntity = ShareStartEntity()
        mShareStartEntity.shareStyle = 5
        mShareStartEntity.isEnableWxMiniPro = false // 不支持小程序
        mShareStartEntity.shareMask = 0xFF
        // The field is read here instead of the parameter. When called from the callback, both
        // refer to the same object.
        mShareInfoNewEntity?.let { entity ->
            mShareChannelBottom.pagerAdapter = mPagerAdapter
            mShareChannelBottom.goodsId = entity.goodsId
            mShareChannelBottom.adCode = getAdCode()
            mShareChannelBottom.targetId = entity.goodsId
            mShareChannelBottom.onlyCommand = entity.onlyCommand
            mShareChannelBottom.smallLinkUrl = entity.shareInfo?.shortLink
            mShareChannelBottom.shareCode = entity.shareInfo?.shareCode
            mShareChannelBottom.detailUrl = entity.detailUrl
            mShareChannelBottom.vipPrice = entity.vipPrice
            mShareChannelBottom.commission = shareParamEntity?.commission
            mShareChannelBottom.contentId = shareParamEntity?.contentId
            mShareChannelBottom.cat1stId = entity.cat1stId
            mShareChannelBottom.cat2ndId = entity.cat2ndId
            mShareChannelBottom.cat3rdId = entity.cat3rdId
            mShareChannelBottom.brandStoreSn = entity.brandStoreSn
            mShareChannelBottom.spuId = entity.spuId
            mShareChannelBottom.visibility = View.VISIBLE

            // Opening material share fills the link bottom view from this entity and then shows
            // the material layer above the panel.
            mShareChannelBottom.mClickMaterialShare = {
                mShareLinkBottomView.setAdCode(getAdCode())
                mShareLinkBottomView.setGoodsId(shareInfoNewEntity.goodsId)
                mShareLinkBottomView.setType(shareInfoNewEntity.getGovCp())
                mShareLinkBottomView.updateCopyView(entity.onlyCommand,entity.shareInfo?.cpsUrl, entity.shareInfo?.shortLink)
                mShareLinkBottomView.setExtendsMap(getExtendEventsMap())
                mShareLinkBottomView.refreshShareChannel(mShareStartEntity)
                mShareMaterialLayout.visibility = View.VISIBLE
            }
        }

        //素材点击分享channel
        mShareLinkBottomView.setOnItemClickListener(object : ShareChannelBottomView.ShareItemClickListener {
            // Clicks in the material layer are handled by the main channel bar, using the shared
            // ShareStartEntity.
            override fun onShareItemClick(shareAppInfo: ShareAppInfo?) {
                mShareChannelBottom.clickShareItem(shareAppInfo, mShareStartEntity, true)
            }
        })
        // Tapping the layer outside its content hides it again.
        mShareMaterialLayout.setOnClickListener {
            mShareMaterialLayout.visibility = View.GONE
        }

        // The tab visible right now is refreshed immediately. If the posted selection later moves
        // to another tab, onPageSelected refreshes that tab as well.
        refreshFragmentData(mViewPager.currentItem)
    }

    private fun reportSvipCheckboxShowIfNeeded() {
        // Nothing is reported while the option is hidden, so a later reload that shows the option
        // can still report once.
        if (mSvipCheckboxExposeReported || !mSvipPriceOptionController.optionVisible) {
            return
        }
        mSvipCheckboxExposeReported = true
        ShareAiTracker.reportSvipCheckboxShow(
            mShareInfoNewEntity,
            mAdCode,
            mSvipPriceOptionController.showSvipPrice
        )
    }

    private fun onSvipPriceSelectionChanged(selected: Boolean) {
        // Does nothing before the first response arrives. The tab label is mapped to a tracker
        // code before reporting.
        val entity = mShareInfoNewEntity ?: return
        val currentTabTitle = mPagerAdapter?.getPageTitle(mViewPager.currentItem)?.toString()
        ShareAiTracker.reportSvipCheckboxToggle(
            entity.goodsId,
            ShareAiTracker.mapTabLabelToCode(currentTabTitle),
            selected,
            entity.svipPrice
        )
        // The cached lightartData is cleared so that the current tab rebuilds from the entity with
        // the new price choice.
        entity.lightartData = null
        refreshFragmentData(mViewPager.currentItem)
    }

    private fun requestData(onAction: ((success: Boolean) -> Unit)? = null) {
        if (intent == null) {
            finish()
        }
        // The loading view is shown before any request work starts. Every outcome then replaces it
        // with content or an error.
        mLoadingView.showLoading()
        TaskUtils.execTaskWithDefaults({
            // Without parameters no request can be built, so a generic error with code -101 is
            // shown and a pending toggle is told it failed.
            if (shareParamEntity == null) {
                if (isFinishing) {
                    return@execTaskWithDefaults
                }
                onAction?.invoke(false)
                ToastUtils.showToast("开小差了,请重试")
                ProgressDialogHelper.dismissDialog()
                mLoadingView.showError(-101)
                return@execTaskWithDefaults
            }
            val param = ShareCreateParam()
            param.goodsId = shareParamEntity?.goodsId
            param.landUrl = shareParamEntity?.landUrl
            param.schemeCode = shareParamEntity?.schemeCode
            param.adCode = shareParamEntity?.adCode
            param.entranceInfo = shareParamEntity?.entranceInfo
            param.mediaId = shareParamEntity?.mediaId
            param.queryWxQRCode = "0" // 默认不查小程序
            param.rid = shareParamEntity?.rid
            // 使用持久化的变量值，切换模板后需要
            param.queryGiftCoupon = mQueryGiftCoupon
            param.giftCouponId = shareParamEntity?.giftCouponId
            param.contentId = shareParamEntity?.contentId
            // These base-class fields are updated on every request, before the query. For example,
            // the SVIP exposure report reads mAdCode.
            mOriginid = shareParamEntity?.origin_id
            this.entryId = shareParamEntity?.entry_id
            mAdCode = shareParamEntity?.adCode
            // onAction is passed through so the callback can report the result back to a pending
            // coupon toggle.
            ShareManager.getInstance().queryShareInfo(param, ShareInfoCallback(this,onAction))
        })
    }

    private fun saveLastCurrentItem() {
        // Stores the title rather than the index, and stores null when no adapter exists yet.
        val title = mPagerAdapter?.getPageTitle(mViewPager.currentItem)?.toString()
        KvStore.getDefault().setString("KEY_SHARE_TITLE", title)
    }

    private fun updateCheckoutAuditCoupon(isHasAuditCoupon: Boolean, auditCouponTips: String?) {
        // The button offers the opposite of the current template: "切换默认模板" while the coupon
        // version is active, and "切换带礼金版" otherwise.
        if (isHasAuditCoupon) {
            mLayoutCheckoutAuditCoupon.visibility = View.VISIBLE
            mCheckoutAuditCouponTipsView.text = auditCouponTips ?: "当前分享可领取礼金"
            if (mQueryGiftCoupon == 1) {
                mCheckoutAuditCouponView.text = "切换默认模板"
                mCheckoutAuditCouponTipsView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_share_checkout_audit_coupon, 0, 0, 0)
            } else {
                mCheckoutAuditCouponView.text = "切换带礼金版"
                mCheckoutAuditCouponTipsView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_share_cash_coupon_tips, 0, 0, 0)

            }
            // The flag is flipped before the request so that requestData sends the new value. If
            // the request fails it is flipped back; for example, 0 becomes 1, and on failure
            // returns to 0.
            mCheckoutAuditCouponView.setOnClickListener {
                mQueryGiftCoupon = if (mQueryGiftCoupon == 1) 0 else 1
                requestData { success ->
                    if (!success) {
                        mQueryGiftCoupon = if (mQueryGiftCoupon == 1) 0 else 1
                    }
                }
            }
        } else {
            mLayoutCheckoutAuditCoupon.visibility = View.GONE
        }
    }

    private fun updateTabOrderConfig() {
        // The order is a comma-separated list of tokens. For example, "link,poster" yields tabs "
        // 链接" then "图文".
        val shareOrder = AppGlobalConfig.shareOrder
        AppLog.debug(ShareGoodsActivity::class.java, "shareOrder: $shareOrder")
        if (!shareOrder.isNullOrEmpty()) {
            val splits = shareOrder.split(",")
            // Unknown tokens are skipped, and a repeated token adds a second tab of that kind. The
            // material tab needs a non-empty mediaInfoList.
            for (item in splits) {
                if ("poster" == item) {
                    pageInfos.add(Pair(ShareCreatePosterFragment(), "图文"))
                } else if ("miniProgram" == item) {
                    pageInfos.add(Pair(ShareCreateSmallProgramFragment(), "小程序"))
                } else if ("link" == item) {
                    pageInfos.add(Pair(ShareCreateLinkFragment(), " 链接"))
                } else if ("material" == item) {
                    if (!mShareInfoNewEntity.mediaInfoList.isNullOrEmpty()) {
                        pageInfos.add(Pair(ShareCreateMaterialFragment(), "素材"))
                    }
                }
            }
        } else {
            // Without a configured order, the tabs are poster, mini program and link, plus
            // material when media exists.
            pageInfos.add(Pair(ShareCreatePosterFragment(), "图文"))
            pageInfos.add(Pair(ShareCreateSmallProgramFragment(), "小程序"))
            pageInfos.add(Pair(ShareCreateLinkFragment(), " 链接"))
            if (!mShareInfoNewEntity.mediaInfoList.isNullOrEmpty()) {
                pageInfos.add(Pair(ShareCreateMaterialFragment(), "素材"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register call in onCreate, so no events reach a
        // destroyed activity.
        EventBusUtils.unregister(this)
        RealTimeCardManager.checkClickShareCancelFlag()
    }

    override fun onResume() {
        super.onResume()
        // The page view is tagged with entrance_info only when the share extra is present and has
        // the expected type.
        val cpPage = CpPage("page_weixiangke_share_panel")
        intent?.let { i ->
            (i.getSerializableExtra("share_goods_extra") as? ShareParamEntity)?.let { entity ->
                val params = JsonObject()
                params.addProperty("entrance_info", entity.entranceInfo)
                CpPage.property(cpPage, params)
            }
        }
        CpPage.enter(cpPage)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is set before super.onCreate so that it applies to this launch.
        overridePendingTransition(R.anim.share_panel_enter, 0);
        super.onCreate(savedInstanceState)
        // On API 26 the portrait lock is not requested, and the panel follows the current
        // orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        SignTaskZoneShareReporter.ensureRegistered()
        EventBusUtils.register(this)
    }

    /**
     * Every finish that goes through this override plays the exit animation and saves the current
     * tab title. This includes the close button and the share-finished event.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.share_panel_exit)
        saveLastCurrentItem()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sizes the window as a full-width sheet anchored to the bottom, at 92% of the screen
        // height. For example, a 2000-pixel screen gives a height of 1840.
        setFinishOnTouchOutside(true)
        val window = window
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = (DeviceUtil.getScreenHeight() * 0.92).toInt()
        window.attributes = lp
        window.setWindowAnimations(R.style.ShareWindowAnimation)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing or null extra closes the panel before any request is made.
        shareParamEntity = intent.getSerializableExtra("share_goods_extra") as ShareParamEntity?
        if (shareParamEntity == null) {
            finish()
            return
        }
        // 使用持久化的变量值，切换模板后需要
        mQueryGiftCoupon = shareParamEntity?.queryGiftCoupon?.toIntOrNull() ?: 0
        requestData()
        // The real-time card manager receives the card config and goods id as soon as parameters
        // are known, without waiting for the query.
        shareParamEntity?.let {
            RealTimeCardManager.updatePreCouponPosition(it.realCardConfigId, it.goodsId)
        }
    }

    override fun initListener() {

        // The close event is logged with the product and ad code before the panel finishes.
        mCloseView.setOnClickListener {
            val params = JsonObject()
            params.addProperty("product_id", shareParamEntity?.goodsId)
            params.addProperty("ad_code", shareParamEntity?.adCode)
            EventTracker.logActivityWithParam("active_weixiangke_share_window_close", params)
            finish()
        }

        // Retry from the error view reruns the full query with the current template flag.
        mLoadingView.setOnRetryClickListener { requestData() }
        // Selection flows from view to controller to activity. A user check goes to setSelected,
        // and the controller's change callback triggers the report and the tab refresh.
        mSvipPriceOptionController.onSelectionChanged = { selected ->
            onSvipPriceSelectionChanged(selected)
        }
        mSvipPriceOptionView.onUserCheckedChange = { isChecked ->
            mSvipPriceOptionController.setSelected(isChecked, true)
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Each tab switch hides the keyboard, refreshes the new fragment and logs its title as
            // dest_tab.
            override fun onPageSelected(position: Int) {
                KeyboardUtils2.hideKeyboard(rootView)
                refreshFragmentData(position)
                val title = mPagerAdapter?.getPageTitle(position)?.toString() ?: ""
                val params = JsonObject()
                params.addProperty("dest_tab", title)
                EventTracker.logActivityWithParam("active_weixiangke_switch_promotion_type", params.toString())
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    /**
     * The panel closes when a share-finished event is posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsShareFinishEvent(event: GoodsShareFinishEvent) {
        finish()
    }

    /**
     * When a material is chosen, the current tab is refreshed so that its command and channels
     * match the choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareGoodsMaterialSelectedEvent(event: ShareGoodsMaterialSelectedEvent) {
        refreshFragmentData(mViewPager.currentItem)
    }

}
