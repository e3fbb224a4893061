/*
 * Routes one share request to a share channel and then logs a tracking event for it. share() is
 * the entry point and picks one of three paths: a direct share, a material-preview dialog, or a
 * route to an image download page. From the dialog, the rendered view can be saved as a cache
 * JPEG, and that image path is written into the channel material before sharing. Both paths that
 * pass through the dialog end in doShare. After any enabled share request, logShareEvent builds a
 * JSON payload from the bean's extra event data and coupon list, and it updates the session and
 * ShareAdCodeStore.
 */
package com.jalsalia.purchase.shareagent.utils

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.albedor.AppServices
import app.share.host.ShareFinishCallback
import app.share.host.ShareHost
import app.share.render.ShareImageBinder
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.TextHelper
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo
import com.jalsalia.purchase.shareagent.model.CommonShareBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import share.agent.ShareAgent
import share.agent.ShareChannelHelper

/**
 * Holds no state of its own. The mutable state lives in the CommonShareBean passed in, the session
 * and ShareAdCodeStore.
 */
object CouponShareClickUtil {

    /**
     * The optional callback's onComplete runs as soon as shareCommonApp returns. It does not wait
     * for the share listener's outcome.
     */
    private fun doShare(
        info: CommonShareAppInfo,
        shareHost: ShareHost,
        callback: ShareFinishCallback?
    ) {
        ShareAgent.getInstance()
            .shareCommonApp(info, shareHost.getIShareListener(), shareHost.getCurActivity())
        callback?.onComplete()
    }

    private fun shareBigPic(
        info: CommonShareAppInfo,
        shareBigPicView: View?,
        latestPicBean: CommonShareBean?,
        shareHost: ShareHost
    ) {
        // Capturing the bitmap and writing the file run on the IO dispatcher, and the choice of
        // how to share runs back on Main.
        CoroutineScope(Dispatchers.Main).launch {
            val currentFilePath = withContext(Dispatchers.IO) {
                // An empty path means no image. A null view, a null bitmap, a zero measured width
                // or height, or a failed save each leave it empty.
                var currentFilePath = ""
                shareBigPicView?.let { view ->
                    BitmapUtils2.getViewBitmap(view)?.takeIf { view.measuredWidth > 0 && view.measuredHeight > 0 }
                        ?.let {
                            // The file name is the current epoch milliseconds plus ".jpg", and the
                            // file goes in the current activity's external cache directory.
                            val saveFile = BitmapUtils2.saveBitmapToFile(
                                shareHost.getCurActivity()?.externalCacheDir,
                                System.currentTimeMillis().toString() + ".jpg",
                                it
                            )

                            saveFile?.takeIf { !TextUtils.isEmpty(it.path) }?.let {
                                currentFilePath = it.path
                            }
                        }
                }

                return@withContext currentFilePath
            }


            // Without a saved image the share still goes ahead, using the channel's existing
            // material.
            if (!TextUtils.isEmpty(currentFilePath)) {
                applyImageAndShare(info, currentFilePath, latestPicBean, shareHost)
            } else {
                shareWithDefaults(info, shareHost)
            }
        }
    }

    private fun showMaterialDialog(
        info: CommonShareAppInfo,
        model: AdpCommonShareModel.AdpCommonShareMaterialModel,
        shareHost: ShareHost,
        latestPicBean: CommonShareBean?
    ) {
        // The binder's result decides the path: supportBigImg true renders and saves the view, and
        // false shares with the defaults at once.
        ShareImageBinder(shareHost.getCurActivity(), 0).show(model) { shareBigPicView, supportBigImg ->
            if (supportBigImg) {
                shareBigPic(info, shareBigPicView, latestPicBean, shareHost)
            } else {
                shareWithDefaults(info, shareHost)
            }
        }
    }

    // Maps a share app id to the channel index used for event tracking
    private fun toChannelIndex(shareId: Int): Int = when (shareId) {
        // The mapping is not monotonic. For example, 16 gives 5 and 8 gives 4, and any id not
        // listed, such as 128, gives 10.
        0 -> 0
        1 -> 1
        2 -> 2
        4 -> 3
        16 -> 5
        8 -> 4
        32 -> 7
        64 -> 8
        512 -> 9
        else -> 10
    }

