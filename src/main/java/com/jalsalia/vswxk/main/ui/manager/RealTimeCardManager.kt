/*
 * Keeps one process-wide set of state for inserting real-time cards into a product feed, and sends
 * each feed event on to a per-screen RealTimeCardMonitor found by id. On first access it reads the
 * two insert-position ratios from the cross-process store. initConfig fills a map from scene to
 * event to InsertConfig in the background, and startMonitor refuses to register a monitor until
 * that map holds the screen's scene. The share and detail-click flags and the last clicked
 * products are shared by all monitors, and resetData clears them together.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.gson.GsonHolder
import app.netresult.BizResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardResult
import com.jalsalia.vswxk.main.ui.repository.RealtimeCardConfigResult
import com.jalsalia.vswxk.main.ui.repository.RealtimeCardConfig4UserLifeCoupon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

object RealTimeCardManager {
    /**
     * Monitors keyed by the UUID string from startMonitor; an entry leaves only through
     * stopMonitor, which startMonitor hooks to the lifecycle's onDestroy.
     */
    private val mMonitorMap = mutableMapOf<String, RealTimeCardMonitor>()
    /**
     * Defaults that stand when the stored JSON is absent, empty or lacks the key.
     */
    private var mOneRowOneInsertCardPosition = 0.5f//一行一列插卡位置默认为0.5
    private var mOneRowTwoInsertCardPosition = 0.8f//一行两列插卡位置默认为0.8

    init {
        // A non-empty stored value must be JSON object text, since JSONObject parses it directly
        // inside the object initializer.
        val position = KvStore.getCrossProcess().getString("wxk_mix_flow_insert_card_position", "")
        if (position != null && position.isNotEmpty()) {
            val jsonObject = JSONObject(position)
            // A missing key falls back to the current default value.
            val oneRowOneInsertCardPosition = jsonObject.optDouble("oneRowOneInsertCardPosition", mOneRowOneInsertCardPosition.toDouble()).toFloat()
            val oneRowTwoInsertCardPosition = jsonObject.optDouble("oneRowTwoInsertCardPosition", mOneRowTwoInsertCardPosition.toDouble()).toFloat()
            AppLog.debug(RealTimeCardManager::class.java, "init oneRowOneInsertCardPosition: $oneRowOneInsertCardPosition oneRowTwoInsertCardPosition: $oneRowTwoInsertCardPosition")
            mOneRowOneInsertCardPosition = oneRowOneInsertCardPosition
            mOneRowTwoInsertCardPosition = oneRowTwoInsertCardPosition
        }
    }

    /**
     * 是否在插卡中
     */
    fun isInsertCarding() = mIsInsert

    /**
     * 是否在点击商品详情
     */
    fun getClickProductDetailFlag() = mClickProductDetailFlag

    /**
     * 是否分享取消
     */
    fun getOnShareCancelFlag() = mOnShareCancelFlag

    /**
     * 是否分享成功
     */
    fun getOnShareSuccessFlag() = mOnShareSuccessFlag


    /**
     * 获取一行一列位置
     */
    fun getOneRowOneInsertCardPosition() = mOneRowOneInsertCardPosition

    /**
     * 获取一行两列位置
     */
    fun getOneRowTwoInsertCardPosition() = mOneRowTwoInsertCardPosition

    /**
     * 点击清除
     */
    fun cleanClickProduct() {
        // Clears both the normal and the real-card product, while the flags that go with them are
        // left as they are.
        mClickProductNormal = null
        mClickProductRealCard = null
    }


    /**
     * A null or empty id returns at once; an id with no registered monitor is a no-op through the
     * safe call.
     */
    fun updatePreCouponPosition(monitorId: String?, goodId: String) {
        if (TextUtils.isEmpty(monitorId)) return
        val realTimeCardMonitor = mMonitorMap[monitorId]
        realTimeCardMonitor?.updatePreCouponPosition(goodId)
    }


    /**
     * Passes the list and data to the monitor's visible-card exposure check. An unknown id,
     * including the empty id that startMonitor may return, finds no monitor and does nothing.
     */
    fun updateInsetIndex(recyclerView: RecyclerView?, dataList: List<Any>?, monitorId: String) {
        val realTimeCardMonitor = mMonitorMap[monitorId]
        realTimeCardMonitor?.checkVisibleCardExposure(recyclerView, dataList)
    }

    /**
     * 添加访问详情页总数
     */
    fun updateEnterGoodDetailPageTotal(monitorId: String?) {
        // Counts one more detail-page entry on that screen's monitor;
        // resetEnterGoodDetailPageTotal sets the count back.
        if (TextUtils.isEmpty(monitorId)) return
        val realTimeCardMonitor = mMonitorMap[monitorId]
        realTimeCardMonitor?.incrementEnterGoodDetailPageTotal()
    }

    /**
     * 重置访问详情页总数
     */
    fun resetEnterGoodDetailPageTotal(monitorId: String?) {
        if (TextUtils.isEmpty(monitorId)) return
        val realTimeCardMonitor = mMonitorMap[monitorId]
        realTimeCardMonitor?.resetEnterGoodDetailPageTotal()
    }


    /**
     * 是否分享中
     */
    private var mClickShareFlag = false
    //是否进入详情页了
    private var mClickProductDetailFlag = false


    /**
     * Private; outside callers set the share flag through the three-argument overload, which also
     * records the product.
     */
    private fun setClickShareFlag(clickShareFlag: Boolean) {
        mClickShareFlag = clickShareFlag
    }

    /**
     * 是否点击分享
     */
    private fun getClickShareFlag() = mClickShareFlag

    /**
     * 设置是否点击详情
     */
    fun setClickProductDetailFlag(clickProductDetailFlag: Boolean) {
        mClickProductDetailFlag = clickProductDetailFlag
    }

    /**
     * 获取点击详情商品
     */
    fun getClickProductNormal() = mClickProductNormal

    /**
     * 获取真正点击详情商品
     */
    fun getClickProductRealCard() = mClickProductRealCard

    /**
     * 是否插卡
     */
    private var mIsInsert = false

    /**
     * 是否点击分享取消
     */
    private var mOnShareCancelFlag = false

    /**
     * 是否分享成功
     */
    private var mOnShareSuccessFlag = false

    /**
     * 普通点击商品详情商品
     */
    private var mClickProductNormal: GoodsListQueryEntity.GoodsListItemVo? = null
    /**
     * 真正点击的详情商品
     */
    private var mClickProductRealCard: GoodsListQueryEntity.GoodsListItemVo? = null


    /**
     * 点击分享后若取消：清除分享点击标记，并标记为分享取消
     */
    fun checkClickShareCancelFlag() {
        AppLog.debug(RealTimeCardManager::class.java, "checkClickShareCancelFlag： ${getClickShareFlag()}")
        // Acts only after a share click was recorded and clears that mark, so a second cancel
        // callback, or one with no share click before it, changes nothing.
        if (getClickShareFlag()) {
            setClickShareFlag(false)
            setOnShareCancelFlag(true)
        }
    }

    /**
     * 点击分享后若成功：清除分享点击标记，并标记为分享成功
     */
    fun checkShareSuccessFlag() {
        AppLog.debug(RealTimeCardManager::class.java, "checkShareSuccessFlag： ${getClickShareFlag()}")
        // Same consume-once rule as the cancel path; only one of the success and cancel flags is
        // set for each share click.
        if (getClickShareFlag()) {
            setClickShareFlag(false)
            setOnShareSuccessFlag(true)
        }
    }

    /**
     * 是否已经插卡过了
     */
    fun setInsertCarding(isInsert: Boolean) {
        mIsInsert = isInsert
    }

    /**
     * Registers a monitor for one screen and returns its id, which every later per-screen call
     * must pass back.
     */
    fun startMonitor(
            lifecycle: Lifecycle,
            exposeIdsProxy: ProductListParams,
            realTimeCardListener: (model: RealTimeCardModel, tid: Int, cardEvent: CardEvent) -> Unit,
    ): String {
        // Needs initConfig to have loaded this scene's config. Called before that, or for a scene
        // the server did not list, it returns "" and no monitor exists for this screen.
        if (mConfigMap[exposeIdsProxy.realTimeScene()] == null) return ""

        val id = UUID.randomUUID().toString()
        // The monitor starts before it is stored, and the id is random, so several screens can be
        // monitored at once.
        val realTimeCardMonitor = RealTimeCardMonitor().apply { startMonitor(lifecycle, exposeIdsProxy, realTimeCardListener) }
        mMonitorMap[id] = realTimeCardMonitor
        // Removes the monitor when the lifecycle is destroyed, so the map does not keep monitors
        // of finished screens.
        lifecycle.addObserver(object :DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                stopMonitor(id)
            }
        })
        return id
    }

    fun checkToRealTimeCard(lifecycle: Lifecycle, monitorId: String) {
        val realTimeCardMonitor = mMonitorMap[monitorId]
        realTimeCardMonitor?.checkToRealTimeCard(lifecycle)
    }

    fun resetData(monitorId: String) {
        // The flags reset here are global and affect every screen, although only the given
        // monitor's exposure state is reset.
        setOnShareSuccessFlag(false)
        setOnShareCancelFlag(false)
        setClickShareFlag(false)
        setClickProductDetailFlag(false)
        cleanClickProduct()
        mMonitorMap[monitorId]?.resetExposure()
        setInsertCarding(false)
    }

    fun stopMonitor(monitorId: String) {
        // Stops the monitor before dropping it; an unknown id does nothing either way.
        mMonitorMap[monitorId]?.stopMonitor()
        mMonitorMap.remove(monitorId)
    }

    /********************************下面从网络加载的动态配置***************************************/

    private var mRealtimeCardConfig4UserLifeCoupon: RealtimeCardConfig4UserLifeCoupon? = null

    /**
     * Handle of the latest initConfig coroutine; each call to initConfig replaces it.
     */
    private var mJob: Job? = null

    /**
     * 根据 sceneCode 与 eventType 提供的配置
     */
    private val mConfigMap: MutableMap<String, MutableMap<String, InsertConfig>> = mutableMapOf()

    /**
     * 刷新实时数据
     */
    fun refreshRealtimeCardData(context: Context, data: MixStreamGoodsGroupItem.GoodsGroupItem?, onSuccess: (commonGoodsListItems: MixStreamGoodsGroupItem.GoodsGroupItem) -> Unit) {
        // Without a card item or its request parameters there is nothing to refresh, and no dialog
        // or toast appears.
        val prams = data?._realTimeCardPrams ?: return
        // Only a LifecycleOwner context gives a scope; any other context returns silently.
        if (context is LifecycleOwner) {
            context.lifecycleScope?.let { scope ->
                ProgressDialogHelper.showDialog(context)
                // Written inside the coroutine and read by the completion handler to decide
                // whether to show the toast.
                var isSuccess = false
                scope.launch {
                    // Changes the shared parameter object held by the item, so later requests with
                    // the same object also send changeCardData = 1.
                    prams.changeCardData = 1
                    when (val result = (LifeRightRepository.fetchRealTimeCard(prams) as BizResult<RealTimeCardResult>)) {
                        is BizResult.SuccessResult -> {
                            val model = result.data?.data ?: return@launch
                            // Only the similar-items style is accepted. Any other style ends the
                            // coroutine with isSuccess still false, so the "no more" toast
                            // appears.
                            if (model.cardStyle != "SEARCH_LIST_SIMILAR") return@launch
                            val commonGoodsListItems = model.commonGoodsListItems ?: return@launch
                            // Needs at least four items; for example, a reply with 3 items is
                            // dropped and shows the toast.
                            if (commonGoodsListItems.list == null || commonGoodsListItems.list.size < 4) return@launch
                            commonGoodsListItems._cardEvent = prams.eventType
                            commonGoodsListItems._cardScene = prams.sceneCode
                            commonGoodsListItems._exData = result.data.data.extData
                            commonGoodsListItems.tid = result.data.tid
                            commonGoodsListItems._realTimeCardPrams = prams
                            //给子产品塞入cardEvent与sceneCode
                            val list = commonGoodsListItems.list ?: listOf()
                            // Item target ids joined in list order, for example "a,b,c,d", stored
                            // on every item as the shared card id.
                            val cardId = list.map { it.targetId }.toList().joinToString(",")
                            list.forEach {
                                it._cardEvent = prams.eventType
                                it._cardScene = prams.sceneCode
                                it._cardStyle = CardStyle.from(model.cardStyle)
                                it._exData = result.data.data.extData
                                it._cardId = cardId
                                it.__tid = result.data.tid
                            }
                            onSuccess.invoke(commonGoodsListItems)
                            isSuccess = true
                            // Sent only after the UI callback has taken the refreshed group; -1
                            // fills the coupon-scene field that this card style does not use.
                            sendExposeCp(model, result.data.tid, prams.sceneCode, prams.eventType,-1)
                        }
                        else -> {}
                    }
                }.invokeOnCompletion {
                    // The handler runs on normal end, cancellation or exception, so the dialog is
                    // always dismissed and the toast appears on every path that did not set
                    // isSuccess.
                    if (!isSuccess) ToastUtils.showLongToast("没有更多了")
                    ProgressDialogHelper.dismissDialog()
                }
            }
        }
    }


    /**
     * 发送插卡曝光埋点
     */
    fun sendExposeCp(model : RealTimeCardModel, tid : String?, scene : String, event : String, userLifeCouponScene: Int) {
        // A null or unknown card style sends no event.
        val cardStyle = CardStyle.from(model.cardStyle ?: "") ?: return
        // Coupon cards use a separate event name and their own field set, with the coupon-scene
        // value from the caller.
        if (cardStyle == CardStyle.WXK_SURPRISE_COUPON) {
            with(JsonObject()){
                addProperty("scene",userLifeCouponScene)
                // Coupon numbers joined with commas; no coupon gives an empty string.
                addProperty("pms_coupon_id",model.wxkCoupon?.details?.map { it.couponNo }?.joinToString(",") ?: "")
                // extData is written to JSON by Gson and parsed back so it nests as an object
                // rather than as a quoted string.
                if (model.extData != null) add("ext_data",JsonParser.parseString(GsonHolder.getGson().toJson(model.extData)))
                addProperty("mr",tid ?: "")
                addProperty("ad_code",model.wxkCoupon?.adCode ?: "")
                addProperty("sr","0")
                addProperty("coupon_code",model.wxkCoupon?.envelopeCode ?: "")
                EventTracker.logActivityWithParam("active_weixiangke_promo_card_expose",this)
            }
        } else {
            val commonGoodsListItems = model.commonGoodsListItems
            var cardId: String
            var price: String
            var adCode: String
            // For the goods-list style the card id is the list id and no price is sent.
            if (cardStyle == CardStyle.GOODS_LIST) {
                adCode = commonGoodsListItems?.adCode ?: ""
                cardId = commonGoodsListItems?.goodsListId ?: ""
                price = ""
            } else if (commonGoodsListItems != null) {
                adCode = commonGoodsListItems.adCode ?: ""
                // When the group has no ad code, the loop overwrites on each non-empty item, so
                // the last one wins; for items "", "x" and "y" the result is "y".
                if (TextUtils.isEmpty(adCode)) commonGoodsListItems.list?.forEach { if (!TextUtils.isEmpty(it.adCode)) adCode = it.adCode }
                // Prices and target ids are joined in the same item order, so the nth price
                // matches the nth id.
                price = commonGoodsListItems.list?.map { it.vipPrice }?.toList()?.joinToString(",") ?: ""
                cardId = commonGoodsListItems.list?.map { it.targetId }?.toList()?.joinToString(",") ?: ""
            } else if (model.goodsItem != null) {
                adCode = model.goodsItem.adCode
                cardId = model.goodsItem.targetId
                price = model.goodsItem.vipPrice
            } else {
                adCode = model.suggestWord?.adCode ?: ""
                // With no goods data the card is a word suggestion, sent as text|rid pairs, for
                // example "shoes|12,bags|7".
                cardId = model.suggestWord?.words?.map { "${it.text}|${it.rid}" }?.toList()?.joinToString(",") ?: ""
                price = ""
            }

            val json = JsonObject().apply {
                addProperty("ad_code", adCode)
                addProperty("scene", scene)
                addProperty("event", event)
                addProperty("cardstyle", model.cardStyle)
                addProperty("user_id", KvStore.getCrossProcess().getString("userId", ""))
                // Empty card ids and prices are left out of the event instead of being sent as
                // empty strings.
                if (!TextUtils.isEmpty(cardId)) addProperty("cardid", cardId)
                if (!TextUtils.isEmpty(price)) addProperty("price", price)
                if (model.extData != null) add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(model.extData)))
                addProperty("mr", tid ?: "")
            }
            EventTracker.logActivityWithParam("active_weixiangke_add_card_expose", json)
        }
    }

    fun initConfig() {
        // Runs on an IO scope with no lifecycle tie. The two fetches run one after the other, and
        // mConfigMap is written from this background thread.
        mJob = CoroutineScope(Dispatchers.IO).launch {
            val giftCouponTips = (LifeRightRepository.fetchGiftCouponTips() as BizResult<BaseResult<RealtimeCardConfig4UserLifeCoupon>>)
            // A failed fetch keeps any coupon config loaded before.
            if (giftCouponTips is BizResult.SuccessResult) {
                mRealtimeCardConfig4UserLifeCoupon = giftCouponTips.data?.data
            }
            val configResult = (LifeRightRepository.fetchGiftCouponList() as BizResult<RealtimeCardConfigResult>)
            if (configResult is BizResult.SuccessResult) {
                val list = configResult.data?.data ?: listOf()
                list.forEach { cfg ->
                    val sceneCode = cfg.sceneCode
                    // An existing inner map is reused, so repeated loads merge; a later entry with
                    // the same scene and event replaces the earlier InsertConfig.
                    var insertConfigMap: MutableMap<String, InsertConfig>? = mConfigMap[sceneCode]
                    // Entries with a null scene are skipped, and entries with a null event add an
                    // empty scene map, which is still enough for startMonitor.
                    if (sceneCode != null) {
                        if (insertConfigMap == null) {
                            insertConfigMap = mutableMapOf()
                            mConfigMap[sceneCode] = insertConfigMap
                        }
                        if (cfg.eventType != null) {
                            // Only LIST_STAY carries wait time and spacing; every other event gets
                            // a default InsertConfig.
                            val insertConfig = if (cfg.eventType == "LIST_STAY") InsertConfig(cfg.listInsertWaitTime, cfg.listInsertSpacing) else InsertConfig()
                            insertConfigMap[cfg.eventType] = insertConfig
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置点击分享
     */
    fun setClickShareFlag(clickShareFlag: Boolean, product: GoodsListQueryEntity.GoodsListItemVo?, pos: Int) {
        /**
         * 如果是扩展属性，那么，不允许操作
         */
        if (product?._cardStyle != null) return
        // Items that carry a card style come from real-time cards and return early, so only
        // ordinary feed items are recorded here.
        mClickShareFlag = clickShareFlag
        // The position is stored on the item object itself, so later readers of
        // mClickProductNormal get it with the item.
        product?._position = pos
        mClickProductNormal = product
    }

    /**
     * 设置点击详情
     */
    fun setClickProductDetailFlag(clickProductDetailFlag: Boolean, good: GoodsListQueryEntity.GoodsListItemVo?, pos: Int) {
        /**
         * 如果是扩展属性，那么，不允许操作
         */
        if (good?._cardStyle != null) return
        // Same guard as the share path: card items leave the detail flag and the normal product
        // unchanged.
        mClickProductDetailFlag = clickProductDetailFlag
        good?._position = pos
        mClickProductNormal = good
        AppLog.debug(RealTimeCardManager::class.java, "setClickProductDetailFlag $pos")
    }


    /**
     * 设置点击分享取消
     */
    fun setOnShareCancelFlag(onShareCancelFlag: Boolean) {
        mOnShareCancelFlag = onShareCancelFlag
    }

    /**
     * 设置点击分享成功
     */
    fun setOnShareSuccessFlag(onShareSuccessFlag: Boolean) {
        mOnShareSuccessFlag = onShareSuccessFlag
    }

    /**
     * 设置真正点击的详情商品
     */
    fun setRealCardClickProduct(good: GoodsListQueryEntity.GoodsListItemVo?) {
        // No card-style guard here, unlike the two click setters, so any item may be stored as the
        // real-card product.
        mClickProductRealCard = good
    }

    fun getRealCardConfigJob() : Job? {
        // Null until initConfig has been called.
        return mJob
    }

    fun getRealCardConfigMap(): Map<String, Map<String, InsertConfig>> {
        // Returns the live map as a read-only type, so entries that initConfig adds later also
        // appear through it.
        return mConfigMap
    }

    fun getRealtimeCardConfig4UserLifeCoupon(): RealtimeCardConfig4UserLifeCoupon? {
        return mRealtimeCardConfig4UserLifeCoupon
    }

    /*
     * Property forms of the getters and flag setters above, for the callers that read and write
     * them as properties. The JVM names differ so they do not clash with the functions.
     */
    val oneRowOneInsertCardPosition: Float
        @JvmName("oneRowOneInsertCardPositionValue") get() = mOneRowOneInsertCardPosition

    val oneRowTwoInsertCardPosition: Float
        @JvmName("oneRowTwoInsertCardPositionValue") get() = mOneRowTwoInsertCardPosition

    val realtimeCardConfig4UserLifeCoupon: RealtimeCardConfig4UserLifeCoupon?
        @JvmName("realtimeCardConfig4UserLifeCouponValue") get() = mRealtimeCardConfig4UserLifeCoupon

    val realCardConfigMap: Map<String, Map<String, InsertConfig>>
        @JvmName("realCardConfigMapValue") get() = mConfigMap

    val realCardConfigJob: Job?
        @JvmName("realCardConfigJobValue") get() = mJob

    val clickProductNormal: GoodsListQueryEntity.GoodsListItemVo?
        @JvmName("clickProductNormalValue") get() = mClickProductNormal

    /**
     * Writes the same field as setOnShareSuccessFlag; the property and the function can be used in
     * place of each other.
     */
    var onShareSuccessFlag: Boolean
        @JvmName("onShareSuccessFlagValue") get() = mOnShareSuccessFlag
        @JvmName("onShareSuccessFlagValue") set(value) {
            mOnShareSuccessFlag = value
        }

    var onShareCancelFlag: Boolean
        @JvmName("onShareCancelFlagValue") get() = mOnShareCancelFlag
        @JvmName("onShareCancelFlagValue") set(value) {
            mOnShareCancelFlag = value
        }

    var clickProductDetailFlag: Boolean
        @JvmName("clickProductDetailFlagValue") get() = mClickProductDetailFlag
        @JvmName("clickProductDetailFlagValue") set(value) {
            mClickProductDetailFlag = value
        }

    /**
     * Passes scroll-state changes to the screen's monitor; an unknown id is a no-op.
     */
    fun onScrollStateChanged(recyclerView: RecyclerView?, dataList: List<Any>, scrollState: Int, lifecycle: Lifecycle, monitorId: String) {
        mMonitorMap[monitorId]?.onScrollStateChanged(recyclerView,dataList,scrollState,lifecycle)
    }
}
