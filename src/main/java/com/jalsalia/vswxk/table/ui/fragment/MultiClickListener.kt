/*
 * Routes clicks on the income page's views by view id. Each branch opens a page, starts a request
 * or changes fragment state, and most of them log an analytics event. As an OnMultiClickListener
 * subclass, onMultiClick is the entry point, and ids that match no branch are ignored.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.text.Html
import android.view.View
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DimenUtils.isNotificationEnabled
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.table.controller.IncomeController
import res.R

class MultiClickListener(private val fragment: IncomeHomeFragment) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        val id = v.id
        // Two different views lead to the same withdrawal-record page.
        if (id == R.id.vswxk_my_order_detail || id == R.id.vswxk_my_income_status_text) {
            /// ========== 提现纪录
            UrlRouterManager.getInstance().startRoute(fragment.context, "wxkrouter://user/withdrawal_record")
            EventTracker.logActivity("active_weixiangke_income_withdraw_record_click")
        } else if (id == R.id.my_income_vswxk_mine_income_detailed) {
            //收入明细
            UrlRouterManager.getInstance().startRoute(fragment.context, "wxkrouter://user/income_detail")
            EventTracker.logActivity("active_weixiangke_income_flow_detail_click")
        } else if (id == R.id.vswxk_my_income_apply_cash_panel) {
            // 提现
            EventTracker.logActivity("active_weixiangke_withdrawals_apply")
            // A parsed withdrawable amount of 0 or less, e.g. "0.00", shows the limit dialog and
            // returns before any progress dialog or request.
            if (NumberUtils.parseDouble(fragment.mIncomeSummaryData?.canApplyIncome) <= 0) {
                // The formatted message is rendered as HTML, so markup in the string resource
                // shows as styled text in the dialog.
                val message = fragment.getString(R.string.income_apply_one_limit, "可提现金额需大于提现门槛才能申请提现")
                val htmlText = Html.fromHtml(message)
                fragment.showNewSimpleDialogShow("", htmlText)
                return
            }
            // Nothing in this listener closes the progress dialog. It stays up until the base-info
            // result is handled elsewhere.
            ProgressDialogHelper.showDialog(fragment.fragmentActivity)
            IncomeTaxController.getInstance().queryBaseInfo(fragment.checkAccountStatusCallBack)
        } else if (id == R.id.view_my_order_all) {
            // 查看全部订单
            fragment.onAllOrderClick()
        } else if (id == R.id.vswxk_my_income_invite_tv) {
            // 邀请好友
            fragment.onInviteIncomeClick()
        } else if (id == R.id.incomeOtherIncomeDetail) {
            // 其他收入明细
            IncomeController.getInstance().startExtraIncomeActivity(fragment.requireContext())
            EventTracker.logActivity("active_weixiangke_income_other_income_detail_click")
        } else if (id == R.id.vswxk_mine_income_income_rule_txt) {
            // 收入规则
            var ruleUrl = MainManager.getRuleUrl("INCOME")
            val builder = MainController.CordovaH5ActivityBuilder(fragment.context, ruleUrl).setTitle(fragment.getString(R.string.income_rule))
            builder.startActivity()
            EventTracker.logActivity("active_weixiangke_income_rules")

        } else if (id == R.id.vswxk_my_income_setting_apply_cash_notice) {
            // The permission dialog appears only when summary data exists, its switch is 0 and
            // system notifications are off. Every other case, including no summary data, updates
            // the switch directly. The dialog's result comes back through the fragment's
            // activityResultBlock under NOTIFICATION_REQUEST_CODE.
            if (fragment.mIncomeSummaryData != null && fragment.mIncomeSummaryData?.canApplyCashNoticeSwitch == 0 && !isNotificationEnabled()) {
                PushPermissionHelper.showPushPermissionDialog(IncomeHomeFragment.NOTIFICATION_REQUEST_CODE, "income", fragment, null, fragment.activityResultBlock)
            } else {
                // 设置可提现消息提醒
                fragment.requestSetUserSwitch()
            }

        } else if (id == R.id.vswxk_my_income_my_client_tv) {
            // 我的客户
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://user/my_client_list"
            UrlRouterManager.getInstance().startRoute(fragment.context, params)
            //隐藏小红点
            fragment.mNewMyClientTag.visibility = View.GONE
            EventTracker.logActivity("active_weixiangke_my_client_click")
        }
    }
}