    private fun logShareEvent(channelIndex: Int, shareCode: String, latestPicBean: CommonShareBean?) {
        // This one timestamp goes into the payload and, for most channels, into the session's
        // lastShareTime.
        val timestamp = SignedParams.getElapsedTime().toString()
        val channelName: String? = ShareAgent.getChannelName(channelIndex)
        val jsonObject = JsonObject().apply {
            addProperty("promotion_channel", channelName)
        }

        // This default event name holds unless the first key of extendEventObject names TRANSFER
        // or INVITED_SHARE.
        var eventStr = "active_weixiangke_share_to"
        // 区分分享类型
        if (latestPicBean != null && !TextUtils.isEmpty(latestPicBean.extendEventObject)) {
            try {
                val jsonObject1 = JSONObject(latestPicBean.extendEventObject)
                // An empty extendEventObject such as "{}" has no first key, so the rest of this
                // block is skipped and the event is still logged with the default name.
                // Only the first key is read, and its name must match a SHARE_OWNER_ENUM constant;
                // otherwise valueOf throws, the catch skips the rest of this block, and the event
                // is still logged with the default name.
                var entityMapString = String()
                var iterator: Iterator<String>? = jsonObject1?.keys()
                if (iterator?.hasNext() == true) {
                    entityMapString = (iterator.next())!!
                }

                // 分享类型
                var shareType = 0

                if (!TextUtils.isEmpty(entityMapString) && !TextUtils.isEmpty(
                        jsonObject1.getString(entityMapString)
                    )
                ) {
                    val shareOwnerEnum: Constants.SHARE_OWNER_ENUM? =
                        Constants.SHARE_OWNER_ENUM.valueOf(entityMapString)
                    // Any other enum constant keeps the default event name and shareType 0.
                    when (shareOwnerEnum) {
                        Constants.SHARE_OWNER_ENUM.TRANSFER -> {
                            shareType = 0
                            eventStr = "active_weixiangke_transform_share"
                        }

                        Constants.SHARE_OWNER_ENUM.INVITED_SHARE -> {
                            shareType = 1
                            eventStr = "active_weixiangke_invite_share"
                        }

                        else -> 0
                    }

                    // 遍历子对象
                    var entityMapString1 = jsonObject1.getString(entityMapString)
                    // The first key's value is parsed as a JSON object in its own right. Each of
                    // its keys is copied flat into the payload, with backslashes removed, so a
                    // value of a\b is logged as ab. An inner key named promotion_channel would
                    // replace the channel name set above.
                    val jsonObject2 = JSONObject(entityMapString1)
                    val iterator2: Iterator<String>? = jsonObject2.keys()
                    while (iterator2?.hasNext() == true) {
                        val key = iterator2.next()
                        var value = jsonObject2.getString(key)
                        if (!TextUtils.isEmpty(value)) {
                            value = value.replace("\\", "")
                        }
                        jsonObject.addProperty(key, value)
                    }

                    // timestamp and origin_id are only added when the first key has a non-empty
                    // value.
                    jsonObject.addProperty("timestamp", timestamp)
                    jsonObject.addProperty("origin_id", latestPicBean.originid)


                    // Only INVITED_SHARE sets shareType to 1, so business_type is added only for
                    // that case, and its text depends on whether originid equals "53".
                    if (shareType != 0) {
                        jsonObject.addProperty(
                            "business_type",
                            if (TextUtils.equals(latestPicBean.originid, "53")) "业务员邀请"
                            else "个人邀请赚"
                        )
                    }
                }
            } catch (e: Exception) {

            }
        }

        if (!TextUtils.isEmpty(shareCode)) {
            jsonObject.addProperty("share_code", shareCode)
        }


        try {
            val couponList: List<AdpCommonShareModel.CouponListItem?>? =
                latestPicBean?.adpCommonShareModel?.couponList
            // Each field joins one entry per coupon with commas, and null coupons or fields become
            // empty. For example, buy values "100" and null give fav_buy "100,".
            if (couponList != null && couponList.isNotEmpty()) {
                jsonObject.addProperty(
                    "fav_buy",
                    couponList.joinToString(",") { (it?.buy ?: "") }
                )
                jsonObject.addProperty(
                    "fav_cut_money",
                    couponList.joinToString(",") { (it?.fav ?: "") }
                )
                jsonObject.addProperty(
                    "begin_time",
                    couponList.joinToString(",") { (it?.useBeginTime ?: "") }
                )
                jsonObject.addProperty(
                    "end_time",
                    couponList.joinToString(",") { (it?.useEndTime ?: "") }
                )
                // Within a coupon, list entries are joined with "|". For example, categories
                // ["1","2"] and a coupon with no list give "1|2,".
                jsonObject.addProperty(
                    "category_3st",
                    couponList.joinToString(",") { couponItem ->
                        couponItem?.categoryIdList?.joinToString("|") { it ?: "" } ?: ""
                    }
                )
                jsonObject.addProperty(
                    "brand_sn",
                    couponList.joinToString(",") { couponItem ->
                        couponItem?.brandSnList?.joinToString("|") { it ?: "" } ?: ""
                    }
                )


            }
        } catch (ex: Throwable) {
        }


        // Both try blocks swallow their errors, so the event is logged even when parsing fails
        // partway and the payload holds only what was added before the failure.
        EventTracker.logActivityWithParam(eventStr, jsonObject.toString())
        // Channel indexes 7 and 8 come from share ids 32 and 64. Those shares leave lastShareTime
        // unchanged and notify listeners with false.
        if (channelIndex != 7 && channelIndex != 8) {
            AppServices.getSession().lastShareTime = timestamp
            ShareAdCodeStore.notifyListener(true)
        } else {
            ShareAdCodeStore.notifyListener(false)
        }
    }

