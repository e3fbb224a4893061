/*
 * Dialog listener for the tax prompt. Only the right button acts: it opens the income tax screen
 * with status 3 from the application context. Submit and left clicks do nothing.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.view.View
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController

class TaxDialogListener : GeneralCommonDialog.GeneralDialogListener {
    override fun onSubmitClick(v: View) {

    }

    override fun onRightClick(v: View) {
        IncomeTaxController.getInstance().startIncomeTaxActivityWithStatus(BaseApplication.getAppContext(), 3)
    }

    override fun onLeftClick(v: View) {

    }
}
