/*
 * Fetches pages of a mixed goods stream from a gateway on a background coroutine, drops null
 * entries, tags each goods item with response and presenter data, and records the goods ids it has
 * loaded. Callers set the public paging, sort and filter fields, call buildRequestParam, then pass
 * that param to requestGateway or requestGatewayWithNoPrivacy, whose block receives the result.
 * The requesting flag lets only one unforced request run at a time. taskIds carries the previous
 * response's taskIdList into the next page and is cleared on page 1, while goodsIds grows across
 * pages and feeds realtimeIds.
 */
package com.jalsalia.vswxk.main.presenter

import android.text.TextUtils
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CoroutineExt
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayWithNoPrivacyParam
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 混合流数据处理工具类
 *
 * 负责混合流商品列表的请求、过滤与结果处理。
 */
class MixStreamPresenter(
    private val startCallback: (() -> Unit)?,
    private val finishCallback: (() -> Unit)?
) {


    /**
     * Set by compareAndSet on entry and cleared both inside the async block and in the completion
     * handler.
     */
    private val requesting = AtomicBoolean()

    /**
     * 上一次请求返回的 taskIdList，下一页请求时带上。
     */
    @Volatile
    private var taskIds = ""
    // 类型检查开关：true -> 仅过滤 null，false -> 同时过滤 itemType 不在 1-5 范围内的数据
    private val typeCheckEnabled = true
    /**
     * 所有已加载的商品 ID
     */
    val goodsIds: MutableList<String> = ArrayList()

    /**
     * Copied by applyResult onto every goods item of each response.
     */
    var realCardConfigId = ""
    var goodsListId: String? = null
    var channelId: String? = null
    /**
     * 排序字段列表
     */
    var sortFields: String? = ""


    /**
     * 过滤字段列表
     */
    var filterFields: String? = null

    /**
     * 商品详情页场景
     */
    var miniDetailScene: String? = null


    /**
     * Copied into the request by buildRequestParam; a pageNo of 1 or less also clears taskIds when
     * a request starts.
     */
    var pageNo = 1
    var hasMore = true

    var actualOffset = -1

    var sourceTag: String? = null


    /**
     * Every item gets the response ruleId; goods items with a non-null goodsItem also get tid,
     * realCardConfigId and the feature flag, and their targetId is appended to goodsIds. A null or
     * empty list changes nothing.
     */
    private fun applyResult(result: MixStreamResult, goodsListFeature: String?) {
        if (!result.list.isNullOrEmpty()) {
            val it = result.list.iterator()
            while (it.hasNext()) {
                val item = it.next()
                item.__ruleId = result.ruleId
                if (item is MixStreamGoodsItem) {
                    item.goodsItem?.also {
                        it.__tid = result.tid
                        it.realCardConfigId = this.realCardConfigId
                        it._hasGoodsListFeature = goodsListFeature
                        goodsIds.add(it.targetId)
                    }
                }
            }
        }
    }

    /**
     * 根据当前分页、排序与过滤条件构建请求参数。
     */
    fun buildRequestParam(): GetGoodsGatewayParam {
        val param = GetGoodsGatewayParam()
        // Page size is fixed at 14. Sort and filter strings are wrapped in brackets, so sortFields
        // "a,b" becomes "[a,b]"; a null or empty value leaves that field unset.
        param.pageSize = 14
        param.pageNo = pageNo
        param.actualOffset = actualOffset
        param.goodsListId = goodsListId
        if (!TextUtils.isEmpty(sortFields)) {
            param.sortFieldList = "[$sortFields]"
        }
        if (!TextUtils.isEmpty(filterFields)) {
            param.filterFieldList = "[$filterFields]"
        }
        return param
    }

    /**
     * 读取首个 Tab 弹窗的商品 ID，读取到时清除弹窗状态。
     */
    fun consumeHomeTabPopup(): String? {
        // A null or empty id is returned without touching the popup state; otherwise the marquee
        // and goods list id are reset before the id is returned.
        val pop = HomeTabPopupUtil.getInstance().currentGoodsId
        if (pop.isNullOrEmpty()) {
            return pop
        }
        HomeTabPopupUtil.getInstance().resetMarquee()

        HomeTabPopupUtil.getInstance().clearGoodsListId()

        return pop
    }

    /**
     * 请求商品列表网关
     *
     * @param isMixFlowTab 是否携带 mixFlowRealTimeIds
     */
    fun requestGateway(
        url: String,
        param: GetGoodsGatewayParam,
        isMixFlowTab: Boolean = false,
        goodsId: String = "",
        force: Boolean = false,
        block: (MixStreamResult?, Throwable?, Boolean) -> Unit
    ) {
        // With force true the compareAndSet is skipped, so a forced call neither waits for the
        // flag nor sets it, though its completion still clears it.
        if (!force && !requesting.compareAndSet(false, true)) {
            return
        }

        startCallback?.invoke()
        // A first page starts a new task chain instead of continuing the previous one.
        if (param.pageNo <= 1) {
            taskIds = ""
        }
        CoroutineExt.instance.await(CoroutineExt.instance.async {

            try {
                if (isMixFlowTab) {
                    param.mixFlowRealTimeIds = GoodsIdManager.getMixStreamIdParam()
                } else {
                    // Only the newest 200 ids are sent; with 250 loaded, subList(50, 250) is used.
                    // Any exception here is only logged and the request continues.
                    var local: MutableList<String> = goodsIds
                    if (goodsIds.isNotEmpty()) {
                        if (goodsIds.isNotEmpty() && goodsIds.size > 200) {
                            local =
                                goodsIds.subList(goodsIds.size - 200, goodsIds.size)
                        }
                        param.realtimeIds = AndroidUtils.joinWith(local) { it }
                    } else {
                        param.realtimeIds = null
                    }
                }
            } catch (e: Exception) {
                AppLog.infoWithTag("realtimeIds exception", e.message)
            }
            param.taskIdList = taskIds
            // The display style is set only when the network check passes.
            if(AppGlobalConfig.isNetworkAvailable(BaseApplication.getAppContext())){
                param.goodsListDisplayStyle = "2"
            }
            if (!TextUtils.isEmpty(goodsId)) {
                param.topShowGoodsId = goodsId
            }
            if (!miniDetailScene.isNullOrEmpty()) {
                param.miniDetailScene = miniDetailScene
            }

            val apiResponse = MainController.synGoodsListGatewayV2(url, param, deserializer)
            val mixStreamResult = apiResponse.data() as MixStreamResult?

            // Filter invalid items
            // 过滤无效数据

            if (mixStreamResult != null && mixStreamResult.list != null && mixStreamResult.list.isNotEmpty()) {

                val iter = mixStreamResult.list.iterator()
                val keep = mutableListOf<AbsMixStreamItem>()

                while (iter.hasNext()) {
                    val it = iter.next()
                    // With typeCheckEnabled true only nulls are dropped; the other branch keeps
                    // itemType 1 to 5 and drops 0 or 6.
                    if ( if(typeCheckEnabled) it == null else (it == null || it.itemType < 1 || it.itemType >= 6)) continue
                    keep.add(it)

                }
                mixStreamResult.list = keep as MutableList<AbsMixStreamItem>?
            }

            mixStreamResult?.let {
                applyResult(it, mixStreamResult.hasGoodsListFeature)
            }
            // The next page's taskIdList is the response ids joined by commas, so ["a","b"] gives
            // "a,b"; a null response or list gives "".
            taskIds = mixStreamResult?.taskIdList?.joinToString(",") ?: ""
            // Cleared before the success callback runs, so block can start the next page at once.
            // The result handler passes true as the third argument only when the result is
            // non-null.
            requesting.getAndSet(false)
            mixStreamResult

        }, { result ->
            block.invoke(result, null, result != null)

        }, { throwable ->
            block.invoke(null, throwable as Exception, false)

        }, {
            // Clears the flag again and then calls finishCallback.
            requesting.getAndSet(false)
            finishCallback?.invoke()
        })
    }

    /**
     * Follows the same flow as requestGateway but without realtimeIds, display style,
     * topShowGoodsId, miniDetailScene or a force option, and applyResult gets a null feature flag.
     */
    fun requestGatewayWithNoPrivacy(
        url: String,
        param: GetGoodsGatewayWithNoPrivacyParam,
        block: (MixStreamResult?, Throwable?, Boolean) -> Unit
    ) {

        if (!requesting.compareAndSet(false, true)) {
            return
        }
        startCallback?.invoke()
        if (param.pageNo <= 1) {
            taskIds = ""
        }
        CoroutineExt.instance.await(CoroutineExt.instance.async {

            param.taskIdList = taskIds
            val apiResponse = MainController.synGoodsListGatewayV3(url, param, deserializer)
            val mixStreamResult = apiResponse.data() as MixStreamResult?

            // Filter invalid items

            if (mixStreamResult != null && mixStreamResult.list != null && mixStreamResult.list.isNotEmpty()) {

                val iter = mixStreamResult.list.iterator()
                val keep = mutableListOf<AbsMixStreamItem>()

                while (iter.hasNext()) {
                    val it = iter.next()
                    if ( if(typeCheckEnabled) it == null else (it == null || it.itemType < 1 || it.itemType >= 6)) continue
                    keep.add(it)

                }
                mixStreamResult.list = keep as MutableList<AbsMixStreamItem>?
            }

            mixStreamResult?.let {
                applyResult(it, null)
            }
            taskIds = mixStreamResult?.taskIdList?.joinToString(",") ?: ""
            requesting.getAndSet(false)
            mixStreamResult

        }, { result ->
            block.invoke(result, null, result != null)

        }, { throwable ->
            block.invoke(null, throwable as Exception, false)

        }, {
            requesting.getAndSet(false)
            finishCallback?.invoke()
        })
    }

    /**
     * Created on first use and shared by both gateway calls.
     */
    private val deserializer: MixStreamJsonDeserializer by lazy {
        MixStreamJsonDeserializer()
    }


}
