/*
 * Drives the income tab: it lazily inflates one layout, loads an income summary and several
 * optional modules, and renders amounts, the withdraw-notice switch and the gift-price entry.
 * requestLoadData is the one refresh entry, reached from onCreate, pull-to-refresh, the retry
 * button, tab changes, a registered receiver and several broadcasts. A withdrawal starts at the
 * apply button. IncomeTaxController queries account status and keeps it as shared state, and the
 * code then walks it through migration, binding, authorization and status dialogs until
 * showIncomeApplyDialog opens the withdraw sheet. The final submission comes back as a broadcast,
 * and requestIncomeApply turns the server status code into pages, dialogs or toasts.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpFrontBack
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.IrregularDialog
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshScrollView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.manager.WorkWeChatPopupManager
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity
import com.jalsalia.vswxk.main.model.entity.AdSwitchContent
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.entity.ClearAuthEntity
import com.jalsalia.vswxk.main.model.entity.IncomeApplyEntity
import com.jalsalia.vswxk.main.model.entity.IncomeSummaryEntity
import com.jalsalia.vswxk.main.model.entity.RtApplyInfo
import com.jalsalia.vswxk.main.model.request.IncomeApplyParam
import com.jalsalia.vswxk.main.model.requestandresponse.BuildChangeEntranceUrl
import com.jalsalia.vswxk.main.model.requestandresponse.CommissionSetUserSwitchModel
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import com.jalsalia.vswxk.main.model.requestandresponse.UserChangeAccountStatus
import com.jalsalia.vswxk.main.ui.controller.IncomeDialogController
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController
import com.jalsalia.vswxk.main.ui.fragment.WithDrawFragment
import com.jalsalia.vswxk.main.ui.fragment.WithdrawAdvertDialogFragment
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult
import com.jalsalia.vswxk.main.ui.repository.IncomeRepository
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.view.NoticeView
import com.jalsalia.vswxk.table.ui.IncomeGoodsAnalyzeView
import com.jalsalia.vswxk.table.ui.IncomeGoodsRecommendView
import com.jalsalia.vswxk.table.ui.IncomeOnlineActivityView
import com.jalsalia.vswxk.table.ui.IncomeOrderEffectViewStub
import com.jalsalia.vswxk.table.ui.IncomeSaleTeamViewStub
import com.jalsalia.vswxk.table.ui.viewmodel.IncomeHomeViewModel
import com.jalsalia.vswxk.utils.ExposeScrollChangeListener
import com.jalsalia.vswxk.utils.FragmentUtils as FragmentHelper
import com.jalsalia.vswxk.utils.MainTab
import com.jalsalia.vswxk.utils.NavLifecycleManager

import app.res3.SessionUtils
import broadcast.LocalBroadcastHelper
import app.broadcast.BroadcastActions
import app.image.FrescoHelper
import income.OtherIncomeNavigator
import report.ReportsApi
import toast.ToastHelper
import app.albedor.PageTracking
import app.session.SessionActions

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * The inflate lint is suppressed because rootViewStub and the popup layouts are inflated with a
 * null parent; the root layout is then handed back from onCreateView.
 */
@SuppressLint("InflateParams")
class IncomeHomeFragment : BaseCommonFragment() {
    companion object {
        /**
         * activityResultBlock matches only this request code, so anything launched to change
         * notification settings must use this value for the withdraw-notice switch to be toggled
         * on return.
         */
        const val NOTIFICATION_REQUEST_CODE = 11
    }

    // 收入页分析模块：近期效果
    private var incomeOrderEffectViewStub: IncomeOrderEffectViewStub? = null
    // 收入页分析模块：商品推荐
    private var incomeGoodsRecommendView: IncomeGoodsRecommendView? = null
    // 收入页分析模块：线上活动
    private var incomeOnlineActivityView: IncomeOnlineActivityView? = null
    // 收入页分析模块：商品数据分析
    private var incomeGoodsAnalyzeView: IncomeGoodsAnalyzeView? = null
    // 收入页促销员模块
    private var incomeSalesTeamViewStub: IncomeSaleTeamViewStub? = null
    /**
     * Read once when the fragment is constructed; the two amount TextViews apply it in their lazy
     * initialisers the first time each of them is touched.
     */
    private val mNumberTypeFace: Typeface? = FontManager.getInstance().typeface
    /**
     * Every view field below is a lazy lookup on rootViewStub, so touching any of them inflates
     * the whole layout on first use, even before onCreateView has run.
     */
    private val mPullScrollView by lazy {
        rootViewStub.findViewById<PullToRefreshScrollView>(R.id.pull_to_refresh_view)
    }
    private val mContainerView by lazy { rootViewStub.findViewById<View>(R.id.container_view) }
    private val mEnablePrice by lazy {
        rootViewStub.findViewById<TextView>(R.id.income_fragment_enable_price).apply {
            typeface = mNumberTypeFace
        }
    }
    private val mApplyBtn by lazy { rootViewStub.findViewById<TextView>(R.id.income_fragment_apply_btn) }
    private val mIncomeMoneyText by lazy {
        rootViewStub.findViewById<TextView>(R.id.income_fragment_total_money).apply {
            typeface = mNumberTypeFace
        }
    }
    private val mHeadLayout by lazy { rootViewStub.findViewById<LinearLayout>(R.id.head_layout) }
    /**
     * The badge shows only while KvStore's KEY_MY_CLIENT_TAG is not 1. Tapping the badge or the
     * client button hides it.
     */
    internal val mNewMyClientTag by lazy { rootViewStub.findViewById<ImageView>(R.id.new_my_client_tag) }
    private val mIncomeAmountDesc by lazy { rootViewStub.findViewById<TextView>(R.id.income_fragment_enable_price_desc) }
    /**
     * Scoped to this fragment; its checkPriceStatus LiveData is observed in initData and drives
     * updateGiftPriceBtn.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[IncomeHomeViewModel::class.java] }
    private val mMyClientBtn: View by lazy { rootViewStub.findViewById<TextView>(R.id.my_client_btn) }
    private val mApplyHistoryBtn: View by lazy { rootViewStub.findViewById<TextView>(R.id.income_fragment_apply_history) }
    private val mApplyHistoryNewText: View by lazy { rootViewStub.findViewById<TextView>(R.id.income_fragment_apply_history_new) }

    private val mGiftPriceBtn: View by lazy {
        rootViewStub.findViewById<TextView>(R.id.gift_price_btn)
    }
    private val mGiftPriceNewTag by lazy {
        rootViewStub.findViewById<View>(R.id.income_fragment_gift_price_new)
    }

    /**
     * Shares space with the gift-price new tag: updateGiftPriceBtn shows this dot only while that
     * tag is hidden, and swaps its drawable between the expiry and recharge icons.
     */
    private val mRedDontGiftPriceView : ImageView by lazy { rootViewStub.findViewById<ImageView>(R.id.first_recharge_red_dot) }

