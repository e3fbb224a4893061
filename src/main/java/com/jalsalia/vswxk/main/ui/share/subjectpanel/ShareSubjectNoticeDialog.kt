/*
 * Shows a one-button notice dialog with an empty title. showSubjectNotice chooses which of two
 * string resources forms the body, and a third resource labels the button.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.app.Activity
import app.res2.StringRes
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog

object ShareSubjectNoticeDialog {

    fun showNoticeDialog(host: Activity, showSubjectNotice: Boolean) {
        val title = ""
        val content = if (showSubjectNotice) {
            host.getString(StringRes.V4)
        } else {
            host.getString(StringRes.W4)
        }
        CommonNormalDialog(host, title, content, host.getString(StringRes.U4), null).show()
    }
}
