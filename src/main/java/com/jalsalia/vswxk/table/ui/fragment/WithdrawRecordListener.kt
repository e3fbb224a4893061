/*
 * Dialog listener whose right button opens the withdrawal record route, starting from the
 * fragment's activity rather than the application context. Submit and left clicks do nothing.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.view.View
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog

/**
 * @description 提现记录
 */
class WithdrawRecordListener(private val fragment: IncomeHomeFragment) : GeneralCommonDialog.GeneralDialogListener {
    override fun onSubmitClick(v: View) {

    }

    override fun onRightClick(v: View) {
        UrlRouterManager.getInstance().startRoute(fragment.fragmentActivity, "wxkrouter://user/withdrawal_record")
    }

    override fun onLeftClick(v: View) {

    }
}
