/*
 * Presenter for a withdraw-confirmation screen that signs a contract with a bank card number.
 * readIntentExtras must run first: it stores the contract entity from the launching intent and a
 * snapshot of the account status. signContract then builds the request from that entity and calls
 * MainManager.signContract. A result of 1 counts as success, which shows a toast, routes to the
 * income page and broadcasts an action. Any other outcome goes to handleSignResult, which shows
 * either a dialog or a toast. A progress dialog covers the request from send to callback.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.broadcast.BroadcastActions
import app.gson.ImageUtils
import app.netresult.BizResult
import broadcast.LocalBroadcastHelper
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity
import com.jalsalia.vswxk.main.model.requestandresponse.ContractModel
import com.jalsalia.vswxk.main.model.requestandresponse.SignContractModel
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController
import com.jalsalia.vswxk.table.manager.RecommendApi
import kotlinx.coroutines.launch

class GongMallConfirmWithdrawPresenter(private val view: GongMallConfirmWithdrawView) {

    /**
     * Set only by readIntentExtras; while it is null, the template id, path and platform go out as
     * null in the sign request.
     */
    private var contractEntity: ContractModel.Entity? = null

    /**
     * Copied from IncomeTaxController in readIntentExtras; the setter is private, so callers can
     * only read it.
     */
    var accountStatus: AccountStatusEntity? = null
        private set

    fun signContract(cardNo: String?) {
        // The check runs before the progress dialog is shown, so an empty card number leaves
        // nothing to dismiss.
        if (cardNo.isNullOrEmpty()) {
            ToastUtils.showLongToast("请输入银行卡号")
            return
        }

        ProgressDialogHelper.showDialog(view.getContext())
        val signContractParam = SignContractModel.Param().apply {
            bankCardNoEncrypt = ImageUtils.decodeViaJni(cardNo)
            contractTemplateId = contractEntity?.templateId
            contractTemplatePath = contractEntity?.contractPdf
            thirdPlatform = contractEntity?.thirdPlatform
        }
        // Data wins over error. If both are null, the callback only dismisses the dialog and shows
        // nothing.
        MainManager.signContract(signContractParam) { data, error ->
            data?.apply {
                if (result == 1) {
                    onSignSuccess()
                } else {
                    handleSignResult(data)
                }
            } ?: run {
                error?.apply {
                    // A transport error becomes an entity that has only a reason and a null
                    // result, so handleSignResult shows that message as a toast, not the dialog.
                    val entity = SignContractModel.Entity()
                    entity.reason = message
                    handleSignResult(entity)
                }
            }
            // This runs after every branch, so the dialog closes on success, failure and the empty
            // case alike.
            ProgressDialogHelper.dismissDialog()
        }
    }

    private fun handleSignResult(entity: SignContractModel.Entity) {
        // Only result 100 opens the identity dialog, and a null result falls through to the toast.
        // For example, result 2 with reason X shows X as a toast.
        if (entity.result != null && entity.result == 100) {
            CommonNormalDialog(
                view.getContext(),
                "未通过身份认证",
                entity.reason,
                "取消",
                "申请客服处理",
                object : CommonNormalDialog.DialogClickListener {
                    // The left button adds no action of its own.
                    override fun onLeftClick(view: View?) = Unit

                    override fun onRightClick(view: View?) {
                        // The qualified name is needed because the listener parameter named view
                        // hides the presenter's view field. The coroutine runs in the activity's
                        // lifecycleScope, so it is cancelled when the activity is destroyed.
                        this@GongMallConfirmWithdrawPresenter.view.getContext().lifecycleScope.launch {
                            // The service ids come from the failed sign result, so they are only
                            // as complete as that response.
                            when (val result = RecommendApi.queryServiceRelation(
                                entity.serviceId,
                                entity.targetServiceId
                            )) {
                                is BizResult.SuccessResult<*> -> {
                                    ToastUtils.showLongToast(result.successMsg)
                                    // Only a successful query closes the screen. Error and
                                    // throwable results leave it open with a toast.
                                    this@GongMallConfirmWithdrawPresenter.view.getContext().finish()
                                }

                                is BizResult.ErrorResult<*> -> {
                                    ToastUtils.showLongToast(result.errorMsg)
                                }

                                is BizResult.ThrowableResult<*> -> {
                                    ToastUtils.showLongToast(result.throwable.message)
                                }
                            }
                        }
                    }

                })
                .show()
        } else {
            ToastUtils.showLongToast(entity.reason)
        }
    }

    private fun onSignSuccess() {
        ToastUtils.showLongToast("签约成功")
        UrlRouterManager.getInstance().startRoute(view.getContext(), "wxkrouter://main/income")
        // The broadcast is sent after the route is started, so listeners are told even while the
        // income page opens.
        LocalBroadcastHelper.sendAction(BroadcastActions.withdrawButtonClickAction)
    }

    /**
     * 打开支持的银行卡列表页面
     */
    fun openSupportBankCards() {
        view.getContext().startActivity(MainController.getAllSupportBankCardIntent(view.getContext()))
    }

    /**
     * The extra key matches the one SignContractPresenter.openAddBankCard writes. A missing extra
     * gives null, but an extra of a different type would throw ClassCastException on the cast.
     */
    fun readIntentExtras(intent: Intent) {
        accountStatus = IncomeTaxController.getInstance().accountStatus
        contractEntity =
            intent.getSerializableExtra("ContractModelEntity") as ContractModel.Entity?
    }

    /**
     * The activity returned here serves as the dialog context, the lifecycleScope owner and the
     * target of finish().
     */
    interface GongMallConfirmWithdrawView {
        fun getContext(): BaseCommonActivity
    }
}
