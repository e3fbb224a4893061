/*
 * Backs a post-publishing screen. It loads a content template and title for the current scene and
 * bizCode, looks up the linked goods by goodsId, and publishes a post. Callers set the public vars
 * before calling the fetch and publish methods, because each method reads them only when it runs.
 * publishContent sends a single goods image when activityId is "order_post" and hot-push editing
 * is allowed; otherwise it compresses and uploads every picked image in parallel. It then builds a
 * string parameter map, sends it, and reports the result through LiveData and a tracking event.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.Tag
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfoV2
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.timelines.PublishSuccessData
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.utils.UriToFileUtils
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import top.zibin.luban.Luban

class TimelinesPublishViewModel : ViewModel() {

    /**
     * Set only when the server returns non-empty text, so a blank response keeps whatever value
     * was there before.
     */
    val templateContent = MutableLiveData<String>()
    val templateTitle = MutableLiveData<String>()
    /**
     * Set to null on any failed lookup. The hot-goods publish path reads it, so
     * fetchLinkedGoodsInfo must finish before publishContent for that path to find an image.
     */
    val linkedGoodsInfo = MutableLiveData<TimelinesGoodsInfoV2?>()
    val publishResult = MutableLiveData<PublishSuccessData?>()
    /**
     * Posted once per publish. failCode holds the server error code as text, or "network_error".
     */
    val publishOutcome = MutableLiveData<PublishOutcome>()

    /**
     * scene and bizCode drive both the template request and the teamNo publish parameter.
     */
    var scene: String? = null
    var bizCode: String? = null
    var activityId: String? = null
    var groupType: String? = null
    var groupId: String? = null
    var goodsId: String? = null
    var selectedTag: Tag? = null

    fun fetchTemplateContent() {
        // Copied into locals so the non-null assertions inside the coroutine apply to the values
        // just checked, even if the fields change later.
        val scene = this.scene
        val bizCode = this.bizCode
        // Nothing is requested unless the scene has a group id pair and both values are non-empty.
        if (TimeLinesConfig.getGroupIdPair(scene) != null && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(
                bizCode
            )
        ) {
            viewModelScope.launch {
                val result = TimelinesRepository.requestContentTemplate(scene!!, bizCode!!)

                // Error and network results are ignored here, leaving the LiveData untouched.
                if (result is BizResult.SuccessResult) {
                    val template = result.data?.data?.content
                    if (!TextUtils.isEmpty(
                            template
                        )
                    ) {
                        templateContent.value = template
                    }
                    val title = result.data?.data?.title
                    if (!TextUtils.isEmpty(
                            title
                        )
                    ) {
                        templateTitle.value = title
                    }
                }
            }
        }
    }

    /**
     * 拉取关联商品信息
     * @param context 用于显示 ProgressDialog
     */
    fun fetchLinkedGoodsInfo(context: Context?) {
        val goods_id = goodsId
        if (goods_id.isNullOrEmpty()) return
        if (context != null) {
            // The dialog is shown only when a context is given, but it is dismissed
            // unconditionally below.
            ProgressDialogHelper.showDialog(context)
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = TimelinesRepository.requestQueryByGoodsIdV2(goods_id)
            // Switches back to Main because LiveData.value may only be set on the main thread.
            launch(Dispatchers.Main) {
                ProgressDialogHelper.dismissDialog()
                if (result is BizResult.SuccessResult) {
                    linkedGoodsInfo.value = result.data?.data
                } else if (result is BizResult.ErrorResult) {
                    linkedGoodsInfo.value = null
                    ToastUtils.showLongToast(result.errorMsg)
                } else {
                    linkedGoodsInfo.value = null
                    ToastUtils.showNetworkError()
                }
            }
        }
    }

    /**
     * 按需压缩并上传单张图片
     * @return 上传后的图片地址，失败时为 null
     */
    suspend fun compressAndUploadPic(context: Context, uri: Uri?): String? {
        var pic: String? = null
        // Returns null for a null uri, which happens when a picked item's data is not a Uri.
        if (uri == null) return null

        val srcFile = UriToFileUtils.uriToFile(context, uri) ?: return null

        var compressedFile: File? = null
        // Compression is skipped only for "order_post" when hot-push editing is disallowed.
        // publishContent never calls this for "order_post" with editing allowed, so from there the
        // compress branch runs whenever activityId is not "order_post".
        if (activityId != "order_post" || TimeLinesConfig.isAllowEditHotPushContent()) {
            try {
                try {
                    // ignoreBy(0) sets no size threshold, so even small images go through Luban.
                    val compressList = Luban.with(context)
                        .ignoreBy(0)
                        .load(srcFile)
                        .get()

                    compressedFile = compressList?.firstOrNull()
                } catch (e: Exception) {
                    AppLog.errorWithThrowable(
                        TimelinesPublishViewModel::class.java,
                        e
                    )
                }

                val result = TimelinesRepository.requestUploadPic(compressedFile ?: srcFile)
                pic = result
                return pic
            } catch (e: Exception) {
                AppLog.errorWithThrowable(TimelinesPublishViewModel::class.java, e)
                return null
            } finally {
                UriToFileUtils.clearTempFile(context, srcFile)
                UriToFileUtils.clearTempFile(context, compressedFile)
            }
        } else {
            // There is no catch on this branch, so an upload exception reaches the caller.
            try {
                val result = TimelinesRepository.requestUploadPic(srcFile)
                pic = result
                return pic
            } finally {
                UriToFileUtils.clearTempFile(context, srcFile)
            }
        }
    }

    /**
     * 上传图片后发布内容
     */
    fun publishContent(
        context: Context,
        titleText: String?,
        shareText: String?,
        picList: List<WrapItemData>?
    ) {
        // Every exit path below dismisses this dialog on Main.
        ProgressDialogHelper.showDialog(context)

        val deferredResults = mutableListOf<Deferred<String?>>()
        val activity_id = activityId

        // activityId 为 order_post 且允许编辑热推内容时走热卖商品发布
        val isNewHotGoodsPublish =
            (activity_id == "order_post" && TimeLinesConfig.isAllowEditHotPushContent())

        viewModelScope.launch(Dispatchers.IO) {
            val param = HashMap<String, String>()

            if (isNewHotGoodsPublish) {
                //热卖校验商品图为空
                val goodsImgPath = resolveLinkedGoodsFirstImage()
                if (!goodsImgPath.isNullOrEmpty()) {
                    param["imageUrls"] = goodsImgPath
                } else {
                    launch(Dispatchers.Main) {
                        ProgressDialogHelper.dismissDialog()
                        ToastUtils.showLongToast("商品图片为空")
                    }
                    // Leaves the outer IO coroutine, so no publish request is sent.
                    return@launch  //图片为空直接退出
                }
            } else {
                //上传所选图片
                val mList = picList?.map { (it.data as? Uri) } ?: emptyList()

                // Each async is a child of the IO coroutine, so uploads run concurrently. awaitAll
                // returns the URLs in pick order.
                mList.forEach { uri ->
                    deferredResults.add(
                        async { compressAndUploadPic(context, uri) }
                    )
                }
                val picUrls = deferredResults.awaitAll()

                // With no picks, imageUrls is omitted. Example: uploads ["a", null, "c"] become
                // "a,c". If all uploads fail, the value is an empty string.
                if (picUrls.isNotEmpty()) {
                    val uploadPath = picUrls.filter { !it.isNullOrEmpty() }
                    param["imageUrls"] = TextUtils.join(",", uploadPath)
                }
            }

            // tagId, groupType and groupId are added only when non-null.
            selectedTag?.tagId?.let{  param["tagId"] = it }
            groupType?.let { param["groupType"] = it }
            groupId?.let { param["groupId"] = it }

            // goodsId and title are sent only when non-empty, but shareText is sent even when it
            // is empty.
            if (!TextUtils.isEmpty(goodsId)) {
                param["goodsId"] = goodsId ?:""
            }
            if (shareText != null) {
                param["shareText"] = shareText
            }
            if (!TextUtils.isEmpty(titleText)) {
                param["title"] = titleText ?:""
            }
            // contentOriginType is "1" when hot-push editing is allowed and "0" otherwise; it is
            // set only for "order_post".
            if (activityId == "order_post") {
                val faceType =
                    if (TimeLinesConfig.isAllowEditHotPushContent()) "1" else "0"
                param["contentOriginType"] = faceType
            }

            // Unlike fetchTemplateContent, this check does not require a non-empty scene.
            if (TimeLinesConfig.getGroupIdPair(scene) != null && !TextUtils.isEmpty(
                    bizCode
                )
            ) {
                param["teamNo"] = bizCode ?:""
            }



            val result = TimelinesRepository.requestPublish(param)

            // Dialog, tracking and LiveData updates all run on Main once the request returns.
            launch(Dispatchers.Main) {
                ProgressDialogHelper.dismissDialog()

                // 点位统计
                val params = JsonObject().apply {
                    addProperty("activity_id", activityId)
                    // Only the two team scenes map to a content type; every other scene reports an
                    // empty string.
                    addProperty( "content_type", when(scene) {
                        "TEAM_RECRUIT" -> "team_recruit"
                        "TEAM_REPORT" -> "team_report"
                        else -> ""
                    })
                    addProperty("team_id", bizCode ?:"")
                }

                if (result is BizResult.SuccessResult) {
                    params.addProperty("result", "success")
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_wxq_publish_result",
                        params
                    )
                    // publishOutcome is set before publishResult, so its observers are notified
                    // first.
                    publishOutcome.value = PublishOutcome(success = true)
                    publishResult.value = result.data?.data
                } else if (result is BizResult.ErrorResult) {
                    params.addProperty("result", "fail")
                    // The numeric error code is sent as text so the tracking fail_code and
                    // publishOutcome match.
                    params.addProperty("fail_code", result.errorCode.toString())
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_wxq_publish_result",
                        params
                    )
                    publishOutcome.value = PublishOutcome(
                        success = false,
                        failCode = result.errorCode.toString()
                    )
                    ToastUtils.showLongToast(result.errorMsg)
                } else {
                    params.addProperty("result", "fail")
                    params.addProperty("fail_code", "network_error")
                    EventTracker.logActivityWithParam(
                        "active_weixiangke_wxq_publish_result",
                        params
                    )
                    publishOutcome.value = PublishOutcome(
                        success = false,
                        failCode = "network_error"
                    )
                    ToastUtils.showNetworkError()
                }
            }
        }
    }


    /**
     * 热卖新样式：仅取第一张商品图
     */
    fun resolveLinkedGoodsFirstImage(): String? {
        // Returns smallImage only when it is non-empty. The result is null when no goods info is
        // held or the image is blank.
        val goods = linkedGoodsInfo.value
        val goodsImgPath: String? =
            goods?.goodsShareInfo?.smallImage?.takeIf { it.isNotEmpty() }


        return goodsImgPath
    }


    /**
     * failCode stays null on success.
     */
    data class PublishOutcome(
        val success: Boolean,
        val failCode: String? = null
    )


}
