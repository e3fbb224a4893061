/*
 * Finishes a background cache clean started by MoreSettingActivity: it closes the progress dialog,
 * shows a toast, refreshes the displayed cache size, then clears the home-dialog record.
 */
package com.jalsalia.vswxk.main.ui.activity

import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper

class CleanCacheCallback(private val activity: MoreSettingActivity) :
    TaskUtils.OnSuccessCallback {
    override fun onSuccess(o: Any?) {
        ProgressDialogHelper.dismissDialog()
        ToastUtils.showLongToast("缓存已清除")
        activity.showCacheSize()
        activity.clearHomeDialogFlag()
    }
}
