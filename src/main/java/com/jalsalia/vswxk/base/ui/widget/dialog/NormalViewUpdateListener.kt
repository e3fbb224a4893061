package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.controller.HomeViewManager

/**
 * Logs the plain (no goods) view of TransferLinkNewDialogV2 when it is shown, as
 * HomeTransferLinkDialog's new-link view does.
 */
class NormalViewUpdateListener : HomeViewManager.OnViewUpdateListener<Dialog?> {
    override fun onViewShow() {
        EventTracker.logActivity("active_weixiangke_transform_new_show")
    }

    override fun onViewDismiss(dialog: Dialog?) {
    }
}
