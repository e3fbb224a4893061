/*
 * Runs after the change-entrance URL request returns. A null entity or an empty URL shows a
 * failure toast. Otherwise it starts a login check whose result goes to CashLoginCallback.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.text.TextUtils
import android.widget.PopupWindow
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.utils.CashPageLoginState
import com.jalsalia.vswxk.main.model.requestandresponse.BuildChangeEntranceUrl

class ChangeEntranceAction(private val popupWindow: PopupWindow, private val fragment: IncomeHomeFragment) : (BuildChangeEntranceUrl.Entity?, VipAPIStatus?) -> Unit {
    override fun invoke(entity: BuildChangeEntranceUrl.Entity?, result: VipAPIStatus?) {
        if (entity == null || TextUtils.isEmpty(entity.changeEntranceUrl)) {
            ToastUtils.showLongToast("打开页面失败,请稍后重试")
        } else {
            // 检查状态啊
            CashPageLoginState.checkLoginState(CashLoginCallback(fragment, entity))
        }
        // The popup closes in both branches, whatever the outcome.
        popupWindow.dismiss()
    }
}
