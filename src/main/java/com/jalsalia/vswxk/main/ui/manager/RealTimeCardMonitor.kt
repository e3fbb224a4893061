/*
 * Watches a product list for moments that may justify a real-time inserted card and, when one
 * qualifies, fetches the card and hands it to a listener. Scroll-idle checks
 * (onScrollStateChanged, which calls checkVisibleCardExposure) and resume checks
 * (checkToRealTimeCard) pick an event and pass it to launchCardEvent, which stamps it with a fresh
 * task id and emits it into a shared flow. startMonitor must run first: it stores the list params
 * and listener, waits for RealTimeCardManager's config job, then collects that flow with
 * collectLatest. Each collected event is checked against the config, a wait, the lifecycle, the
 * scroll state and the latest task id, both before and after the request; accepted cards are
 * tagged, sent to sendExposeCp and passed on. The exposed items, the current expose index and the
 * last insert indices are shared by these paths, and resetExposure clears most of them.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.gson.GsonHolder
import app.netresult.BizResult
import app.product.action.ItemBindable
import app.res3.SessionUtils
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DeviceUtil
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardPrams
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardResult
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class RealTimeCardMonitor {

    /**
     * Last state seen by onScrollStateChanged; the collector goes on only while this equals
     * SCROLL_STATE_IDLE, both before and after the request.
     */
    private var mScrollState = 0


    /**
     * Gets the card data, the insert position and the event, after any renaming by the collector,
     * once a card passes every check.
     */
    private var mRealTimeCardListener: ((RealTimeCardModel, Int, CardEvent) -> Unit)? = null

    /**
     * Set by startMonitor; it supplies the scene, layout mode, product index lookup and coupon
     * spacing. getExposeBounds dereferences it with !!, so a scroll check before startMonitor
     * throws.
     */
    private var mRealTimeCardProxy: ProductListParams? = null

    /**
     * Raised by incrementEnterGoodDetailPageTotal and compared with the threshold in
     * checkToRealTimeCard; it is reset to 0 right after a REPEAT_ENTER_GOOD_DETAIL launch.
     */
    private var enterGoodDetailPageTotal = 0

    private var mGoodsListId = ""

    /**
     * Has no replay or buffer, so an event emitted while no collector is active is not kept for
     * later.
     */
    private val mCardEventFlow = MutableSharedFlow<RealTimeCardEvent>()

    private var mMonitorJob: Job? = null

    private val readOnlyCardEventFlow = mCardEventFlow.asSharedFlow()


    /**
     * Incremented for each launched event. The collector drops any event whose id is no longer the
     * current value, so only the newest event can reach the listener.
     */
    private val mTaskId = AtomicInteger(0)

    /**
     * List index of the last accepted normal card; -1 means none yet, so the first insert only
     * needs the exposure thresholds.
     */
    private var mLastNormalCardIndex = -1

    /**
     * Same as the normal index but for coupon cards; updatePreCouponPosition can also set it, and
     * resetExposure leaves it unchanged.
     */
    private var mLastCouponCardIndex = -1

    /**
     * Items bound in visible ItemBindable holders; its size is the exposure count compared with
     * the insert spacings, and equal items count once.
     */
    private var mExposedItems = HashSet<Any?>()

    /**
     * Last list index whose view contained the probe point; it stays -1 until some view does, and
     * a -1 position makes the collector skip the event.
     */
    private var mCurrentExposeIndex = -1


    /**
     * 获取监测曝光的坐标点
     */
    private fun getExposeBounds(): IntArray {
        // Probe point as [x, y] on screen: in waterfall mode 100 px in from the right edge,
        // otherwise 100 px in from the left, with y a ratio of screen height. For example, a
        // 1080x2400 screen with a ratio of 0.5 in waterfall mode gives (980, 1200).
        val point = IntArray(2)
        if (mRealTimeCardProxy!!.isWaterfallFlow) {
            point[0] = DeviceUtil.getScreenWidth() - 100
            point[1] = (DeviceUtil.getScreenHeight() * RealTimeCardManager.oneRowTwoInsertCardPosition).toInt()
        } else {
            point[0] = 100
            point[1] = (DeviceUtil.getScreenHeight() * RealTimeCardManager.oneRowOneInsertCardPosition).toInt()
        }
        return point
    }

    //詳情页进入频率
    private fun loadGoodsDetailViewThreshold() : Int? {
        // Null when the user-life config is absent; that turns off the detail-count check and
        // sends -1 as the trigger number.
        return RealTimeCardManager.realtimeCardConfig4UserLifeCoupon?.goodsDetailViewThreshold
    }

    /**
     * 找到实时插卡规则
     */
    private fun findRealTimeCardRule(scene: String): InsertConfig? {
        // Looks up the scene's map, then the event name inside it; an unknown scene or a missing
        // event gives null, which the collector treats as not configured.
        val pageRealTimeConfig = mRealTimeCardProxy?.realTimeScene() ?: ""
        val realCardConfigMap = RealTimeCardManager.realCardConfigMap[pageRealTimeConfig]
        return realCardConfigMap?.get(scene)
    }

    /**
     * 判断某个坐标点是否在 View 的可见范围内
     *
     * @param targetView 目标 View
     * @param x          要判断的屏幕上的 X 坐标
     * @param y          要判断的屏幕上的 Y 坐标
     * @return 如果坐标点在 targetView 的范围内，返回 true；否则返回 false
     */
    private fun isPointInView(targetView: View, x: Int, y: Int): Boolean {
        // Bounds use the measured size from the on-screen origin and are inclusive, so a point
        // exactly on the right or bottom edge still counts.
        val location = IntArray(2)
        targetView.getLocationOnScreen(location)

        val left = location[0]
        val top = location[1]
        val right = left + targetView.measuredWidth
        val bottom = top + targetView.measuredHeight

        return y in top..bottom && x in left..right
    }



    private fun launchCardEvent(lifecycle: Lifecycle, event: CardEvent) {
        lifecycle.coroutineScope.launch {
            // Stay events keep the current expose index. Other events need a clicked product, or
            // nothing is emitted; waterfall lists still use the expose index. Single-column lists
            // use the slot after the clicked product: found at index 7 gives 8, and if lookup
            // fails, its _position 3 gives 4.
            var index = mCurrentExposeIndex

            if (event == CardEvent.LIST_STAY || event == CardEvent.LIST_STAY_BY_COUPON) {
                //停留事件直接使用当前曝光的位置
            } else {
                val clickProduct = RealTimeCardManager.clickProductNormal ?: return@launch
                val isOneRowTwo = mRealTimeCardProxy?.isWaterfallFlow ?: false
                index = if (isOneRowTwo) {
                    //瀑布流直接使用当前曝光的位置
                    mCurrentExposeIndex
                } else {
                    val position = mRealTimeCardProxy?.getIndexForProductList(clickProduct.targetId) ?: -1
                    if (position == -1) { //没有找到位置,兜底
                        clickProduct._position + 1
                    } else {
                        position + 1 //是找到了的,就用找到的
                    }
                }
            }

            // incrementAndGet makes this the latest task, so any older event still waiting in the
            // collector fails its task-id check.
            val realTimeCardEvent = RealTimeCardEvent(event, index, mTaskId.incrementAndGet())
            AppLog.debug(RealTimeCardManager::class.java, "noticeStartRealTimeCard： $event mInsetIndex ${mCurrentExposeIndex} event id: ${realTimeCardEvent.taskId}")
            mCardEventFlow.emit(realTimeCardEvent)
        }
    }

    /**
     * Only startMonitor sets the listener, so it is replaced on each start.
     */
    private fun setRealTimeCardListener(listener : (RealTimeCardModel, Int, CardEvent) -> Unit) {
        mRealTimeCardListener = listener
    }

    /**
     * 记录进入详情页面总次数,达到阈值后触发REPEAT_ENTER_GOOD_DETAIL插卡
     */
    fun incrementEnterGoodDetailPageTotal() {
        // Counting alone launches nothing; the count is only compared on the next
        // checkToRealTimeCard.
        ++enterGoodDetailPageTotal
        VSLog.debug("updateEnterGoodDetailPageTotal: $enterGoodDetailPageTotal")
    }

    fun checkVisibleCardExposure(recyclerView: RecyclerView?, listItems : List<Any?>?): Boolean {
        recyclerView ?: return false

        // -1 means no visible item, so there is nothing to expose.
        val firstItemPosition: Int = ViewUtils.getRvFirstVisibleItem(recyclerView)
        if (firstItemPosition == -1) {
            return false
        }
        val lastItemPosition: Int = ViewUtils.getRvLastVisibleItem(recyclerView)
        if (lastItemPosition < firstItemPosition) {
            return false
        }
        if (listItems == null || CollectionUtils.isEmpty(listItems)) {
            return false
        }

        // Clamps the range to the data, so positions past the list end (such as footers) are never
        // read from listItems.
        val end = lastItemPosition.coerceAtMost(listItems.size - 1)
        //遍历可见的item,记录曝光并找到落在监测坐标点上的位置
        if (firstItemPosition <= end) {
            for (i in firstItemPosition..end) {
                // Child order is taken to follow adapter position, so child i - first stands for
                // item i; a missing child is skipped.
                val itemView = recyclerView.getChildAt(i - firstItemPosition)
                itemView ?: continue
                val point = getExposeBounds()
                val holder = recyclerView.getChildViewHolder(itemView)
                if (holder is ItemBindable) {
                    // Exposure is counted whether or not the view hits the probe point.
                    mExposedItems.add(listItems[i])
                    //判断当前的坐标点是出现在v的上面
                    if (isPointInView(itemView, point[0], point[1])) {
                        // If several views contain the point, the last one in the loop wins; if
                        // none does, the earlier index is kept.
                        mCurrentExposeIndex = i //记录滑动到指定位置的index
                        AppLog.debug(RealTimeCardManager::class.java, "当前符合目标的index：$i")
                    }
                }
            }
        }
        return true
    }

    fun updatePreCouponPosition (goodId: String) {
        //根据商品id更新上一次红包插卡的位置，找到才更新
        val searchPosition = mRealTimeCardProxy?.getIndexForProductList(goodId) ?: -1
        // A negative result (not found or no params) leaves the previous coupon index as it was.
        if (searchPosition >= 0) {
            mLastCouponCardIndex = searchPosition
            AppLog.debug(RealTimeCardManager::class.java, "updatePreCouponPosition mPreCouponPosition: ${searchPosition}")
        }
    }


    fun checkToRealTimeCard(lifecycle: Lifecycle) {
        lifecycle.coroutineScope.launch {
            // The delay gives a page switch time to move the lifecycle out of RESUMED, so checks
            // are not made for a page that is leaving.
            delay(500) //延迟500ms再进行这个事件判断

            //如果当前的生命周期不处于resume,说明已经进入到了新的页面,后续的逻辑就不走了
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                AppLog.debug(RealTimeCardManager::class.java, "checkToRealTimeCard：当前不处于resume，说明立刻跳转到新界面了，不执行下面的代码了")
                return@launch
            }

            //先判断详情页阅读阈值
            val enterGoodsDetailPageCount = loadGoodsDetailViewThreshold()
            AppLog.debug(RealTimeCardManager::class.java, "checkToRealTimeCard： getOnShareSuccessFlag: ${RealTimeCardManager.onShareSuccessFlag} getOnShareCancelFlag: ${RealTimeCardManager.onShareCancelFlag} getClickProductDetailFlag: ${RealTimeCardManager.clickProductDetailFlag} currentState: ${lifecycle.currentState} enterGoodDetailPageMaxCount: ${enterGoodsDetailPageCount.toString()} mEnterGoodDetailPageTotal: ${enterGoodDetailPageTotal} ")
            // This check comes first and returns early, so the share and detail flags stay set for
            // a later pass. With a threshold of 3, the third detail visit gives 3 >= 3, which
            // launches the event and resets the count to 0.
            if (enterGoodsDetailPageCount != null) {
                if (enterGoodDetailPageTotal >= enterGoodsDetailPageCount) {
                    launchCardEvent(lifecycle, CardEvent.REPEAT_ENTER_GOOD_DETAIL)
                    resetEnterGoodDetailPageTotal()
                    AppLog.debug(RealTimeCardManager::class.java, "符合商详事件REPEAT_ENTER_GOOD_DETAIL zzzzz")
                    return@launch
                }
            }


            // The remaining flags are checked one by one, so one pass can launch several events;
            // each draws a new task id, so an older one still pending when a newer id is drawn is
            // dropped.
            if (RealTimeCardManager.onShareSuccessFlag) {
                launchCardEvent(lifecycle, CardEvent.LIST_SHARE_COMPLETE)
                RealTimeCardManager.onShareSuccessFlag = false
            }
            if (RealTimeCardManager.onShareCancelFlag) {
                launchCardEvent(lifecycle, CardEvent.LIST_SHARE_CANCEL)
                RealTimeCardManager.onShareCancelFlag = false
            }
            if (RealTimeCardManager.clickProductDetailFlag) {
                RealTimeCardManager.clickProductDetailFlag = false
                launchCardEvent(lifecycle, CardEvent.LIST_RETURN_FROM_DETAIL)
            }
        }
    }

    fun onScrollStateChanged(recyclerView: RecyclerView?, dataList: List<Any?>, newState: Int, lifecycle: Lifecycle) {
        // The state is stored before the early return, so the collector's idle checks also see
        // non-idle states.
        mScrollState = newState

        if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) return

        val canAD = checkVisibleCardExposure(recyclerView, dataList)

        if (!canAD) return
        //红包插卡间隔
        val mCouponInsetCount = mRealTimeCardProxy?.couponInsetCount ?: Int.MAX_VALUE
        //普通插卡间隔
        val mNormalInsetCount = findRealTimeCardRule("LIST_STAY")?.listInsertSpacing ?:  Int.MAX_VALUE
        AppLog.debug(RealTimeCardManager::class.java, "上一次插卡的位置 红包： $mLastCouponCardIndex 当前的位置 $mCurrentExposeIndex  红包插入间隔:$mCouponInsetCount  已经曝光的数量是：${mExposedItems.size}")
        AppLog.debug(RealTimeCardManager::class.java, "上一次插卡的位置 普通： $mLastNormalCardIndex 当前的位置 $mCurrentExposeIndex  普通插入间隔: $mNormalInsetCount  已经曝光的数量是：${mExposedItems.size}")

        // 曝光数量和停留的位置都超过红包插入间隔时,弹出红包插卡
        if (mExposedItems.size > mCouponInsetCount) {
            if (mCurrentExposeIndex > mCouponInsetCount) {
                val reserveEvent = if (mLastCouponCardIndex == -1) { //第一次插卡的时候直接处理
                    true
                } else { //当前的位置减去最近一次插卡的距离,只有超过设定的值才可以插卡
                    if (abs(mCurrentExposeIndex - mLastCouponCardIndex) > mCouponInsetCount) true else false
                }
                if (reserveEvent) {
                    AppLog.debug(RealTimeCardManager::class.java, "这个是惊喜红包滑动停止插卡 zzzz")
                    //红包
                    launchCardEvent(lifecycle, CardEvent.LIST_STAY_BY_COUPON)
                    return
                }
            }
        }

        // The last index is only updated when a request returns a body, so each idle stop past the
        // spacing can launch again; the task id keeps only the newest.
        if (mExposedItems.size > mNormalInsetCount) {
            //当前的位置要大于普通插入间隔
            if (mCurrentExposeIndex > mNormalInsetCount) {
                val reserveEvent = if (mLastNormalCardIndex == -1) { //第一次插卡的时候直接处理
                    true
                } else { //当前的位置减去最近一次插卡的距离,只有超过设定的值才可以插卡
                    if (abs(mCurrentExposeIndex - mLastNormalCardIndex) > mNormalInsetCount) true else false
                }

                if (reserveEvent) {
                    //普通
                    AppLog.debug(RealTimeCardManager::class.java, "这个是普通滑动停止插卡 zzzz")
                    launchCardEvent(lifecycle, CardEvent.LIST_STAY)
                }
            }

        }
    }

    fun resetExposure() {
        // The coupon index and the detail-visit count are not reset here.
        mExposedItems = HashSet()
        mCurrentExposeIndex = -1
        mLastNormalCardIndex = -1
        mTaskId.set(0)
        mScrollState = 0
    }

    fun resetEnterGoodDetailPageTotal() {
        enterGoodDetailPageTotal = 0
        VSLog.debug("resetEnterGoodDetailPageTotal: ${enterGoodDetailPageTotal}")
    }

    /**
     * The proxy is stored before the collector starts because the index lookups and config lookups
     * read it.
     */
    fun startMonitor(lifecycle: Lifecycle, realTimeCardProxy: ProductListParams, realTimeCardListener: (RealTimeCardModel, Int, CardEvent) -> Unit) {
        setRealTimeCardListener(realTimeCardListener)
        mGoodsListId = realTimeCardProxy.goodsListId ?: ""
        mRealTimeCardProxy = realTimeCardProxy

        mMonitorJob = lifecycle.coroutineScope.launch {
            //等待数据回来
            val j = RealTimeCardManager.realCardConfigJob
            // Joining the config job means findRealTimeCardRule sees the loaded config map; with
            // no job, collection starts at once.
            j?.join()
            // Collects only while at least STARTED. collectLatest cancels the block for an older
            // event when a new one arrives, including its wait and request.
            readOnlyCardEventFlow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collectLatest { event : RealTimeCardEvent ->

                // REPEAT_ENTER_GOOD_DETAIL（详情页重复进入）和 LIST_STAY_BY_COUPON（红包）不拦截
                val findRealTimeCardRule = findRealTimeCardRule(event.event.name)
                // These two events pass even without a rule or login. Any other event needs a rule
                // for its name in the current scene and a remembered session; when blocked, the
                // clicked product is cleared.
                if (event.event == CardEvent.REPEAT_ENTER_GOOD_DETAIL
                    || event.event == CardEvent.LIST_STAY_BY_COUPON
                ) {
                } else if (findRealTimeCardRule == null || !SessionUtils.isRemembered()) {
                    //没有配置这个事件或者未登录时拦截
                    RealTimeCardManager.cleanClickProduct()
                    AppLog.debug(RealTimeCardManager::class.java, "startMonitor： ${event.event.name} mInsetIndex ${mCurrentExposeIndex} 配置接口没有返回这个事件，拦截了")
                    return@collectLatest
                }


                // 停留事件需要等待配置的时间
                when (event.event) {
                    CardEvent.LIST_STAY, CardEvent.LIST_STAY_BY_COUPON -> {
                        //默认等待2秒钟
                        val waitTime = findRealTimeCardRule?.listInsertWaitTime ?: 2
                        delay(waitTime * 1000L)
                    }
                    else -> {
                    }
                }


                // An unexposed position ends here. The next check must hold again after the
                // request, because the page, the scroll or a newer event can change while it runs.
                val position = event.position
                //只有在曝光的位置才进行插卡请求
                if (position == -1) return@collectLatest

                //只有在resume、列表静止并且是最新的任务时才继续
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || event.taskId != mTaskId.get() || mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    AppLog.debug(RealTimeCardManager::class.java, "生命周期变化不执行了 - 1 最新的mTaskId：${mTaskId.get()}  当前的taskId：${event.taskId}")
                    return@collectLatest
                }

                // Layout code for the request, taken from the same waterfall flag that chose the
                // probe point.
                val layoutType = if (realTimeCardProxy.isWaterfallFlow) {
                    "2"
                } else {
                    "1"
                }
                //如果当前事件触发是停留的
                val mInsertIndex = if (event.event == CardEvent.LIST_STAY) {
                    event.position
                } else {
                    -1
                }


                //搜索列表场景需要带上点击商品关联的商品id
                val mLastClickProductId = RealTimeCardManager.clickProductNormal
                // Only the search scene sends rear ids, built from the clicked product's id or
                // from "" when none was clicked.
                val goodsId = if (realTimeCardProxy.realTimeScene() == "SEARCH_LIST") {
                    realTimeCardProxy.getActiveGoodsRearIds(mLastClickProductId?.targetId ?: "")
                } else {
                    ""
                }

                //优惠券sence数字
                var couponScence = -1
                // Both stay -1 for plain events. A coupon event takes scene and spacing from the
                // params and is renamed LIST_STAY, while a repeat-detail event uses scene 6 and
                // the view threshold and is renamed LIST_RETURN_FROM_DETAIL. The renamed value is
                // what the request, the tags and the listener see.
                var mOriginCouponInsetCount = -1
                if (event.event == CardEvent.LIST_STAY_BY_COUPON) {
                    //这个就是优惠券支持
                    couponScence = mRealTimeCardProxy?.listStayCouponScene ?: -1
                    mOriginCouponInsetCount = mRealTimeCardProxy?.couponInsetCount ?: -1
                    //红包事件按LIST_STAY请求
                    event.event = CardEvent.LIST_STAY
                } else if (event.event == CardEvent.REPEAT_ENTER_GOOD_DETAIL) {
                    couponScence = 6 //这里单独弄这个事件配置给后端
                    event.event = CardEvent.LIST_RETURN_FROM_DETAIL //按从详情页返回的事件请求
                    //详情页阅读阈值
                    mOriginCouponInsetCount = loadGoodsDetailViewThreshold() ?: -1
                }


                //发起网络请求,需要考虑到请求中的生命周期处理
                val clipGoodId = mLastClickProductId?.targetId ?: ""
                // With no clicked product these fall back to "" and -1; the clicked product is
                // then cleared globally before the request.
                val clipCommission = mLastClickProductId?.commission ?: ""
                val clipPrice = mLastClickProductId?.vipPrice ?: ""
                val clipGoodsSpName = mLastClickProductId?.brandStoreName ?: ""
                val clickProductCat3rdName = mLastClickProductId?.cat3rdName ?: ""
                val clipIndex = mLastClickProductId?._position ?: -1

                //其他生命周期插卡入场参数
                val realTimeCardPrams = RealTimeCardPrams(
                    event.event.name,
                    realTimeCardProxy.realTimeScene(),
                    mInsertIndex,
                    realTimeCardProxy.exposeProductIds ?: "",
                    clipGoodId,
                    mGoodsListId,
                    goodsListDisplayStyle = layoutType, //1-普通列表, 2-瀑布流推荐
                    activeGoodsCommission = clipCommission,
                    activeGoodsPrice = clipPrice,
                    activeGoodsOffset = clipIndex,
                    activeGoodsRearIds = goodsId,
                    searchKeyword = realTimeCardProxy.searchKeyWord,
                    activeGoodsAdCode = realTimeCardProxy.adCode,
                    activeGoodsBrandName = clipGoodsSpName,
                    activeGoodsCat3rdName = clickProductCat3rdName,
                    userLifeCouponScene = couponScence,
                    brandsns = realTimeCardProxy.brandSns,
                    categoryIds = realTimeCardProxy.categoryIds,
                    userLifeTriggerNum = mOriginCouponInsetCount
                )
                //全局清理
                RealTimeCardManager.cleanClickProduct()
                //请求入场
                val realTimeResult = (LifeRightRepository.fetchRealTimeCard(realTimeCardPrams) as BizResult<RealTimeCardResult>)

                // The request suspends here, so the state checks below are made again on its
                // result.
                AppLog.debug(RealTimeCardManager::class.java, "请求接口 scene： ${event.event} 当前的位置 ${event.position} 当前的状态currentState： ${lifecycle.currentState}")
                //最新的生命周期处理
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || event.taskId != mTaskId.get() || mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    AppLog.debug(RealTimeCardManager::class.java, "生命周期变化不执行了 - 2 最新的mTaskId：${mTaskId.get()}  当前的taskId：${event.taskId}")
                    return@collectLatest
                }


                // Failed or non-success results are dropped with no retry.
                if (realTimeResult !is BizResult.SuccessResult<*>) return@collectLatest
                val body = realTimeResult.data as RealTimeCardResult?
                if (body != null) {

                    // 当前位置记为上一次插卡的位置
                    if (couponScence > 0) {
                        //红包
                        mLastCouponCardIndex = event.position
                    } else {
                        // A non-null body updates the spacing index before the filters below, so a
                        // card rejected for style or size still counts as an insert. A positive
                        // scene, including 6 for repeat detail, updates the coupon index.
                        mLastNormalCardIndex = event.position
                    }

                    // A body with no data ends here, as does a similar-goods card outside the
                    // search scene.
                    body.data ?: return@collectLatest

                    //相似卡只在搜索列表展示
                    if (body.data?.cardStyle == "SEARCH_LIST_SIMILAR" && realTimeCardProxy.realTimeScene() != "SEARCH_LIST") {
                        return@collectLatest
                    }

                    //单个商品的事件属性
                    body.data?.goodsItem?._cardEvent = event.event.name
                    // Tags on the single goods item so later handling knows which event, scene,
                    // extra data and tid produced it.
                    body.data?.goodsItem?._cardScene = realTimeCardProxy.realTimeScene()
                    body.data?.goodsItem?._exData = body.data?.extData
                    body.data?.goodsItem?.__tid = body.tid
                    // Here _cardId is the item's own targetId; list items below get the
                    // comma-joined ids of the whole list instead.
                    body.data?.goodsItem?._cardId = body.data?.goodsItem?.targetId ?: ""

                    //同类目插卡商品不足4个不展示
                    if ((body.data?.cardStyle == "SAME_CATE_HIGH_COMM" || body.data?.cardStyle == "SAME_CATE_LOW_PRICE" || body.data?.cardStyle == "MATCH_CATE") && (body.data?.commonGoodsListItems?.list?.size ?: 0) < 4 ) {
                        return@collectLatest
                    }
                    //搜索建议词不足4个不展示
                    if (body.data?.cardStyle == "SEARCH_LIST_SUGGEST_WORD") {
                        // Both size filters run after tagging: a same-category or MATCH_CATE card
                        // with 3 goods, or a suggestion card with 3 words, is dropped without
                        // calling the listener.
                        val size = body.data?.suggestWord?.words?.size ?: 0
                        if (size < 4) return@collectLatest
                    }

                    //填充红包数据的上传cp数据
                    body.data?.wxkCoupon?.apply {
                        // Report map attached to the coupon: scene, comma-joined couponNo values,
                        // ext_data as JSON only when present, ad code, tid under "mr", a fixed "0"
                        // under "sr" and the envelope code.
                        val map = mutableMapOf<String, String>()
                        map["scene"] = couponScence.toString()
                        map["pms_coupon_id"] = details?.map { it.couponNo }?.joinToString(",") ?: ""
                        if (body.data.extData != null) {
                            map["ext_data"] = GsonHolder.getGson().toJson(body.data.extData)
                        }
                        map["ad_code"] = adCode ?: ""
                        map["mr"] = body.tid ?: ""
                        map["sr"] = "0"
                        map["coupon_code"] = envelopeCode
                        this._realCardMapCp = map
                    }

                    //标识商品列表属于哪个插卡事件
                    body.data?.commonGoodsListItems?._cardEvent = event.event.name
                    body.data?.commonGoodsListItems?._cardScene = realTimeCardProxy.realTimeScene()
                    body.data?.commonGoodsListItems?._exData = body.data?.extData
                    body.data?.commonGoodsListItems?.tid = body.tid
                    body.data?.commonGoodsListItems?._realTimeCardPrams = realTimeCardPrams

                    //插卡商品的id列表
                    val ids = body.data?.commonGoodsListItems?.list?.map { item ->
                        item.targetId
                    }?.toList()?.joinToString(",") ?: ""

                    // Each list item gets the same event, scene, style, extra data, joined id list
                    // and tid.
                    body.data?.commonGoodsListItems?.list?.forEach { item ->
                        item._cardEvent = event.event.name
                        item._cardScene = realTimeCardProxy.realTimeScene() //触发那个页面
                        // The style string is mapped once per item through CardStyle.from, with ""
                        // when the card has no style.
                        item._cardStyle = CardStyle.from(body.data?.cardStyle ?: "")
                        item._exData = body.data?.extData
                        item._cardId = ids
                        item.__tid = body.tid
                    }

                    // Suggestion words get the same tags so their later handling can tell which
                    // card and event produced them.
                    body.data?.suggestWord?.apply {
                        this.cardStyle = CardStyle.from(body.data?.cardStyle?:"")
                        this.cardScene = realTimeCardProxy.realTimeScene()
                        this.cardEvent = event.event.name
                        this.exData = body.data?.extData
                        this.tid = body.tid
                    }

                    //发送cp
                    RealTimeCardManager.sendExposeCp(
                        body.data, body.tid, realTimeCardProxy.realTimeScene(), event.event.name, couponScence
                    )
                    // 插卡成功并且在当前生命周期内执行
                    mRealTimeCardListener?.invoke(body.data, event.position, event.event)
                }

            }
        }
    }


    /**
     * 取消监听
     */
    fun stopMonitor() {
        // Cancels only the collector; stored state and counters stay as they are, and events
        // emitted later are not collected until startMonitor runs again.
        mMonitorJob?.cancel()
    }

}
