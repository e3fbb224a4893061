/*
 * Fetches calendar, super-brand and tab data for a page, reshapes the calendar and brand results
 * in place, and switches a push subscription on or off. Each request calls the optional
 * beforeRequest hook, runs the MainManager call in a CoroutineExt async block, and reports back
 * through a callback as (result, error, success), with afterRequest passed as await's last
 * callback. Calendar and brand results pass through handle, which either flattens the topics of
 * each calendar entry or rebuilds the item list. handleList writes a companion-level flag that
 * every presenter shares and that getHasCalendarData reads.
 */
package com.jalsalia.vswxk.main.dordanor.presenter

import com.synerel.sdk.base.utils.CoroutineExt
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.TaskUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarSimpleInfo
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHaoHuoCalendarItem
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorResult
import com.jalsalia.vswxk.main.model.entity.DordaNorTabResult
import com.jalsalia.vswxk.main.model.requestandresponse.DordaNorSubscribeModel
import app.res3.SessionUtils
import java.util.Calendar

/**
 * Both hooks are nullable, so a request runs fine without them.
 */
class DordaNorPresenter(
    private val beforeRequest: (() -> Unit)?,
    private val afterRequest: (() -> Unit)?
) {

    /**
     * Built on first use and then reused by both requestCalendarList and requestSuperBrand.
     */
    private val deserializer = lazy {
        DordaNorItemDeserializer()
    }

    /**
     * Sends subscribeFlag 1 or 0, and handles the reply in a second task: a non-empty status
     * message is shown as a long toast and block is skipped; otherwise block runs.
     */
    fun doSubscribe(isSubscribe: Boolean, block: () -> Unit) {
        TaskUtils.execTaskWithDefaults(Runnable {
            val reqParam = DordaNorSubscribeModel.RequestParam().apply {
                subscribeFlag = if (isSubscribe) 1 else 0
            }
            MainManager.subscribeDordaNorPush(reqParam) { _, status ->
                TaskUtils.execTaskWithDefaults({
                    val message = status?.message
                    if (!message.isNullOrEmpty()) {
                        ToastUtils.showLongToast(message)
                    } else {
                        block.invoke()
                    }
                }, true)
            }
        })
    }

    private fun getDeserializer(): DordaNorItemDeserializer = deserializer.value

    fun requestCalendarList(block: (DordaNorResult?, Throwable?, Boolean) -> Unit) {
        beforeRequest?.invoke()
        val coroutineExt = CoroutineExt.instance
        coroutineExt.await(coroutineExt.async {
            // handle changes the result in place before it is returned, so the callback gets the
            // reshaped data.
            val result = MainManager.getDordaNorCalendar(SessionUtils.getUcode(), getDeserializer()).data() as DordaNorResult?
            if (result != null) {
                handle(result)
            }
            result
        }, {
            block.invoke(it, null, true)
        }, { e ->
            block.invoke(null, e, false)
        }, {
            afterRequest?.invoke()
        })
    }

    fun requestSuperBrand(block: (DordaNorResult?, Throwable?, Boolean) -> Unit) {
        beforeRequest?.invoke()
        val coroutineExt = CoroutineExt.instance
        coroutineExt.await(coroutineExt.async {
            val result = MainManager.getSuperBrandList(SessionUtils.getUcode(), getDeserializer()).data() as DordaNorResult?
            if (result != null) {
                handle(result)
            }
            result
        }, {
            block.invoke(it, null, true)
        }, { e ->
            block.invoke(null, e, false)
        }, {
            afterRequest?.invoke()
        })
    }

    fun requestTab(block: (DordaNorTabResult?, Throwable?, Boolean) -> Unit) {
        beforeRequest?.invoke()
        val coroutineExt = CoroutineExt.instance
        coroutineExt.await(coroutineExt.async {
            // Tab data skips both the deserializer and handle, and is passed on unchanged.
            MainManager.getHomepageNavigation(SessionUtils.getUcode()).data() as DordaNorTabResult?
        }, {
            block.invoke(it, null, true)
        }, { e ->
            block.invoke(null, e, false)
        }, {
            afterRequest?.invoke()
        })
    }


    /**
     * isCalendar chooses between flattening the topics and rebuilding the mixed item list.
     */
    private fun handle(result: DordaNorResult) {
        if (result.isCalendar) {
            handleCalendarList(result)
        } else {
            handleList(result)
        }
    }

    private fun handleCalendarList(result: DordaNorResult) {
        val list = result.calendarList ?: return
        if (list.isEmpty()) return
        val outList = mutableListOf<DordaNorCalendarItem>()
        // For entries [A(t1,t2), null, B(t3)] the kept list is [A,B]: t1 gets title true and
        // position 0, t2 gets false and 0, t3 gets true and 1.
        val nonNullList = list.filterNotNull()
        result.calendarList = nonNullList
        nonNullList.forEachIndexed { index, item ->
            item.topicList?.forEachIndexed { i, topic ->
                topic.apply {
                    // Only the first topic of each entry shows a title; _localPosition is the
                    // entry's index among the non-null entries.
                    _needShowTitle = i == 0
                    _localPosition = index
                    outList.add(this)
                }
            }
        }
        //过滤空
        result.calendarList = result.calendarList.filterNotNull()
        result._calendarList = outList
    }

    private fun handleList(result: DordaNorResult) {
        // Reset first so the shared flag reflects only this result.
        hasCalendarData = false
        val outList = mutableListOf<AbsDordaNorItem>()
        if (!result.calendarList.isNullOrEmpty()) {
            val simpleItem = DordaNorHaoHuoCalendarItem()
            val infoList = ArrayList<DordaNorCalendarSimpleInfo>()
            result.calendarList.forEach {
                // A JSON round trip copies the matching fields of each calendar entry into a
                // DordaNorCalendarSimpleInfo.
                val info = JsonUtils.fromJson(JsonUtils.toJson(it), DordaNorCalendarSimpleInfo::class.java) as DordaNorCalendarSimpleInfo
                infoList.add(info)
            }
            simpleItem.calendarList = infoList
            simpleItem.switchIndex = result.switchIndex
            simpleItem.tabSwitchIndex = result.tabSwitchIndex
            simpleItem.isSubscribe = result.isSubscribe
            outList.add(simpleItem)
            hasCalendarData = true
        }
        // Null items are dropped; the remaining items are added in their original order after the
        // summary item.
        result.list?.forEach {
            if (it != null) {
                if (it is DordaNorLowestPriceGoodsItem) {
                    val hisCount = it.priceGoodsItem?.hisLowestPriceGoodsItem?.goodsItem?.size ?: 0
                    val netCount = it.priceGoodsItem?.netLowestPriceGoodsItem?.goodsItem?.size ?: 0
                    // If both counts are at least 2, the item stays whole with __type 0. Otherwise
                    // it is split: his=3, net=1 gives the original as type 1 (historical only)
                    // plus a new type 2 item (net only), and his=0, net=0 drops the item.
                    if (netCount < 2 || hisCount < 2) {
                        // Kept before the historical branch clears this field, so the net part can
                        // still be moved.
                        val netItem = it.priceGoodsItem?.netLowestPriceGoodsItem
                        var flag = false
                        // 小于2的数量,移掉
                        if (hisCount > 0) {
                            flag = true
                            it.__type = 1
                            it.priceGoodsItem?.netLowestPriceGoodsItem = null
                            outList.add(it)
                        }

                        if (netCount > 0) {
                            // When the original already carries the historical part, a new item
                            // holds the net part; otherwise the original drops its historical part
                            // and is reused.
                            val item = if (flag) {
                                val newItem = DordaNorLowestPriceGoodsItem()
                                newItem.priceGoodsItem = DordaNorLowestPriceGoodsItem.PriceGoodsItem()
                                newItem
                            } else {
                                it.priceGoodsItem?.hisLowestPriceGoodsItem = null
                                it
                            }
                            item.priceGoodsItem?.netLowestPriceGoodsItem = netItem
                            item.__type = 2
                            outList.add(item)
                        }
                    } else {
                        it.__type = 0
                        outList.add(it)
                    }
                } else {
                    // Activity items are left out entirely, and coupon items keep only entries
                    // whose couponFieldType is 1 or 2.
                    if (it !is DordaNorActivityItem) {
                        if (it is DordaNorCouponItem) {
                            it.couponItem?.removeAll {
                                it.couponFieldType != 1 && it.couponFieldType != 2
                            }
                        }
                        outList.add(it)
                    }
                }
            }
        }
        result.list = outList
    }

    companion object {
        /**
         * Lives in the companion object, so it holds the outcome of the most recent handleList
         * call across all presenters.
         */
        private var hasCalendarData = false
        fun getHasCalendarData() = hasCalendarData
        /**
         * Uses a default Calendar instance, so the answer follows the device's time zone.
         */
        fun isMonday() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
    }
}
