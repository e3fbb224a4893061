/*
 * Receives the result of the cash-page login check. With a login state, it builds a web intent for
 * the entity's changeEntranceUrl, attaches the token extra from that state and opens the intent
 * from the fragment. A null state shows a failure toast instead.
 */
package com.jalsalia.vswxk.table.ui.fragment

import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.session.model.result.CheckCashPageLoginState
import com.jalsalia.vswxk.base.utils.CashPageLoginState
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.requestandresponse.BuildChangeEntranceUrl

class CashLoginCallback(private val fragment: IncomeHomeFragment, private val entity: BuildChangeEntranceUrl.Entity) : (CheckCashPageLoginState?) -> Unit {
    override fun invoke(loginState: CheckCashPageLoginState?) {
        if (loginState != null) {
            val builder = MainController.getForNativeWebIntent(fragment.context, entity.changeEntranceUrl, "", "")
            // The extra is put on the builder before startActivity, so the opened page receives
            // it.
            CashPageLoginState.putTankTokenExtra(loginState, builder)
            fragment.startActivity(builder)
        } else {
            ToastUtils.showLongToast("打开页面失败,请稍后重试")
        }
    }
}
