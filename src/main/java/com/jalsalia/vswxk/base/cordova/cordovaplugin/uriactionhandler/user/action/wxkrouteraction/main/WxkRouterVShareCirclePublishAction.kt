/*
 * Opens the timelines publish screen from a router link. When activityId is "order_post" and
 * hot-push content may not be edited, the goods for productId are fetched first behind a progress
 * dialog. Poster images are then built in the activity's lifecycle scope, and share text and image
 * paths are put on the intent before the jump. Every other case jumps at once.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfoV2
import com.jalsalia.vswxk.main.model.request.RequestGoodsDetailParam
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesPublishActivity
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.utils.OrderPostPosterConverter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.netresult.BizResult

/**
 *路由的分享朋友圈发布
 */
class WxkRouterVShareCirclePublishAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent): Any? {
        val intentNew = Intent(context, TimelinesPublishActivity::class.java)
        UrlRouterIntents.copyRouterExtras(intent, intentNew)
        val activityId = intentNew.getStringExtra("activityId")
        // TextUtils.equals gives false for a null activityId, so a link without activityId takes
        // the direct-jump branch.
        if(TextUtils.equals("order_post", activityId) && !TimeLinesConfig.isAllowEditHotPushContent()) {
            val productId = intentNew.getStringExtra("productId")
            // In the order_post case an empty or missing productId opens nothing, and the method
            // still returns null.
            if(!TextUtils.isEmpty(productId)) {
                TimeLinesConfig.requestTimelinesDataConfig()
                val reqParams = RequestGoodsDetailParam()
                reqParams.goodsId = productId
                ProgressDialogHelper.showDialog(context)
                // callAction returns null before this request completes; the jump, if any, happens
                // later from inside the coroutine.
                MainScope().launch {
                    val result = TimelinesRepository.requestQueryByGoodsIdV2(productId!!)
                    // The dialog is dismissed before the result is inspected, so it closes on
                    // success, error and any other outcome alike.
                    ProgressDialogHelper.dismissDialog()
                    when(result) {
                        is BizResult.SuccessResult -> {
                            // If the result carries no data, the coroutine returns here with no
                            // jump and no toast.
                            val baseResult = result.data as BaseResult<TimelinesGoodsInfoV2>?
                            val goodsInfo = baseResult?.data ?: return@launch
                            // 海报生成需在页面生命周期协程中执行
                            val activity = context as? AppCompatActivity
                            // If context is not an AppCompatActivity, activity is null and neither
                            // the posters nor the jump happen.
                            activity?.lifecycle?.coroutineScope?.launch {
                                val orderPostPosterConverter = OrderPostPosterConverter()
                                // Empty paths are dropped and duplicates removed, keeping
                                // first-seen order; for example ["a", "", "a", "b"] becomes ["a",
                                // "b"].
                                val imageList = orderPostPosterConverter
                                    .generatePosterAndOrderImage(context, goodsInfo)
                                    .filter { path -> !TextUtils.isEmpty(path) }
                                    .distinct()

                                intentNew.putExtra("contentText", goodsInfo.defaultShareText)
                                intentNew.putStringArrayListExtra("imageList", ArrayList(imageList))
                                JumpIntentController.pageJumpActor(intentNew, context, false)
                                UrlRouterIntents.removeRouterParamsAfterJump(intentNew)
                            }
                        }
                        is BizResult.ErrorResult -> {
                            // Error results show their own message; any other result type falls
                            // through to the generic network error toast.
                            ToastUtils.showLongToast(result.errorMsg)
                        }
                        else -> {
                            ToastUtils.showNetworkError()
                        }
                    }
                }
            }
        } else {
            // Router params are removed from intentNew only after the jump, matching the order
            // used in the poster path.
            JumpIntentController.pageJumpActor(intentNew, context, false)
            UrlRouterIntents.removeRouterParamsAfterJump(intentNew)
        }
        return null
    }
}
