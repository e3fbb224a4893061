package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager

/**
 * Logs the goods view of TransferLinkNewDialogV2 when it is shown: the goods ids, their number,
 * the clipboard text, the rule and the link saved before (as HomeTransferLinkDialog's goods view
 * does).
 */
class GoodsViewUpdateListener(
    private val goodsIds: List<String?>,
    private val num: Int,
    private val transferDialog: TransferLinkNewDialogV2
) : HomeViewManager.OnViewUpdateListener<Dialog?> {
    override fun onViewShow() {
        val param = JsonObject()
        param.addProperty("goodsid", TextUtils.join(",", goodsIds))
        param.addProperty("num", num)
        param.addProperty("content", StringUtils.getClipboardText(transferDialog.context))
        param.addProperty("ruler", transferDialog.rulerStr)
        param.addProperty("previous_content", transferDialog.preLinkContent)
        EventTracker.logActivityWithParam("active_weixiangke_transform_goods_show", param)
    }

    override fun onViewDismiss(dialog: Dialog?) {
    }
}
