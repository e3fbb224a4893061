/*
 * Loads contract data for signing and opens follow-up pages. loadAccountStatus copies the account
 * status and then requests the contract in a delayed task. The result goes to the view's success
 * or failure method and is cached in contractEntity. openAddBankCard and openContractPdf read that
 * cache, so before the result arrives they pass null.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.content.Context
import com.synerel.sdk.base.utils.DeviceUtil
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity
import com.jalsalia.vswxk.main.model.requestandresponse.ContractModel
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController

class SignContractPresenter(private val view: SignContractView) {

    private var accountStatus: AccountStatusEntity? = null

    private var contractEntity: ContractModel.Entity? = null

    private fun requestContractData() {
        TaskUtils.execTaskWithDelay(Runnable {
            requestContractDataTask()
        })
    }

    private fun requestContractDataTask() {
        // The platform comes from the copied account status. It is null if loadAccountStatus did
        // not find one.
        val contractParam = ContractModel.Param().apply { thirdPlatform = accountStatus?.thirdPlatform }
        MainManager.getContract(contractParam) { data: ContractModel.Entity?, it ->
            TaskUtils.execTaskWithDelay(
                Runnable {
                    if (data != null) {
                        view.onRequestContractDataSuccess(data)
                    } else {
                        view.onRequestContractDataFailure()
                    }
                    // This runs after the view is notified, and a failure stores null, clearing
                    // any earlier contract.
                    contractEntity = data
                },
                true
            )
        }
    }

    fun openAddBankCard() {
        view.getContext().startActivity(MainController.getGongMallAddBankCardIntent(view.getContext()).apply {
            // Read back by GongMallConfirmWithdrawPresenter.readIntentExtras under the same key.
            putExtra("ContractModelEntity", contractEntity)
        })
    }

    fun loadAccountStatus() {
        accountStatus = IncomeTaxController.getInstance().accountStatus

        requestContractData()
    }

    fun openContractPdf() {
        // The PDF URL is null until a contract has loaded.
        DeviceUtil.openUrl(view.getContext(), contractEntity?.contractPdf)
    }

    interface SignContractView {

        fun onRequestContractDataFailure()

        fun onRequestContractDataSuccess(entity: ContractModel.Entity)

        fun getContext(): Context

    }

    companion object

}
