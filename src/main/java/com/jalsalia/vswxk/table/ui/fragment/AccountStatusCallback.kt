/*
 * Handles the result of the account-status query. On success with an AccountStatusEntity, it
 * stores the result in IncomeTaxController and then resumes the fragment's withdraw flow with the
 * entity captured at construction. Failures and network errors only run the base handling.
 */
package com.jalsalia.vswxk.table.ui.fragment

import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController

class AccountStatusCallback(private val fragment: IncomeHomeFragment, private val entity: AccountStatusEntity?) : BaseApiCallback() {
    override fun onFailed(result: VipAPIStatus?) {
        super.onFailed(result)
    }

    override fun onNetWorkError(error: VipAPIStatus?) {
        super.onNetWorkError(error)
    }

    override fun onSuccess(model: Any?) {
        super.onSuccess(model)
        if (model is AccountStatusEntity) {
            IncomeTaxController.getInstance().setAccountStatus(model)
            fragment.withDrawWorkFollow(entity)
        }
    }
}
