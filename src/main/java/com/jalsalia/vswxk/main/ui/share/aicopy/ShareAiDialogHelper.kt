/*
 * Shows a one-button dialog whose message comes from string resources and depends on whether a
 * copy succeeded.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import app.res2.StringRes
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity

object ShareAiDialogHelper {

    fun showCopyResultDialog(host: ShareGoodsAiPanelActivity, success: Boolean) {
        // Only the message differs between the two outcomes, and the button text is the same
        // resource in both.
        val message = if (success) {
            host.getString(StringRes.successDialogMessage)
        } else {
            host.getString(StringRes.failureDialogMessage)
        }
        CommonNormalDialog(
            host,
            "",
            message,
            host.getString(StringRes.dialogButtonText),
            null
        ).show()
    }
}