    /**
     * Both animations are loaded once with the application context and reused; showGoTopView
     * clears whatever is running before it starts the other one.
     */
    private val topViewEnter =
            AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    R.anim.anim_back_to_top_view_enter
            )
    private val topViewExit =
            AnimationUtils.loadAnimation(
                    BaseApplication.getAppContext(),
                    R.anim.anim_back_to_top_view_exit
            )
    /**
     * Retry shows the spinner and reruns the full refresh. Only onSuccess of
     * requestIncomeSummaryCallBack switches back to content, so a failed summary leaves this
     * layout in whatever state it had.
     */
    private val mLoadingLayout by lazy {
        rootViewStub.findViewById<LoadingLayout4Home>(R.id.loading_layout).apply {
            showBackBtn(false)
            setOnRetryClickListener {
                this@apply.showLoading()
                requestLoadData()
            }
        }
    }
    private val noticeView by lazy {
        rootViewStub.findViewById<NoticeView>(R.id.notice_view).apply { setPlace("3") }
    }
    private val effectViewContainer by lazy<ViewGroup> {
        rootViewStub.findViewById(R.id.effect_view_container)
    }
    private val couponViewContainer by lazy { rootViewStub.findViewById<FrameLayout>(R.id.income_coupon) }
    private val incomeGoodsRecommendContainer by lazy {
        rootViewStub.findViewById<FrameLayout>(R.id.income_goods_recommend_container)
    }
    private val incomeOnlineActivityContainer by lazy {
        rootViewStub.findViewById<FrameLayout>(R.id.income_online_activity_container)
    }
    private val incomeGoodsAnalyzeContainer by lazy {
        rootViewStub.findViewById<FrameLayout>(R.id.income_goods_analyze_container)
    }
    private val openNotificationTipsTv by lazy {
        rootViewStub.findViewById<TextView>(R.id.open_notification_tips_text)
    }
    private val salesTeamViewContainer by lazy<ViewGroup> {
        rootViewStub.findViewById(R.id.sales_team_view_container)
    }
    private val goTopView by lazy { rootViewStub.findViewById<ImageView>(R.id.back_to_top) }

    /**
     * Gate for requestIncomeSummary. compareAndSet raises it before a request, and each of the
     * three methods of requestIncomeSummaryCallBack lowers it, so a refresh arriving while a
     * summary is in flight skips the summary.
     */
    private val loadingIncomeSummary = AtomicBoolean()

    /**
     * Counts finished requests for the page-speed monitor. speedMonitor finishes the monitor when
     * the count is exactly 2, and the count is never reset, so later refreshes only push it past
     * 2.
     */
    private var requestedCount = 0

    /**
     * Inflated with a null parent from fragmentActivity. The same instance is returned by
     * onCreateView and stored in mRootView, which is why provideLayoutResId returns 0.
     */
    private val rootViewStub: View by lazy {
        LayoutInflater.from(fragmentActivity).inflate(R.layout.fragment_income_home, null)
    }

    internal var mIsFirstLoad: Boolean = true
    /**
     * Latest summary, null until the first successful response. History links, the invite link,
     * the notice switch and the withdraw steps read it, and applyOnclick returns silently while it
     * is null.
     */
    internal var mIncomeSummaryData: IncomeSummaryEntity? = null

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it is only live while the
     * view exists.
     */
    private val refreshPageReceiver: RefreshPageReceiver = RefreshPageReceiver()

    /**
     * In this class it is set only after the advert image has preloaded, and it is cleared at the
     * start of every requestWithdrawAdvert, so status 17 shows the advert dialog only when the
     * latest preload succeeded.
     */
    internal var withdrawSuccessAdvert: Advert? = null
    /**
     * Taken from the withdraw-submit broadcast and replaced only when that broadcast carries a
     * non-null context. showFaceVerifyTipsDialog needs it to find the activity that hosts its
     * dialog.
     */
    private var withdrawContext: WithDrawFragment.IContext? = null

    /**
     * One listener serves every click target set in initTextView. Ids without a branch here fall
     * through to the empty else, and a null view is ignored.
     */
    private val onMultiClickListener: OnMultiClickListener by lazy {
        object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                if (v == null) {
                    return
                }
                when (v.id) {
                    R.id.income_fragment_apply_btn -> {
                        // Starts the withdraw chain: the account-status result lands in
                        // checkAccountStatusCallBack, which stores it and picks the next dialog or
                        // step.
                        IncomeTaxController.getInstance().queryBaseInfo(checkAccountStatusCallBack)
                    }

                    R.id.income_fragment_apply_history,
                    R.id.income_fragment_apply_history_new -> {
                        // Nothing opens until a summary with a non-empty record URL has loaded;
                        // the _new variant of the history entry takes the same branch.
                        val applyRecordH5Url = mIncomeSummaryData?.applyRecordH5Url
                        if (!applyRecordH5Url.isNullOrEmpty()) {
                            MainController.CordovaH5ActivityBuilder(activity, applyRecordH5Url)
                                    .startActivity()
                        }
                    }

                    R.id.income_fragment_order_update_flag -> {
                        onAllOrderClick()
                    }

                    R.id.user_invite_reward -> {
                        onInviteIncomeClick()
                    }

                    R.id.my_client_btn -> {
                        // Hides the client badge before navigating, so it stays hidden on return
                        // even though KvStore already marked it as seen.
                        mNewMyClientTag.visibility = View.GONE
                        EventTracker.logActivity("active_vs_income_user_manager")
                        JumpIntentController.pageJumpActor(
                                MainController.getMyClientListActivityIntent(requireContext()),
                                requireContext()
                        )
                    }

                    R.id.open_notification_tips_text -> {
                        // Flips the server-side withdraw-notice switch according to the value in
                        // the current summary.
                        requestSetUserSwitch()
                    }

                    else -> {}
                }
            }
        }
    }

    // 开启系统通知设置后返回时，同步提现提醒开关
    internal val activityResultBlock: (Int, Int, Intent?) -> Unit by lazy {
        { requestCode: Int, _: Int, _: Intent? ->
            if (requestCode == NOTIFICATION_REQUEST_CODE) {
                // Result code and data are not inspected: any return with
                // NOTIFICATION_REQUEST_CODE toggles the switch from the current summary value,
                // just as tapping the tips text does.
                requestSetUserSwitch()
            }
        }
    }

    /**
     * Every outcome calls speedMonitor and lowers loadingIncomeSummary, so the page monitor moves
     * on and the next refresh can run even after a failure. Views are touched only while
     * FragmentUtils.isActive reports the fragment attached.
     */
    private val requestIncomeSummaryCallBack: BaseApiCallback =
            object : BaseApiCallback() {
                override fun onFailed(vipAPIStatus: VipAPIStatus?) {
                    val isEnable: Boolean = FragmentUtils.isActive(this@IncomeHomeFragment, activity)
                    if (isEnable) {
                        // Ends the pull-down animation on a server failure; onNetWorkError below
                        // does not call it.
                        mPullScrollView.onPullDownRefreshComplete()
                    }
                    speedMonitor()
                    loadingIncomeSummary.getAndSet(false)
                }

                override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
                    super.onNetWorkError(vipAPIStatus)
                    speedMonitor()
                    loadingIncomeSummary.getAndSet(false)
                }

                override fun onSuccess(any: Any?) {
                    super.onSuccess(any)
                    val isEnable = FragmentUtils.isActive(this@IncomeHomeFragment, activity)
                    if (isEnable) {
                        // Content replaces the loading state on any success. A payload that is not
                        // an IncomeSummaryEntity still ends the pull but leaves the numbers as
                        // they were.
                        mLoadingLayout.showContent()
                        mPullScrollView.onPullDownRefreshComplete()
                        if (any is IncomeSummaryEntity) {
                            refreshIncomeSummaryViewData(any)
                        }
                    }
                    speedMonitor()
                    loadingIncomeSummary.getAndSet(false)
                }
            }

    /**
     * Internal, and also handed to queryBaseInfo again by doClearAuthData after a successful
     * clear, so the flow re-enters here with fresh status. Each method first dismisses the
     * ProgressDialogHelper dialog.
     */
    internal val checkAccountStatusCallBack: BaseApiCallback =
            object : BaseApiCallback() {
                override fun onFailed(vipAPIStatus: VipAPIStatus?) {
                    ProgressDialogHelper.dismissDialog()
                    // The server message is shown as is, so a null status gives whatever
                    // ToastUtils does with a null message.
                    ToastUtils.showLongToast(vipAPIStatus?.message)
                }

                override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
                    ProgressDialogHelper.dismissDialog()
                    ToastUtils.showLongToast(
                            vipAPIStatus?.message ?: "网络异常，请稍后重试！"
                    )
                }

                override fun onSuccess(any: Any?) {
                    ProgressDialogHelper.dismissDialog()
                    if (FragmentUtils.isActive(this@IncomeHomeFragment, activity)) {
                        if (any is AccountStatusEntity) {
                            // Stored on the controller singleton so that handleUserApplySubmit,
                            // applyOnclick, showIncomeApplyDialog, showWithdrawDialog and
                            // requestIncomeApply all read this same instance later.
                            IncomeTaxController.getInstance().accountStatus = any
                            // A non-empty refusal reason takes priority over every other field: it
                            // is placed into an HTML string resource and shown in a simple dialog,
                            // and nothing else happens.
                            if (!TextUtils.isEmpty(any.applyNotAllowedReason)) {
                                //  弹框提示
                                val result =
                                        Html.fromHtml(
                                                getString(R.string.applyNotAllowedReason, any.applyNotAllowedReason)
                                        )

                                showNewSimpleDialogShow("", result)
                            } else {
                                // needMoveToVipPay 1:需要进行实名认证迁移 0:不需要实名认证迁移
                                when (any.needMoveToVipPay) {
                                    // Migration required: the server-configured description is
                                    // used when non-empty, otherwise the default string resource;
                                    // the dialog's agree button calls doClearAuthData.
                                    1 -> {
                                        var moveToVipPayDesc =
                                                if (TextUtils.isEmpty(
                                                                MainManager.getServerConfig()
                                                                        ?.wxkAppGeneralCfgProps
                                                                        ?.moveToVipPayDesc
                                                        )
                                                ) {
                                                    getString(R.string.default_clear_auth)
                                                } else
                                                        MainManager.getServerConfig()
                                                                ?.wxkAppGeneralCfgProps
                                                                ?.moveToVipPayDesc

                                        showClearAuthDialog(moveToVipPayDesc)
                                    }

                                    // No migration needed, so the flow goes on by user type.
                                    0 -> {
                                        handleUserApplySubmit()
                                    }

                                    else -> {
                                        // Any other needMoveToVipPay value stops the flow with an
                                        // error toast.
                                        ToastUtils.showLongToast("数据错误,请重新操作")
                                    }
                                }
                            }
                        }
                    }
                }
            }

    /**
     * Reads the status stored by checkAccountStatusCallBack. userType 1 goes through the
     * account-link and auth checks, 2 goes straight to applyOnclick, and any other value does
     * nothing.
     */
    private fun handleUserApplySubmit() {
        val accountStatusEntity =
                IncomeTaxController.getInstance()
                        .accountStatus
        when (accountStatusEntity.userType) {
            1 -> validateUseStatus(accountStatusEntity)
            2 -> applyOnclick()
            else -> {
            }
        }
    }

    /**
     * b2cUserId above 0 continues to withDrawWorkFollow, exactly 0 opens the bind dialog, and a
     * negative id or a null model does nothing.
     */
    private fun validateUseStatus(model: AccountStatusEntity?) {
        if (model != null) {
            val b2cUserId = model.b2cUserId
            if (b2cUserId > 0) {
                withDrawWorkFollow(model)
            } else if (b2cUserId == 0) {
                showBindVipAccountDialog(model)
            }
        }
    }

    /**
     * Proceeds only when payRealnameAuthStatus is 2 and payNameauthType is 1 or 2; any other mix
     * shows the upgrade dialog, whose extra button routes to the verify page with login required.
     * Type 1 also needs permitToUsePayInfo, or the authorize screen opens instead. Example: type 2
     * with status 2 goes to permitToUser, and type 1 with status 1 shows the upgrade dialog.
     */
    internal fun withDrawWorkFollow(model: AccountStatusEntity?) {
        if (model == null) {
            return
        }
        val payNameauthType = model.payNameauthType
        if ((payNameauthType == 1 && model.payRealnameAuthStatus == 2) ||
                        (payNameauthType == 2 && model.payRealnameAuthStatus == 2)
        ) {
            if (payNameauthType == 1 && model.payRealnameAuthStatus == 2) {
                // 授权权限
                if (model.permitToUsePayInfo) {
                    permitToUser(model)
                } else {
                    IncomeTaxController.getInstance().startVipPayAuthorizeActivity(context)
                }
            } else if (payNameauthType == 2 && model.payRealnameAuthStatus == 2) {
                permitToUser(model)
            }
        } else {
            IncomeDialogController.getInstance()
                .showAccountUpgradeDialog(
                    context,
                    object : IrregularDialog.IrregularDialogListener {
                        override fun onCancelClick(v: View?) {
                            IncomeDialogController.getInstance().dismissDialog()
                        }

                        override fun onExtraClick(v: View?) {
                            val urlRouterParams = UrlRouterParams()
                            urlRouterParams.pageUrl = "wxkrouter://user/user_info_verify"
                            urlRouterParams.isNeedLogin = true
                            UrlRouterManager.getInstance()
                                .startRoute(this@IncomeHomeFragment.requireContext(), urlRouterParams)
                        }
                    }
                )
        }
    }

    /**
     * Dispatches on statusAndMsg.status as a string: "1" applies, "0" opens the tax activity at
     * status 0, "2", "3" and "9" show dialogs, "5" shows the HTML message, and "10" routes to
     * mobile binding. A null statusAndMsg or any other value does nothing.
     */
    private fun permitToUser(model: AccountStatusEntity) {
        val statusAndMsg = model.statusAndMsg ?: return
        if (TextUtils.equals("1", statusAndMsg.status)) {
            applyOnclick()
        } else if (TextUtils.equals("0", statusAndMsg.status)) {
            IncomeTaxController.getInstance().startIncomeTaxActivityWithStatus(context, 0)
        } else if (TextUtils.equals("2", statusAndMsg.status)) {
            // Left button goes on to applyOnclick, right button opens the tax activity at status
            // 3; the dialog is dismissed after either.
            val viewer =
                    DialogViewer(
                            activity,
                            "",
                            0,
                            statusAndMsg.msg,
                            getString(R.string.dialog_confirm),
                            getString(R.string.btn_text_ok)
                    ) { select, isLeftButton, isRightButton ->
                        if (isRightButton) {
                            IncomeTaxController.getInstance()
                                .startIncomeTaxActivityWithStatus(this@IncomeHomeFragment.context, 3)
                        } else if (isLeftButton) {
                            applyOnclick()
                        }
                        select!!.dismiss()
                    }
            viewer.setMessageGravity(Gravity.CENTER)
            viewer.show()
        } else if (TextUtils.equals("3", statusAndMsg.status)) {
            // 弹框显示信息：取消 重新提交
            val generalCommonDialog =
                    GeneralCommonDialog(
                            context,
                            statusAndMsg.msg,
                            "取消",
                            "重新提交",
                            object : GeneralCommonDialog.GeneralDialogListener {
                                override fun onSubmitClick(v: View?) {}

                                override fun onLeftClick(v: View?) {}

                                // Only the right button acts. It opens the tax activity at status
                                // 3 using the clicked view's context, which may be null if the
                                // view is.
                                override fun onRightClick(v: View?) {
                                    IncomeTaxController.getInstance()
                                        .startIncomeTaxActivityWithStatus(v?.context, 3)
                                }
                            }
                    )
            generalCommonDialog.show()
        } else if (TextUtils.equals("5", statusAndMsg.status)) {
            //  弹框提示
            val result = Html.fromHtml(statusAndMsg.msg)

            showNewSimpleDialogShow("", result)
        } else if (TextUtils.equals("9", statusAndMsg.status)) {
            // Only the right button acts and opens the tax activity at status 9; cancel just
            // dismisses.
            val viewer =
                    DialogViewer(
                            activity,
                            "",
                            0,
                            statusAndMsg.msg,
                            getString(R.string.cancel),
                            getString(R.string.btn_text_ok)
                    ) { select, isLeftButton, isRightButton ->
                        if (isRightButton) {
                            IncomeTaxController.getInstance()
                                .startIncomeTaxActivityWithStatus(this@IncomeHomeFragment.context, 9)
                        }
                        select!!.dismiss()
                    }
            viewer.setMessageGravity(Gravity.CENTER)
            viewer.show()
        } else if (TextUtils.equals("10", statusAndMsg.status)) { // 绑定联系方式
            // Status "10" leaves the withdraw flow and routes to the mobile-binding page.
            UrlRouterManager.getInstance()
                .startRoute(requireContext(), "wxkrouter://user/bind_mobile")
        }
    }

    /**
     * Loading starts here, before onCreateView, which works because every view is reached through
     * the lazily inflated rootViewStub. The speed monitor is started first so speedMonitor can
     * finish it, and the same string resource is the key in both calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pageName = BaseApplication.getAppContext().getString(R.string.msg_something_went_wrong)
        ToastHelper.startMonitor(pageName) { result -> PageTracking.reportPageLoad(result) }
        // At this point incomeOrderEffectViewStub, the analysis views and incomeSalesTeamViewStub
        // are still null, so the safe calls in requestLoadData skip them and only the summary,
        // advert and gift-price requests go out.
        requestLoadData()
        val stub = IncomeOrderEffectViewStub(this)
        val effectView = stub.getRootView()
        // Attaches the effect view only when it has no parent yet, clearing the container first so
        // it never holds more than this one view.
        if (effectView?.parent == null) {
            if (effectViewContainer.childCount != 0) {
                effectViewContainer.removeAllViews()
            }
            effectViewContainer.addView(effectView)
        }
        // With analysis off, the recommend view lives inside the effect stub's pages, so each page
        // change moves it into that page's container.
        stub.setPageChangeListener { _, _ ->
            if (!isIncomePageAnalyzeEnabled()) {
                attachIncomeGoodsRecommendView(stub.getGoodsRecommendContainer())
            }
        }
        incomeOrderEffectViewStub = stub
        // Must run after incomeOrderEffectViewStub is assigned, because the recommend view may be
        // placed in that stub's container and is also handed to the stub.
        setupIncomeGoodsRecommendView()
        setupIncomeOnlineActivityView()
        setupIncomeGoodsAnalyzeView()
        // Created here but not requested until the next requestLoadData, since the earlier call
        // saw this field as null.
        incomeSalesTeamViewStub = IncomeSaleTeamViewStub(fragmentActivity)
        initTopView()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The same action is also listed in provideBroadcastActions. If both deliver,
        // requestLoadData runs twice and loadingIncomeSummary drops the second summary request
        // while the first is in flight.
        val intentFilter = IntentFilter(BroadcastActions.refreshIncomeDataAction)
        activity?.registerReceiver(refreshPageReceiver, intentFilter)
        mRootView = rootViewStub
        return rootViewStub
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown is stopped together with the view, and the receiver registered in
        // onCreateView is released here.
        incomeOnlineActivityView?.stopCountDown()
        activity?.unregisterReceiver(refreshPageReceiver)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isShowing drives the page event in onResume and decides whether advert dialogs may
        // appear.
        isShowing = isVisibleToUser
    }

    /**
     * Only the actions with a branch here act beyond the super call; the others listed in
     * provideBroadcastActions, such as logout or the order point change, get no extra handling.
     */
    override fun onReceiveBroadcast(action: String?, intent: Intent?) {
        super.onReceiveBroadcast(action, intent)
        if (action?.isNotEmpty() == true) {
            when (action) {
                SessionActions.ACTION_LOGIN_SUCCESS,
                SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
                SessionActions.ACTION_REGISTER_SUCCESS,
                "USER_TAX_AUTHSTATUS", BroadcastActions.refreshIncomeDataAction -> requestLoadData()

                SessionActions.ACTION_ADD_PAYINFO_SUCCESS -> {
                    // Calls the navigator directly and does not pass the loadingIncomeSummary
                    // gate, yet its callback still lowers the flag and calls speedMonitor.
                    OtherIncomeNavigator.getInstance().requestIncomeSummary(requestIncomeSummaryCallBack)
                }

                SessionActions.ACTION_REALNAME_OCR_SUCCESS -> {
                    // After OCR succeeds the flow resumes at the apply step, which opens either
                    // the change explanation or the withdraw dialog.
                    applyOnclick()
                }

                BroadcastActions.withdrawSubmitAction -> {
                    // Missing extras give null card data and a false face flag, which go unchanged
                    // into the apply request.
                    val cardNo = intent?.getStringExtra("KEY_WITHDRAW_CARDNO")
                    val bankName = intent?.getStringExtra("KEY_WITHDRAW_BACKNAME")

                    val faceVerifySuccess =
                            intent?.getBooleanExtra("FACE_VERIFY_SUCCESS", false) ?: false
                    val iContext =
                            intent?.getSerializableExtra("withdrawActivityContext") as
                                    WithDrawFragment.IContext?
                    if (iContext != null) {
                        this.withdrawContext = iContext
                    }
                    requestIncomeApply(cardNo, bankName, faceVerifySuccess)
                }

                BroadcastActions.withdrawChangeSuccessAction -> {
                    // Reopens the apply decision with the amount from the stored summary; the
                    // summary is unwrapped with !!, so it has to be loaded before this broadcast
                    // arrives.
                    val canApplyIncome = mIncomeSummaryData!!.canApplyIncome
                    showIncomeApplyDialog(canApplyIncome)
                }

                BroadcastActions.withdrawButtonClickAction -> {
                    // Simulates the user's tap, so the whole account-status chain starts again
                    // through onMultiClickListener.
                    mApplyBtn.performClick()
                }
            }
        }
    }

    /**
     * When the tab is showing and the activity count is 1, it returns early and skips both the
     * page event and showHomeDialog. When the tab is not showing, only showHomeDialog runs.
     */
    override fun onResume() {
        super.onResume()
        VSLog.debug("IncomeFragment onResume")
        if (isShowing) {
            if (CpFrontBack.getActivityCount() == 1) {
                return
            }
            if (HomeViewManager.getInstance().mainTab == MainTab.INCOME) {
                enterCpPage()
            }
        }
        showHomeDialog()
    }

    /**
     * Header alpha rises linearly from 0 at the top to 1 at 30dp of scroll. For example, halfway
     * through those 30dp the alpha is 0.5, and beyond them it stays at 1. The back-to-top button
     * appears once scrollY passes 500dp.
     */
    private fun doChangeScrollStatus(scrollY: Int) {
        val offsetAlpha = 1f.coerceAtMost(scrollY / (ScreenUtils.dip2px(30f) * 1f))
        mHeadLayout.alpha = offsetAlpha
        if (scrollY > DensityUtils.dp2px(500)) {
            showGoTopView(true)
        } else {
            showGoTopView(false)
        }
    }

    /**
     * Posted to the button's queue and guarded by its current visibility, so each enter or exit
     * animation runs once per state change and not on every scroll event.
     */
    private fun showGoTopView(isShow: Boolean) {
        goTopView.post {
            if (isShow) {
                if (goTopView.visibility != View.VISIBLE) {
                    goTopView.visibility = View.VISIBLE
                    goTopView.clearAnimation()
                    goTopView.startAnimation(topViewEnter)
                }
            } else if (goTopView.visibility != View.GONE) {
                goTopView.visibility = View.GONE
                goTopView.clearAnimation()
                goTopView.startAnimation(topViewExit)
            }
        }
    }

    /**
     * Hooks every click target to the shared multi-click listener. The notification tips start
     * hidden and are shown only once refreshIncomeSummaryViewData fills them.
     */
    private fun initTextView() {
        rootViewStub.findViewById<TextView>(R.id.income_fragment_apply_rule)
                .setOnClickListener(onMultiClickListener)
        mApplyHistoryNewText.setOnClickListener(onMultiClickListener)
        mApplyHistoryBtn.setOnClickListener(onMultiClickListener)
        rootViewStub.findViewById<TextView>(R.id.income_fragment_order_update_flag)
                .setOnClickListener(onMultiClickListener)
        rootViewStub.findViewById<ViewGroup>(R.id.sales_team_title_view)
                .setOnClickListener(onMultiClickListener)
        // The invite entry's visibility comes from the startup flag, read once when the view is
        // set up.
        val userInviteReward = rootViewStub.findViewById<TextView>(R.id.user_invite_reward)!!
        userInviteReward.visibility =
                if (AppStartupManager.getInstance().isInviteReward) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        userInviteReward.setOnClickListener(onMultiClickListener)
        rootViewStub.findViewById<TextView>(R.id.income_fragment_disdata_analyze)
                .setOnClickListener(onMultiClickListener)
        mMyClientBtn.setOnClickListener(onMultiClickListener)
        mApplyBtn.setOnClickListener(onMultiClickListener)
        openNotificationTipsTv.visibility = View.GONE
        openNotificationTipsTv.setOnClickListener(onMultiClickListener)
    }

    /**
     * Pull-down reruns the full refresh; its completion is signalled by the summary callback
     * calling onPullDownRefreshComplete.
     */
    private val mRefreshListener =
            object : PullToRefreshBase.OnRefreshListener<ScrollView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>) {
                    requestLoadData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>) {}
            }

    /**
     * The content view is removed from the pull wrapper before being added to the inner
     * ScrollView, since a view can have only one parent and addView would throw otherwise. The
     * expose listener watches both scroll and layout changes, and a separate scroll listener feeds
     * scrollY to the header fade.
     */
    private fun initScrollView() {
        mPullScrollView.setPullRefreshEnabled(true)
        val scrollView = mPullScrollView.refreshableView!!
        scrollView.isFillViewport = true
        mPullScrollView.removeView(mContainerView)
        scrollView.addView(mContainerView)
        mPullScrollView.setOnRefreshListener(mRefreshListener)
        val exposeScrollChangeListener = ExposeScrollChangeListener(mPullScrollView)
        mPullScrollView.viewTreeObserver!!.addOnScrollChangedListener(
                exposeScrollChangeListener
        )
        mPullScrollView.viewTreeObserver!!.addOnGlobalLayoutListener(
                exposeScrollChangeListener
        )
        mPullScrollView.viewTreeObserver!!.addOnScrollChangedListener {
            doChangeScrollStatus(scrollView.scrollY)
        }
    }

    private fun initTopView() {
        goTopView.setOnClickListener { scrollToTop() }
    }

    /**
     * Posted so the scroll happens after any pending layout of the inner ScrollView.
     */
    private fun scrollToTop() {
        mPullScrollView.post {
            mPullScrollView.refreshableView?.scrollTo(0, 0)
        }
    }

    /**
     * With notifications enabled, the client button and the _new history entry are shown;
     * otherwise only the plain history button. Both history ids take the same branch in the click
     * listener.
     */
    private fun initUserCustomerView() {
        if (AppGlobalConfig.isNotifyEnabled) {
            mMyClientBtn.visibility = View.VISIBLE
            mApplyHistoryBtn.visibility = View.GONE
            mApplyHistoryNewText.visibility = View.VISIBLE
            showNewMyClientTag()
        } else {
            mNewMyClientTag.visibility = View.GONE
            mMyClientBtn.visibility = View.GONE
            mApplyHistoryBtn.visibility = View.VISIBLE
            mApplyHistoryNewText.visibility = View.GONE
        }
    }

    /**
     * Shows the badge only once: the first display stores KEY_MY_CLIENT_TAG as 1 and later calls
     * return early.
     */
    private fun showNewMyClientTag() {
        if (KvStore.getInstance().getInt("KEY_MY_CLIENT_TAG") == 1) {
            return
        }
        mNewMyClientTag.visibility = View.VISIBLE
        mNewMyClientTag.setOnClickListener { mNewMyClientTag.visibility = View.GONE }
        KvStore.getInstance().setInt("KEY_MY_CLIENT_TAG", 1)
    }

    /**
     * @param flag 1 表示订单有更新，需要刷新订单缓存
     */
    private fun gotoFlutterOrderPage(flag: Int) {
        // The flag goes into the route's query, for example 1 gives isUpdateOrderCache=1.
        UrlRouterManager.getInstance()
                .startRoute(requireContext(), "wxkrouter://user/order_list?isUpdateOrderCache=${flag}")
    }

    /**
     * Appends to the base actions instead of replacing them; a null or empty base array just
     * yields this list, and duplicates are not filtered.
     */
    override fun provideBroadcastActions(): Array<String> {
        val actions = super.provideBroadcastActions()
        val list: MutableList<String> = ArrayList()
        if (actions != null && actions.isNotEmpty()) {
            list.addAll(actions)
        }
        list.add("ACTION_API_EFFECTS_REQUEST")
        list.add("ACTION_COMMISSION_CANAPPLY")
        list.add(SessionActions.ACTION_LOGIN_SUCCESS)
        list.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
        list.add(SessionActions.ACTION_REGISTER_SUCCESS)
        list.add(BroadcastActions.orderTodayPointChangeAction)
        list.add(SessionActions.ACTION_LOGOUT)
        list.add("key_today_orders_change_ponit_show")
        list.add(SessionActions.ACTION_ADD_PAYINFO_SUCCESS)
        list.add(SessionActions.ACTION_REALNAME_OCR_SUCCESS)
        list.add(BroadcastActions.withdrawSubmitAction)
        list.add("USER_TAX_AUTHSTATUS")
        list.add(BroadcastActions.withdrawChangeSuccessAction)
        list.add(BroadcastActions.refreshIncomeDataAction)
        list.add(BroadcastActions.withdrawButtonClickAction)
        return list.toTypedArray()
    }

    private fun enterCpPage() {
        // for CP
        val enter = CpPage("page_weixiangke_income")
        CpPage.enter(enter)
    }

    /** 初始化view */
    override fun initView(rootView: View) {
        // Click listeners and the scroll view are set up before the status-bar sizing, and
        // initUserCustomerView comes last since it depends on the config flag only.
        initTextView()
        initScrollView()
        val topView = rootViewStub.findViewById<View>(R.id.top_view)
        // 设置状态栏高度
        val statusBarHeight = ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())
        val params = topView.layoutParams
        params.height = statusBarHeight
        mHeadLayout.setPadding(0, statusBarHeight, 0, 0)
        AndroidUtils.setViewMargins(
                mLoadingLayout,
                0,
                0,
                statusBarHeight + topView.resources.getDimensionPixelSize(R.dimen.common_title_height),
                0
        )
        initUserCustomerView()
    }

    /**
     * Each switch to this tab refreshes all data, sends the page event again, and re-checks the
     * popup, home dialog and coupon view.
     */
    override fun onTabChange() {
        StatusBarHelper.setStatusBarColorCompat(fragmentActivity, Color.TRANSPARENT, true)
        requestLoadData()
        enterCpPage()
        WorkWeChatPopupManager.checkStartShowDialogIfNeed(this)
        showHomeDialog()
        NavLifecycleManager.checkShowCouponView(lifecycleScope, couponViewContainer)
    }

    /**
     * Reselecting the tab only scrolls to the top and does not reload.
     */
    override fun onTabReselected() {
        scrollToTop()
    }

    /** 请求数据 */
    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        noticeView.showNoticeView()
        ReportsApi.getInstance().reset()
        mViewModel.checkPriceStatus.observe(viewLifecycleOwner) {
            updateGiftPriceBtn(it!!)
        }
    }

    /**
     * A hidden entry hides both badges and stops here. Otherwise the new tag shows until the first
     * tap stores KEY_GIFT_PRICE_TAG as 1, and only then may the red dot show, preferring the
     * expiry icon over the recharge reminder. Example: tag already seen, expiresSoonDesc empty and
     * officialRechargeRemind true gives the recharge icon.
     */
    private fun updateGiftPriceBtn(data: CheckPriceResult) {
        mGiftPriceBtn.visibility = if (data.canShow) View.VISIBLE else View.GONE
        if (!data.canShow) {
            mGiftPriceNewTag.visibility = View.GONE
            mRedDontGiftPriceView.visibility = View.GONE
            return
        }
        // The tap opens the H5 page and also marks the new tag as seen, hiding both badges
        // straight away.
        mGiftPriceBtn.setOnClickListener {
            JumpIntentController.pageJumpActor(
                MainController.CordovaH5ActivityBuilder(requireContext() , data.url)
                    .setSupportShare("0")
                    .setAction("giftPrice")
                    .build().intent , context
            )
            mGiftPriceNewTag.visibility = View.GONE
            KvStore.getInstance().setInt("KEY_GIFT_PRICE_TAG", 1)
            mRedDontGiftPriceView.visibility = View.GONE
        }
        if (KvStore.getInstance().getInt("KEY_GIFT_PRICE_TAG", 0) == 1) {
            mGiftPriceNewTag.visibility = View.GONE
        } else {
            mGiftPriceNewTag.visibility = View.VISIBLE
        }
        val hasExpiredDesc = !data.expiresSoonDesc.isNullOrEmpty()
        if (mGiftPriceNewTag.visibility == View.VISIBLE) {
            mRedDontGiftPriceView.visibility = View.GONE
        } else if(hasExpiredDesc){
            mRedDontGiftPriceView.setImageResource(R.drawable.ic_gif_price_serve_expires)
            mRedDontGiftPriceView.visibility = View.VISIBLE
        } else if(data.officialRechargeRemind){
            mRedDontGiftPriceView.setImageResource(R.drawable.ic_recharge_halo)
            mRedDontGiftPriceView.visibility = View.VISIBLE
        } else {
            mRedDontGiftPriceView.visibility = View.GONE
        }
    }

    /**
     * The one refresh entry. The effect stub is force-refreshed before its data is requested, and
     * its onFinish together with the summary callback are the two completions speedMonitor waits
     * for. The activity and analyze modules refresh only while the startup flag enables analysis.
     */
    fun requestLoadData() {
        requestIncomeSummary()
        incomeOrderEffectViewStub?.forceRefresh()
        incomeOrderEffectViewStub?.requestData(object : IncomeOrderEffectViewStub.RequestCallback {
            override fun onFinish() {
                speedMonitor()
            }
        })
        if (isIncomePageAnalyzeEnabled()) {
            incomeOnlineActivityView?.requestData()
            incomeGoodsAnalyzeView?.requestData()
        }
        requestSalesTeamData()
        requestCheckGiftPriceStatus()
    }

    /**
     * Skipped when the session is not remembered, so the gift-price entry keeps its last state.
     */
    private fun requestCheckGiftPriceStatus() {
        if (SessionUtils.isRemembered()) {
            mViewModel.requestCheckGiftPriceStatus()
        }
    }

    /**
     * A non-empty team list attaches the stub's view the first time only, since it is added only
     * while it has no parent. A null or empty response clears the container and the section
     * disappears.
     */
    private fun requestSalesTeamData() {
        incomeSalesTeamViewStub?.requestData(this, object : IncomeSaleTeamViewStub.LoadCallback {
            override fun callBack(entity: IncomeSalesTeamContent.Entity?) {
                if (!entity?.teamDataList.isNullOrEmpty()) {
                    val view = incomeSalesTeamViewStub?.view
                    if (view?.parent == null) {
                        if (salesTeamViewContainer.childCount != 0) {
                            salesTeamViewContainer.removeAllViews()
                        }
                        salesTeamViewContainer.addView(view)
                    }
                    return
                }
                salesTeamViewContainer.removeAllViews()
            }

        })
    }

    /**
     * Builds the request from the broadcast extras plus paymentType from the stored account
     * status, which an earlier status query must have set. Status 1 is immediate success, 14 asks
     * for face verification, 15 and 16 show a failure reason, 17 is the submitted result, and any
     * other code toasts statusName.
     */
    private fun requestIncomeApply(cardNo: String?,
        bankName: String?, faceVerifySuccess:  Boolean) {
        val param = IncomeApplyParam()
        param.faceVerifyFlag = faceVerifySuccess
        param.bankcardInternalNo = cardNo
        param.bankInfo = bankName
        val accountStatus = IncomeTaxController.getInstance().accountStatus
        param.paymentType = accountStatus.paymentType
        OtherIncomeNavigator.getInstance().applyIncome(param, object : BaseApiCallback(){
            override fun onFailed(status: VipAPIStatus?) {
                ToastUtils.showLongToast(status?.message)
            }

            override fun onNetWorkError(status: VipAPIStatus?) {
                super.onNetWorkError(status)
                ToastUtils.showLongToast("网络繁忙")
            }

            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (data is IncomeApplyEntity) {
                    when (data.status) {
                        // Refreshes the page and closes the withdraw sheet. For paymentType 5 it
                        // then opens the success page with the order number and history URL,
                        // otherwise it only toasts and logs the event.
                        1 -> {
                            requestLoadData()
                            LocalBroadcastHelper.sendAction(BroadcastActions.withdrawDialogCloseAction)
                            val currentAccountStatus = IncomeTaxController.getInstance().accountStatus
                            if (currentAccountStatus != null && currentAccountStatus.paymentType == 5) {
                                val intent = MainController.startWithdrawSuccessActivity(
                                    this@IncomeHomeFragment.context
                                )
                                intent.putExtra("KEY_WITHDRAW_ORDER_NO", data.applyId)
                                intent.putExtra(
                                    "KEY_WITHDRAW_HISTORY_URL",
                                    mIncomeSummaryData!!.applyRecordH5Url
                                )
                                startActivity(intent)
                            } else {
                                ToastUtils.showLongToast("申请提现成功")
                                EventTracker.logActivity("active_weixiangke_withdraw_success_bank")
                            }
                        }
                        // Face verification needed: the dialog uses withdrawContext, so the submit
                        // broadcast must have carried it.
                        14 -> {
                            showFaceVerifyTipsDialog(data.faceVerify2ndDesc)
                        }
                        // Both codes show the server's statusDesc in a failure dialog after
                        // closing the withdraw sheet.
                        15, 16 -> {
                            showGongMallWithdrawFailedDialog(data.statusDesc)
                        }
                        17 -> {
                            // rtPayStatus 2 opens the appeal dialog. Any other value counts as
                            // submitted and shows the preloaded advert or a dialog that links to
                            // the record, and a null rtApplyInfo only toasts. All of these then
                            // close the withdraw sheet and refresh.
                            val rtApplyInfo = data.rtApplyInfo
                            if (rtApplyInfo != null) {
                                if (rtApplyInfo.rtPayStatus == 2) {
                                    showApplyInfoFailDialog(rtApplyInfo)
                                } else {
                                    val statusName =
                                        if (TextUtils.isEmpty(data.statusName))
                                            "提现申请已提交，预计1个工作日内到账"
                                        else
                                            data.statusName
                                    if (withdrawSuccessAdvert != null &&
                                        FragmentUtils.isActive(
                                            this@IncomeHomeFragment,
                                            activity
                                        )
                                    ) {
                                        val fragment = WithdrawAdvertDialogFragment()
                                        fragment.setFragmentManager(
                                            activity!!.supportFragmentManager
                                        )
                                        val args = Bundle()
                                        args.putSerializable("advert", withdrawSuccessAdvert)
                                        args.putString("status_name", statusName)
                                        fragment.arguments = args

                                        // The advert dialog is built first but shown only while
                                        // the fragment is visible and valid; otherwise this branch
                                        // shows nothing.
                                        if (isShowing &&
                                            FragmentHelper.isFragmentValid(this@IncomeHomeFragment)
                                        ) {
                                            fragment.show()
                                        }
                                    } else {
                                        val generalCommonDialog =
                                            GeneralCommonDialog(
                                                this@IncomeHomeFragment.context,
                                                "提现申请已成功提交",
                                                statusName,
                                                "关闭",
                                                "查看提现记录",
                                                object : GeneralCommonDialog.GeneralDialogListener {
                                                    override fun onSubmitClick(v: View?) {}

                                                    override fun onLeftClick(v: View?) {}

                                                    override fun onRightClick(v: View?) {
                                                        val applyRecordH5Url =
                                                            mIncomeSummaryData?.applyRecordH5Url
                                                        if (!applyRecordH5Url.isNullOrEmpty()) {
                                                            MainController.CordovaH5ActivityBuilder(
                                                                activity,
                                                                applyRecordH5Url
                                                            ).startActivity()
                                                        }
                                                    }
                                                }
                                            )
                                        generalCommonDialog.show()
                                    }
                                }
                            } else {
                                ToastUtils.showToast(
                                    if (TextUtils.isEmpty(data.statusName))
                                        "请求错误,请重新操作"
                                    else
                                        data.statusName
                                )
                            }
                            LocalBroadcastHelper.sendAction(BroadcastActions.withdrawDialogCloseAction)

                            //刷新首页数据
                            requestLoadData()
                        }
                        else -> {
                            ToastUtils.showLongToast(
                                    if (TextUtils.isEmpty(data.statusName))
                                        "请求错误,请重新操作"
                                    else
                                        data.statusName
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Clears the cached advert first, so the previous one is not reused if this load fails. Only
     * the first entry of each list is used. The apply ad is cached for status 17, and the
     * income-page ad is shown as soon as its image loads if the fragment is still showing and
     * valid.
     */
    private fun requestWithdrawAdvert() {
        withdrawSuccessAdvert = null
        lifecycleScope.launch {
            val adBean = IncomeRepository.getIncomePageAdvertData()
            adBean ?: return@launch

            if (!CollectionUtils.isEmpty(adBean.commApplyAd)) {
                val advert: Advert? = adBean.commApplyAd?.get(0)
                if (advert != null && !TextUtils.isEmpty(advert.imgUrl)) {
                    // 图片预加载成功后才在提现成功时展示广告
                    FrescoHelper.urlRequest(advert.imgUrl)
                            .asBitmap()
                            .setCallback { loaded ->
                                if (loaded) {
                                    withdrawSuccessAdvert = advert
                                }
                            }
                            .build()
                            .load()
                }
            }
            if (!CollectionUtils.isEmpty(adBean.incomePageAd)) {
                val advert: Advert? = adBean.incomePageAd?.get(0)
                if (advert != null && !TextUtils.isEmpty(advert.imgUrl)) {
                    FrescoHelper.urlRequest(advert.imgUrl)
                            .asBitmap()
                            .setCallback { loaded ->
                                if (loaded && isShowing &&
                                    FragmentHelper.isFragmentValid(this@IncomeHomeFragment)
                                ) {
                                    val fragment = WithdrawAdvertDialogFragment()
                                    fragment.setFragmentManager(
                                        requireActivity().supportFragmentManager
                                    )
                                    val args = Bundle()
                                    args.putSerializable("advert", advert)
                                    fragment.arguments = args
                                    fragment.show()
                                }
                            }
                            .build()
                            .load()
                }
            }
        }
    }

    /** 请求入账的历史信息 */
    private fun requestIncomeSummary() {
        // compareAndSet checks and sets the flag in one step, so only one summary request runs at
        // a time; the advert reload is held back by the same gate.
        if (!loadingIncomeSummary.compareAndSet(false, true)) {
            return
        }
        OtherIncomeNavigator.getInstance().requestIncomeSummary(requestIncomeSummaryCallBack)
        requestWithdrawAdvert()
    }

    /**
     * Closes the withdraw sheet first so the failure reason is not covered, then shows it in a
     * single-button dialog.
     */
    private fun showGongMallWithdrawFailedDialog(text: String) {
        LocalBroadcastHelper.sendAction(BroadcastActions.withdrawDialogCloseAction)
        val generalCommonDialog = GeneralCommonDialog(this.context, false, "提现失败原因", text, "知道了", null)
        generalCommonDialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshIncomeSummaryViewData(entity: IncomeSummaryEntity?) {
        if (entity == null) {
            return
        }
        val isActive = FragmentUtils.isActive(this@IncomeHomeFragment, activity)
        if (!isActive) {
            return
        }
        mIncomeSummaryData = entity
        if (!TextUtils.isEmpty(entity.canApplyIncome)) {
            mEnablePrice.text = entity.canApplyIncome
        } else {
            mEnablePrice.text = "-"
        }
        if (!TextUtils.isEmpty(entity.totalIncome)) {
            mIncomeMoneyText.text = (
                "累计收入金额: " +
                    BaseApplication.getAppContext().getString(R.string.yuan_symbol) +
                    entity.totalIncome +
                    BaseApplication.getAppContext().getString(R.string.circle)
                )
        } else {
            mIncomeMoneyText.text = (
                "累计收入金额: " +
                    BaseApplication.getAppContext().getString(R.string.yuan_symbol) +
                    "-" +
                    BaseApplication.getAppContext().getString(R.string.circle)
                )
        }

        if (entity.applyAmountExplain.isNullOrEmpty()) {
            mIncomeAmountDesc.text = "可提现金额(元)"
            mIncomeAmountDesc.setCompoundDrawablesRelative(null, null, null, null)
            mIncomeAmountDesc.setOnClickListener(null)
        } else {
            mIncomeAmountDesc.text = "可提现税前金额(元)"
            val msgDrawable = ContextCompat.getDrawable(fragmentActivity, R.drawable.ic_about_msg)
            if (msgDrawable != null) {
                val textSize = mIncomeAmountDesc.textSize.toInt()
                // The icon is a square the size of the text, shifted down 1.5dp. For example, with
                // a 42px text size the bounds are 0, dp2px(1.5), 42, dp2px(1.5)+42.
                msgDrawable.setBounds(0, DensityUtils.dp2px(1.5), textSize, DensityUtils.dp2px(1.5) + textSize)
                mIncomeAmountDesc.setCompoundDrawablesRelative(null, null, msgDrawable, null)
            }
            mIncomeAmountDesc.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    val generalDialog = GeneralCommonDialog(
                        this@IncomeHomeFragment.activity, false,
                        "可提现税前金额说明", entity.applyAmountExplain,
                        "我知道了", null
                    )
                    generalDialog.show()
                }
            })
        }
        rootViewStub.findViewById<TextView>(R.id.income_order_update_unread_flag).apply {
            // The unread flag follows isOrderUpdate; onAllOrderClick clears both of them together.
            visibility = if (entity.isOrderUpdate) View.VISIBLE else View.GONE
        }
        // Only the value 1 counts as on; any other value, including 0, renders the off text, icon
        // and color.
        openNotificationTipsTv.text =
                if (1 == entity.canApplyCashNoticeSwitch) {
                    "已开启提现提醒"
                } else {
                    "开启提现提醒"
                }
        if (1 == entity.canApplyCashNoticeSwitch) {
            openNotificationTipsTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_switch_on,
                    0,
                    0,
                    0
            )
            openNotificationTipsTv.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.color_ff542e)
            )
        } else {
            openNotificationTipsTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_switch_off,
                    0,
                    0,
                    0
            )
            openNotificationTipsTv.setTextColor(
                    ContextCompat.getColor(
                            requireContext(),
                            R.color.income_sub_tips_text
                    )
            )
        }
        // The tips stay hidden until the first summary has been rendered here.
        openNotificationTipsTv.visibility = View.VISIBLE
    }

    /**
     * Example: the summary callback makes the count 1 and the effect stub's onFinish makes it 2,
     * which ends the monitor; a third completion does nothing more.
     */
    internal fun speedMonitor() {
        requestedCount++
        if (2 == requestedCount) { // 两个请求都返回后结束页面测速
            ToastHelper.finishMonitor(
                    mRootView,
                    BaseApplication.getAppContext().getString(R.string.msg_something_went_wrong)
            )
        }
    }

    /**
     * Sends the inverse of the current value: 1 sends "0", and anything else, including a missing
     * summary, sends "1". A null status in the reply counts as success, so the local entity is
     * updated and re-rendered; on error nothing changes locally.
     */
    internal fun requestSetUserSwitch() {
        val params = CommissionSetUserSwitchModel.Params()
        params.type = 1
        params.value = if (mIncomeSummaryData?.canApplyCashNoticeSwitch == 1) "0" else "1"
        MainManager.setCommissionUserSwitch(params) { _: String?, status: VipAPIStatus? ->
            if (status == null) {
                mIncomeSummaryData?.canApplyCashNoticeSwitch =
                        params.value?.toInt() ?: 0
                refreshIncomeSummaryViewData(mIncomeSummaryData)
                ToastUtils.showLongToast(
                        if (mIncomeSummaryData?.canApplyCashNoticeSwitch == 1) "已开启可提现提醒"
                        else "已取消可提现提醒功能"
                )
            }
        }
    }

    /**
     * Dims the activity window as soon as the popup is built, not when it is shown, and restores
     * alpha 1 and clears the dim flag on dismiss, so each popup built here should also be shown.
     * The content view must contain a TextView with id close.
     */
    private fun getPopupWindow(contentView: View): PopupWindow {
        val window = requireActivity().window
        val popupWindow = PopupWindow()
        popupWindow.contentView = contentView
        popupWindow.setOnDismissListener {
            if (window != null) {
                val attributes = window.attributes
                attributes.alpha = 1.0f
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.attributes = attributes
            }
        }
        contentView.findViewById<TextView>(R.id.close).setOnClickListener { popupWindow.dismiss() }
        // 弹窗显示时让背景变暗
        if (window != null) {
            val attributes = window.attributes
            attributes.alpha = 0.6f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = attributes
        }
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = android.R.style.Animation_Dialog
        return popupWindow
    }

    /**
     * Single-button variant: cancel is hidden, and the apply button, relabelled, logs the click
     * and dismisses.
     */
    private fun showErrorDialog(entity: UserChangeAccountStatus.Entity) {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_account_update, null)
        val popupWindow = getPopupWindow(v)
        v.findViewById<TextView>(R.id.title).setBackgroundResource(R.drawable.ic_has_reward_warn)
        val updateMessage = v.findViewById<TextView>(R.id.update_message)
        updateMessage.text = entity.statusDesc
        val apply = v.findViewById<TextView>(R.id.apply)
        apply.text = "知道了"
        apply.setOnClickListener {
            sendClickCp(entity.status, true)
            popupWindow.dismiss()
        }
        val cancel = v.findViewById<TextView>(R.id.cancel)
        cancel.visibility = View.GONE
        sendPopupCp(entity.status)
        popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
    }

    /**
     * The apply button asks for an entrance URL for this status and dismisses the popup only when
     * the reply arrives, opening the URL only if it is non-empty.
     */
    private fun showChangeDialog(entity: UserChangeAccountStatus.Entity) {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_account_update, null)
        val popupWindow = getPopupWindow(v)
        popupWindow.contentView = v
        val updateMessage = v.findViewById<TextView>(R.id.update_message)
        updateMessage.text = entity.statusDesc
        val apply = v.findViewById<TextView>(R.id.apply)
        apply.text = entity.buttonName
        apply.setOnClickListener {
            sendClickCp(entity.status, true)
            val params = BuildChangeEntranceUrl.Params()
            params.status = entity.status
            MainManager.buildChangeEntranceUrl(params) { entranceEntity: BuildChangeEntranceUrl.Entity?, _: VipAPIStatus? ->
                val url = entranceEntity?.changeEntranceUrl
                popupWindow.dismiss()
                if (!url.isNullOrEmpty()) {
                    MainController.CordovaH5ActivityBuilder(activity, url).startActivity()
                }
            }
        }
        val cancel = v.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener {
            sendClickCp(entity.status, false)
            popupWindow.dismiss()
        }
        sendPopupCp(entity.status)
        popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
    }

    /**
     * Statuses 1 to 3 log different events for the two buttons, 4 to 6 share one event whatever
     * the button, and any other status logs nothing.
     */
    private fun sendClickCp(status: Int, isRed: Boolean) {
        var eventId: String? = null
        when (status) {
            1 ->
                    eventId =
                            if (isRed) "active_weixiangke_withdraw_update_change_update"
                            else "active_weixiangke_withdraw_update_change_ok"
            2 ->
                    eventId =
                            if (isRed) "active_weixiangke_withdraw_nan_change_update"
                            else "active_weixiangke_withdraw_nan_change_ok"
            3 ->
                    eventId =
                            if (isRed) "active_weixiangke_withdraw_verify_id_confirm"
                            else "active_weixiangke_withdraw_verify_id_ok"
            4, 5, 6 ->
                    eventId =
                            "active_weixiangke_withdraw_nan_other_ok"
        }
        eventId?.let { EventTracker.logActivity(it) }
    }

    /**
     * Statuses 4 to 6 share one event and carry the status as a code parameter, for example status
     * 5 gives {"code":5}; any other status outside 1 to 6 logs nothing.
     */
    private fun sendPopupCp(status: Int) {
        var eventId: String? = null
        var params: Any? = null
        when (status) {
            1 -> eventId = "page_weixiangke_withdraw_update_change"
            2 -> eventId = "page_weixiangke_withdraw_nan_change"
            3 -> eventId = "page_weixiangke_withdraw_verify_id"
            4, 5, 6 -> {
                try {
                    params = JSONObject().putOpt("code", status)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                eventId =
                        "page_weixiangke_withdraw_nan_other" // 附带参数 code:status
            }
        }
        eventId?.let { EventTracker.logActivityWithParam(it, params) }
    }

    @SuppressLint("SetTextI18n")
    private fun showApplyAmountLimitDialog(applyAmount: String, applyLimitAmountDesc: String) {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_apply_amount_limit, null)
        val limitInfoPop = getPopupWindow(v)
        limitInfoPop.setContentView(v)
        val infoTv = v.findViewById<TextView>(R.id.update_message)
        infoTv.text = applyLimitAmountDesc
        val applyBtn = v.findViewById<TextView>(R.id.apply)
        applyBtn.text = "预估提现$applyAmount" + "元"
        applyBtn.setOnClickListener {
            limitInfoPop.dismiss()
            showWithdrawDialog(applyAmount)
        }
        limitInfoPop.showAtLocation(mRootView, Gravity.CENTER, 0, 0)
    }

    private fun showFaceVerifyTipsDialog(faceVerify2ndDesc: String) {
        // The dialog is hosted by the activity from withdrawContext, so a submit broadcast without
        // that context ends here with a toast.
        if (withdrawContext == null || withdrawContext!!.baseCommonActivity == null) {
            ToastUtils.showLongToast("参数错误")
            return
        }
        val activity = withdrawContext!!.baseCommonActivity
        // When the server config lacks the text, a local AdSwitchContent with one holder is built.
        // buildPlaceholderText turns the holder into a tappable span that opens
        // replaceHolders[0].link, so a server config must supply at least one holder.
        val faceVerifyDesc =
                MainManager.getServerConfig()?.wxkAppGeneralCfgProps?.faceVerifyDesc
                        ?: AdSwitchContent().apply {
                            content = getString(R.string.face_verify_auth_tips)
                            val holder = AdSwitchContent.ReplaceHoldersDTO().apply {
                                holderName = "holder1"
                                text = "人脸识别功能授权协议"
                                link = getString(R.string.face_verify_auth_agreement)
                            }
                            val holders = ArrayList<AdSwitchContent.ReplaceHoldersDTO>(1)
                            holders.add(holder)
                            replaceHolders = holders
                        }
        val text =
                StringUtils.buildPlaceholderText(
                        faceVerifyDesc,
                        { showFaceVerifyAuthAgreement(faceVerifyDesc.replaceHolders[0].link) },
                        null,
                        false
                )

        val generalCommonDialog =
                GeneralCommonDialog(
                        activity,
                        "请进行人脸识别认证",
                        text,
                        "不同意",
                        "同意",
                        object : GeneralCommonDialog.GeneralDialogListener {
                            override fun onSubmitClick(v: View?) {}

                            override fun onLeftClick(v: View?) {
                                EventTracker.logActivity(
                                        "active_weixiangke_income_face_recognition_refuse"
                                )
                            }

                            override fun onRightClick(v: View?) {
                                EventTracker.logActivity(
                                        "active_weixiangke_income_face_recognition_agree"
                                )
                                val intent =
                                        MainController.startFaceVerifyLauncherActivity(
                                                        this@IncomeHomeFragment.activity
                                                )
                                                ?.apply {
                                                    putExtra(
                                                            "key_faceVerify2ndDesc",
                                                            faceVerify2ndDesc
                                                    )
                                                }
                                JumpIntentController.pageJumpActor(intent, activity)
                            }
                        }
                )

        // LinkMovementMethod makes the placeholder span clickable, and the transparent highlight
        // avoids a colored flash when it is tapped.
        generalCommonDialog.contentView.apply {
            highlightColor = activity.resources.getColor(android.R.color.transparent)
            movementMethod = LinkMovementMethod.getInstance()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        generalCommonDialog.show()
    }

    private fun showFaceVerifyAuthAgreement(url: String) {
        JumpIntentController.pageJumpActor(
                JumpIntentController.getForNativeWebIntent(context, url, "", ""),
                context
        )
    }

    /**
     * Agree calls doClearAuthData, which on success re-queries account status; refuse only logs
     * the event.
     */
    private fun showClearAuthDialog(tip: String?) {
        val generalCommonDialog = GeneralCommonDialog(
            activity,
            "实名认证提示",
            tip,
            "不同意",
            "同意",
            object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(v: View?) {}

                override fun onLeftClick(v: View?) {
                    EventTracker.logActivity("active_weixiangke_income_move_refuse")
                }

                override fun onRightClick(v: View?) {
                    EventTracker.logActivity("active_weixiangke_income_move_agree")
                    doClearAuthData()
                }
            }
        )
        generalCommonDialog.getContentView().gravity = Gravity.START or Gravity.CENTER_VERTICAL
        generalCommonDialog.show()
    }

    private fun doClearAuthData() {
        OtherIncomeNavigator.getInstance().clearAuthData(object : BaseApiCallback() {
            override fun onFailed(data: Any?, vipAPIStatus: Int, message: String?) {
                super.onFailed(data, vipAPIStatus, message)
            }

            override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
                super.onNetWorkError(vipAPIStatus)
            }

            // The data is cast unchecked to ClearAuthEntity. result 1 re-queries status into
            // checkAccountStatusCallBack and restarts the branch with fresh data, result 0 toasts
            // the reason, and other values do nothing.
            override fun onSuccess(data: Any?, vipAPIStatus: Int, message: String?) {
                super.onSuccess(data, vipAPIStatus, message)
                val result = data as ClearAuthEntity
                if (result.result == 0) {
                    ToastUtils.showLongToast(result.reason)
                } else if (result.result == 1) {
                    IncomeTaxController.getInstance().queryBaseInfo(checkAccountStatusCallBack)
                }
            }
        })
    }

    /**
     * The right button asks the hosting BaseCommonActivity for login and then re-queries status. A
     * fresh AccountStatusEntity is stored and used, otherwise the original model is reused; the
     * left button only dismisses.
     */
    private fun showBindVipAccountDialog(model: AccountStatusEntity) {
        val popupWindowDialog = DialogViewer(
            activity, "",
            0,
            getString(R.string.bind_vip_account_tips),
            getString(R.string.bind_vip_account_cancel),
            getString(R.string.bind_vip_account_confirm)
        ) { select, isLeftButton, isRightButton ->
            select!!.dismiss()
            if (!isRightButton) {
                return@DialogViewer
            }
            ((activity as BaseCommonActivity?)!!).requestForVipLoginCallback(
                { _: Context? ->
                    IncomeTaxController.getInstance()
                        .queryBaseInfo(
                            object : BaseApiCallback() {
                                override fun onSuccess(data: Any?) {
                                    super.onSuccess(data)
                                    if (data is AccountStatusEntity) {
                                        IncomeTaxController.getInstance().accountStatus = data
                                        withDrawWorkFollow(data)
                                    } else {
                                        withDrawWorkFollow(model)
                                    }
                                }
                            }
                        )
                },
                true,
                model.userId.toString()
            )
        }
        popupWindowDialog.setMessageGravity(Gravity.CENTER)
        popupWindowDialog.show()
    }

    /**
     * Empty message or button text falls back to built-in wording. The right button passes destUrl
     * and a fixed id to MainJumpController.gotoWxApplet.
     */
    private fun showApplyInfoFailDialog(data: RtApplyInfo) {
        val errorInfo = if(TextUtils.isEmpty(data.message)) "您好，由于账号提示异常，无法正常提现，可点击右下方按钮添加企微号进行申诉。" else data.message
        val generalCommonDialog =
                GeneralCommonDialog(
                        this.context,
                        errorInfo,
                        "关闭",
                        if (TextUtils.isEmpty(data.buttonText)) "去申诉" else data.buttonText,
                        object : GeneralCommonDialog.GeneralDialogListener {
                            override fun onSubmitClick(view: View?) {}

                            override fun onRightClick(view: View?) {
                                MainJumpController.gotoWxApplet(
                                        this@IncomeHomeFragment.context,
                                        data.destUrl,
                                        "gh_4016019edbe7"
                                )
                            }

                            override fun onLeftClick(view: View?) {}
                        }
                )
        generalCommonDialog.show()
    }

    /**
     * Checks in order: paymentType 5 queries the change status (0 opens withdraw, 1 to 3 the
     * change popup, any other the error popup), then needContractSign 1 opens signing, then a
     * positive limit with a description opens the limit popup, and anything else opens withdraw.
     * Example: a limit of "0" falls through to withdraw.
     */
    private fun showIncomeApplyDialog(canApplyIncome: String) {
        val accountStatus = IncomeTaxController.getInstance().accountStatus
        if (accountStatus != null && accountStatus.paymentType == 5) {
            MainManager.getUserChangeAccountStatus(
                    UserChangeAccountStatus.Params()
            ) { entity: UserChangeAccountStatus.Entity?, _: VipAPIStatus? ->
                if (entity != null) {
                    try {
                        val codeParams = JSONObject().put("code", entity.status)
                        EventTracker.logActivityWithParam(
                                "active_weixiangke_withdraw_change_check_result",
                                codeParams
                        )
                    } catch (e: Exception) {
                        // 埋点失败不影响流程
                    }
                    when (entity.status) {
                        0 -> showWithdrawDialog(canApplyIncome)
                        1, 2, 3 -> showChangeDialog(entity)
                        else -> showErrorDialog(entity)
                    }
                } else {
                    ToastUtils.showLongToast("请求错误,请重试")
                }
            }
        } else if (accountStatus != null && accountStatus.needContractSign == 1) {
            startActivity(MainController.getSignContractIntent(activity))
        } else if (accountStatus != null &&
                        NumberUtils.toDouble(accountStatus.limitApplyAmount) > 0 &&
                        !TextUtils.isEmpty(accountStatus.limitApplyDesc)
        ) {
            // 达到提现上限，不能申请
            val limitApplyAmount = accountStatus.limitApplyAmount
            val limitApplyAmountDesc = accountStatus.limitApplyDesc
            showApplyAmountLimitDialog(limitApplyAmount, limitApplyAmountDesc)
        } else {
            showWithdrawDialog(canApplyIncome)
        }
    }

    /**
     * The account status is passed as stored, so the withdraw dialog sees the same instance the
     * earlier checks used.
     */
    private fun showWithdrawDialog(canApplyIncome: String?) {
        IncomeDialogController.openWithdrawDialog(
                activity,
                canApplyIncome,
                IncomeTaxController.getInstance().accountStatus
        )
    }

    /**
     * With paymentType 5 and KEY_SHOULD_SHOW_WITHDRAW_CHANGE unset or true, the change explanation
     * page opens instead of the apply dialog, because the key defaults to true.
     */
    private fun applyOnclick() {
        if (mIncomeSummaryData == null) {
            return
        }

        val accountStatusEntity = IncomeTaxController.getInstance().accountStatus
        val shouldShowWithdrawTip =
                KvStore.getInstance().getBool("KEY_SHOULD_SHOW_WITHDRAW_CHANGE", true)
        val hasChangeWithdrawTip =
                accountStatusEntity != null &&
                        accountStatusEntity.paymentType == 5 &&
                        shouldShowWithdrawTip
        if (hasChangeWithdrawTip) {
            startWithDrawChangeExplain()
        } else {
            val canApplyIncome = mIncomeSummaryData!!.canApplyIncome
            showIncomeApplyDialog(canApplyIncome)
        }
    }

    /**
     * The container starts hidden and the view's onHostingVisibilityChanged callback shows it when
     * there is content. The view is detached from any old parent before being added, since a view
     * can have only one parent.
     */
    private fun setupIncomeOnlineActivityView() {
        if (!isIncomePageAnalyzeEnabled()) {
            incomeOnlineActivityContainer.visibility = View.GONE
            return
        }
        val context = fragmentActivity ?: return
        if (incomeOnlineActivityView == null) {
            incomeOnlineActivityView = IncomeOnlineActivityView(context)
        }
        val view = incomeOnlineActivityView ?: return
        view.onHostingVisibilityChanged = {
            incomeOnlineActivityContainer.visibility = if (it) View.VISIBLE else View.GONE
        }
        (view.parent as? ViewGroup)?.removeView(view)
        incomeOnlineActivityContainer.removeAllViews()
        incomeOnlineActivityContainer.addView(view)
        incomeOnlineActivityContainer.visibility = View.GONE
        view.requestData()
    }

    /**
     * Unlike the activity module, this container is shown right after the view is attached, and
     * its data is requested by requestLoadData.
     */
    private fun setupIncomeGoodsAnalyzeView() {
        if (!isIncomePageAnalyzeEnabled()) {
            incomeGoodsAnalyzeContainer.visibility = View.GONE
            return
        }
        val context = fragmentActivity ?: return
        if (incomeGoodsAnalyzeView == null) {
            incomeGoodsAnalyzeView = IncomeGoodsAnalyzeView(context)
        }
        val view = incomeGoodsAnalyzeView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        incomeGoodsAnalyzeContainer.removeAllViews()
        incomeGoodsAnalyzeContainer.addView(view)
        incomeGoodsAnalyzeContainer.visibility = View.VISIBLE
    }

    /**
     * With analysis on, the recommend view goes to its own container; with it off, it goes inside
     * the effect stub's current page and the own container is hidden. The view is also handed to
     * the stub for its page changes.
     */
    private fun setupIncomeGoodsRecommendView() {
        val context = fragmentActivity ?: return
        if (incomeGoodsRecommendView == null) {
            incomeGoodsRecommendView = IncomeGoodsRecommendView(context)
        }
        val target = if (isIncomePageAnalyzeEnabled()) incomeGoodsRecommendContainer else incomeOrderEffectViewStub?.getGoodsRecommendContainer()
        incomeGoodsRecommendContainer.visibility = if (target == incomeGoodsRecommendContainer) View.VISIBLE else View.GONE
        attachIncomeGoodsRecommendView(target)
        incomeOrderEffectViewStub?.setGoodsRecommendView(incomeGoodsRecommendView)
    }

    /**
     * Read on every call, so the flag's value at each call decides where modules go and whether
     * they refresh.
     */
    private fun isIncomePageAnalyzeEnabled(): Boolean {
        return AppStartupManager.getInstance().isIncomePageAnalyze
    }

    /**
     * Moves the single recommend view: it is removed from its current parent and the target is
     * cleared, so the target ends with only this child. A null view or target does nothing.
     */
    private fun attachIncomeGoodsRecommendView(targetContainer: ViewGroup?) {
        val view = incomeGoodsRecommendView ?: return
        targetContainer ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        if (targetContainer.childCount != 0) {
            targetContainer.removeAllViews()
        }
        targetContainer.addView(view)
    }

    private fun startWithDrawChangeExplain() {
        JumpIntentController.pageJumpActor(
                JumpIntentController.getWithDrawChangeExplainIntent(context),
                context
        )
    }

    override fun initListener() {}

    override fun provideLayoutResId(): Int {
        return 0
    }

    /**
     * Passes 1 to the order page only once per update: the flag is cleared locally and the badge
     * hidden, so later taps pass 0 until a new summary sets it again. With no summary yet it
     * passes 0.
     */
    internal fun onAllOrderClick() {
        EventTracker.logActivity("active_weixiangke_income_order_detail_click")
        val incomeSummaryEntity = mIncomeSummaryData
        if (incomeSummaryEntity == null) {
            gotoFlutterOrderPage(0)
            return
        }
        var refreshCache = 0
        if (incomeSummaryEntity.isOrderUpdate) {
            incomeSummaryEntity.isOrderUpdate = false
            rootViewStub.findViewById<TextView>(R.id.income_order_update_unread_flag)
                    .visibility = View.GONE
            refreshCache = 1
        }
        gotoFlutterOrderPage(refreshCache)
    }

    /**
     * The click event is logged even when no invite URL is loaded and nothing opens.
     */
    internal fun onInviteIncomeClick() {
        if (!TextUtils.isEmpty(mIncomeSummaryData?.inviteH5Url)) {
            MainController.CordovaH5ActivityBuilder(activity, mIncomeSummaryData!!.inviteH5Url)
                    .setTitle("")
                    .startActivity()
        }
        EventTracker.logActivity("active_weixiangke_income_invite_rewards_click")
    }

    /**
     * Does nothing while the fragment is detached; the dialog's button callback is empty.
     */
    fun showNewSimpleDialogShow(title: String?, content: Spanned) {
        if (activity != null) {
            val simpleDialog =
                    CustomSimpleDialog(
                            activity,
                            title,
                            content
                    ) { }
            simpleDialog.show()
        }
    }

    /**
     * Reloads whatever the intent holds; it is registered only for the refresh action.
     */
    inner class RefreshPageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestLoadData()
        }
    }
}
