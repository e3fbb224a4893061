/*
 * Converts a pasted link or code into a transfer result and shows it in a dialog. Both entry
 * points await requestLinkTransferV2, which suspends on a MainController callback and resumes with
 * a (code, model, message) triple where 1 means success. doTransferV2 fetches goods through
 * getTransferUrlRetGoodsV2 when the model has goodsIdCache, shows the home dialog and logs which
 * tool panel was offered. doTransferV3 wraps the request in a progress dialog and shows
 * TransferLinkDialog for the given scene. Each call launches in a new MainScope that nothing keeps
 * a reference to.
 */
package com.jalsalia.vswxk.main.presenter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.dialog.HomeTransferLinkDialog
import com.jalsalia.vswxk.base.ui.widget.dialog.TransferLinkDialog
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.LinkTransferGoodsInfo
import com.jalsalia.vswxk.main.model.entity.LinkTransferModel
import com.jalsalia.vswxk.main.model.request.GetTransferGoodsParam
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TransferLinkPresenterV2 {

    /**
     * 获取转链商品
     */
    private suspend fun getTransferUrlRetGoodsV2(linkTransferModel: LinkTransferModel): LinkTransferGoodsInfo? = suspendCancellableCoroutine { cont ->
        val request = GetTransferGoodsParam().apply {
            transferFormat = "0"
            content = linkTransferModel.content
            goodsIdCache = linkTransferModel.goodsIdCache
            isMultiType = linkTransferModel.isMultiType
        }
        // GoodsInfoCallback resumes with null on failure or on an unexpected payload, and
        // doTransferV2 then stops without showing anything.
        MainController.getTransferUrlRetGoods(request, GoodsInfoCallback(cont))
    }

    /**
     * 转链弹窗
     *
     * @param originContent 用户输入的链接口令
     */
    fun doTransferV2(context: Context, originContent: String) {
        MainScope().launch {
            // A code other than 1 ends the flow with no message to the user, unlike doTransferV3,
            // which shows a toast.
            val (code, linkModelEntity) = requestLinkTransferV2(context, originContent, null, null)
            if (code != 1) {
                return@launch
            }

            // A success without a model still shows the home dialog, built from the raw input.
            val linkTransferModel = linkModelEntity ?: run {
                val activity = AppContext.getInstance().currentActivity
                HomeTransferLinkDialog(activity).showDialogByNormal(originContent)
                return@launch
            }
            // 无货源
            if (TextUtils.isEmpty(linkTransferModel.goodsIdCache)) {
                val activity = AppContext.getInstance().currentActivity
                // Only the model is shown here, and no goods request is made.
                HomeTransferLinkDialog(activity).showDialog(linkTransferModel)
                return@launch
            }

            // The goods dialog and the event below depend on this second request succeeding.
            val goodsInfo = getTransferUrlRetGoodsV2(linkTransferModel) ?: run {
                return@launch
            }

            val activity = AppContext.getInstance().currentActivity
            HomeTransferLinkDialog(activity).showDialogByGoods(goodsInfo, linkTransferModel)

            // 无转链内容无需上报
            val toolPanelInfo = goodsInfo.transToolPanel ?: return@launch

            val jsonEle = JsonObject()
            // The order sets priority. A coupon panel beats a usable gift tip, and a gift tip
            // beats a goods panel. With none of them, tool is null, which JsonObject stores as
            // JSON null.
            val tool =  when {
                toolPanelInfo.coupon != null -> "red_envelope_all"
                // 商品信息携带了合法的试用金信息
                goodsInfo.list?.getOrNull(0)?.giftCouponTip?.run {
                    canUse == true && !TextUtils.isEmpty(recommendGiftAmount)
                } == true -> "goods_gift"
                toolPanelInfo.goodsInfo != null -> "good_recommend"
                else -> null

            }
            jsonEle.addProperty("tool", tool)

            // tool_trial carries the same value whichever tool was chosen.
            jsonEle.addProperty("tool_trial", "all_gift_good")
            EventTracker.logActivityWithParam("active_weixiangke_transform_success_tool", jsonEle)
        }
    }

    fun doTransferV3(context: Context, originContent: String, scene: String, adCode: String?) {
        // Returns before any progress dialog appears when the activity behind context is finishing
        // or destroyed.
        if (!isContextAlive(context)) return
        ProgressDialogHelper.showDialog(context)
        MainScope().launch {
            // Only the red_envelope_all scene sends format "1". Every other scene sends null.
            val transferFormat = when (scene) {
                "red_envelope_all" -> "1"
                else -> null
            }
            val (code, linkModelEntity, message) = requestLinkTransferV2(context, originContent, transferFormat, adCode)
            // The progress dialog is dismissed before the liveness check so it closes even when
            // the activity went away during the wait.
            ProgressDialogHelper.dismissDialog()
            // The check runs again because the activity may have finished while the request was
            // suspended.
            if (!isContextAlive(context)) return@launch
            if (code != 1) {
                ToastUtils.showLongToast(message ?: "转链失败")
            } else {
                linkModelEntity?.let {
                    TransferLinkDialog(context).apply {
                        // adCode is handed to the dialog as its link.
                        link = adCode
                    }.show(it, scene)
                }
            }
        }
    }

    private fun isContextAlive(context: Context): Boolean {
        val activity = resolveActivity(context)
        // A context with no Activity in its wrapper chain, such as the application context, counts
        // as alive.
        return activity == null || (!activity.isFinishing && !activity.isDestroyed)
    }

    private fun resolveActivity(context: Context): Activity? {
        var ctx: Context? = context
        // The loop walks baseContext until it reaches an Activity or a context that is not a
        // wrapper.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * 转链
     */
    suspend fun requestLinkTransferV2(context: Context, originContent: String, transferFormat: String?, adCode: String?) : Triple<Int, LinkTransferModel?, String?> =
        suspendCancellableCoroutine { cont ->
            MainController.requestLinkTransfer(originContent, transferFormat, adCode, TransferLinkModelCallback(context, cont))
        }


    /**
     * 获取商品信息
     */
    private class GoodsInfoCallback(val cont: CancellableContinuation<LinkTransferGoodsInfo?>) : BaseApiCallback() {
        override fun onFailed(status: VipAPIStatus?) {
            super.onFailed(status)
            cont.resume(null)
        }

        override fun onSuccess(o: Any?, code: Int, message: String?) {
            super.onSuccess(o, code, message)
            // Only code 1 with a LinkTransferGoodsInfo payload yields goods. Every other outcome
            // resumes with null.
            ProgressDialogHelper.dismissDialog()

            if (code == 1 && o is LinkTransferGoodsInfo) {
                cont.resume(o)
                return
            }
            cont.resume(null)
        }
    }

    /**
     * Failure passes the server's code and message through with no model.
     */
    private class TransferLinkModelCallback(val context: Context, val cont: CancellableContinuation<Triple<Int, LinkTransferModel?, String?>>) : BaseApiCallback() {
        override fun onFailed(o: Any?, code: Int, message: String?) {
            cont.resume(Triple(code, null, message))
        }

        override fun onSuccess(o: Any?) {
            val clipText = StringUtils.getClipboardText(context)
            // The current clipboard text is stored cross-process under KEY_APP_TRANSFER_LINK
            // before the coroutine resumes.
            KvStore.getCrossProcess().setString("KEY_APP_TRANSFER_LINK", clipText)
            // Success is reported as code 1, the value callers compare against, with no model for
            // a payload of another type.
            cont.resume(Triple(1, o as? LinkTransferModel, null))
        }

    }
}