    private fun shareWithDefaults(info: CommonShareAppInfo, shareHost: ShareHost) {
        doShare(info, shareHost, null)
    }

    private fun applyImageAndShare(
        info: CommonShareAppInfo,
        newImagePath: String?,
        latestPicBean: CommonShareBean?,
        shareHost: ShareHost,
    ) {
        // Looks up the channel entry for info.mId inside the bean's share model, not in info
        // itself.
        val materialModel: AdpCommonShareModel.AdpCommonShareChannelModel? =
            ShareChannelHelper.getInstance()
                .findChannel(latestPicBean?.adpCommonShareModel, info.mId)
        if (materialModel?.shareMaterial != null) {
            materialModel.shareMaterial.shareImage = newImagePath
            // Sets shareStyle to 1 on the bean, so a later share() call with this bean can skip
            // the dialog, provided info.shareMaterial then holds a non-empty image.
            latestPicBean?.setShareStyle(1)
            doShare(info, shareHost, null)
            return
        }

        shareWithDefaults(info, shareHost)
    }

    fun share(
        info: CommonShareAppInfo?,
        latestPicBean: CommonShareBean?,
        shareHost: ShareHost,
        callback: ShareFinishCallback?
    ) {
        // A null or disabled info shows a toast and logs nothing.
        if (info != null && info.mEnable
        ) {
            // This path needs a non-null bean, shareStyle other than 5, and share id 4. The
            // callback reaches doShare only on the direct branch, not through the dialog.
            if (latestPicBean != null &&
                latestPicBean.shareStyle != 5 &&
                info.mId == 4
            ) {
                var shareMaterial = info.shareMaterial
                if (latestPicBean.shareStyle == 1 && shareMaterial != null && !TextUtils.isEmpty(
                        shareMaterial.shareImage
                    )
                ) {
                    doShare(info, shareHost, callback)
                } else {
                    showMaterialDialog(info, info.shareMaterial, shareHost, latestPicBean)
                }

                // The copy text is put on the clipboard right after the direct share or dialog is
                // started, whichever branch ran.
                TextHelper.copyToClipboard(shareHost.getCurActivity(), latestPicBean.copyText)
            } else if (info.mId == 256) {
                // 下载图片
                EventTracker.logActivity("active_weixiangke_download_all_image")
                val intent = Intent()
                // The download page gets the bean's image URL list, which is null when there is no
                // bean, and opens at position 0.
                intent.putStringArrayListExtra(
                    "load_image_url_list",
                    latestPicBean?.downloadImgPathList
                )
                intent.putExtra("load_image_start_position", 0)
                UrlRouterManager.getInstance()
                    .callAction(
                        shareHost.getCurActivity()!!,
                        "viprouter://host/action/load_image_list",
                        intent
                    )
            } else {
                doShare(info, shareHost, callback)
                // Id 512 never copies text to the clipboard, and any other id copies it only when
                // it is non-empty.
                if (info.mId != 512) {
                    if (!TextUtils.isEmpty(latestPicBean?.copyText)) {
                        TextHelper.copyToClipboard(shareHost.getCurActivity(), latestPicBean?.copyText)
                    }
                }
            }
            // Runs for every enabled request, including the download route. When shareMaterial is
            // missing, an empty share code is passed, so share_code is left out.
            logShareEvent(toChannelIndex(info.mId), info.shareMaterial?.shareCode ?: "", latestPicBean)
        } else {
            ToastUtils.showLongToast("未检测到安装")
        }
    }

}
