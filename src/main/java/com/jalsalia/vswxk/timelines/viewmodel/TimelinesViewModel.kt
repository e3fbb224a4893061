/*
 * Keeps a timeline list's filter fields, fills them from a Bundle, and pages through
 * TimelinesRepository results in a coroutine scope the caller passes in. loadTimelines builds
 * request parameters from the non-null fields and publishes each outcome to timelinesLiveData with
 * its isMore flag. The page counter and isRequesting are shared across calls. A load started while
 * another is running is dropped, and a failed next-page load steps the page back.
 * markContentViewed posts an ItemList on the event bus once the server accepts the ids.
 */
package com.jalsalia.vswxk.timelines.viewmodel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.timelines.TimelinesListResult
import com.jalsalia.vswxk.timelines.TimelinesRepository
import app.gson.EventBusUtils
import kotlinx.coroutines.launch
import app.model.ItemList
import app.netresult.BizResult

class TimelinesViewModel {

    /**
     * Set before a load is launched and cleared in invokeOnCompletion, so it is also cleared when
     * the coroutine fails or is cancelled.
     */
    private var isRequesting:Boolean = false

    var sceneType: String? = null
    var groupType: String? = null
    var groupId: String? = null
    var tagId: String? = null
    var targetUcode: String? = null
    var contentId: String? = null
    var queryUnread: String? = null
    var userType: Int? = null
    var listType:String? = null
    var keyword:String? = null
    var isNeedRefresh = false

    private var page = 1
    var isLast = false

    fun initArguments(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            sceneType = it.getString("sceneType")
            groupType = it.getString("groupType")
            groupId = it.getString("groupId")
            tagId = it.getString("tagId")
            queryUnread = it.getString(UrlRouterKeys.QUERY_UNREAD_KEY)
            targetUcode = it.getString("targetUcode")
            contentId = it.getString("contentId")
            // When groupType is "1" and no usable groupId came in, a fixed default id is used;
            // updateFromBundle does not apply this default.
            if ("1" == groupType && groupId.isNullOrBlank()) {
                groupId = "1002000"
            }
            listType = it.getString("listType")
            // Bundle.getInt returns 0 for a missing key, so userType is never null after this and
            // "type" is always sent.
            userType = it.getInt("userType")
            keyword = it.getString("keyword")
        }
    }

    /**
     * The Boolean is the isMore flag of the load that produced the result, so observers can tell a
     * next page from a first page.
     */
    val timelinesLiveData: MutableLiveData<Pair<BizResult<TimelinesListResult>, Boolean>> = MutableLiveData()

    fun loadTimelines(lifecycleCoroutineScope: LifecycleCoroutineScope, isMore: Boolean) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        if (isMore) {
            page++
        } else {
            page = 1
        }
        val paramMap: HashMap<String, String> = HashMap()
        // A sceneType of "999" is sent as "2"; any other value passes through unchanged.
        sceneType?.let { paramMap["sceneType"] = (if (it == "999") "2" else it) }
        groupType?.let { paramMap["groupType"] = it }
        groupId?.let { paramMap["groupId"] = it }
        tagId?.let { paramMap["tagId"] = it }
        targetUcode?.let { paramMap["targetUcode"] = it }
        contentId?.let { paramMap.put("stickyContentIds", it) }
        queryUnread?.let { paramMap["queryUnread"] = it }
        userType?.let { paramMap["type"] = it.toString() }
        listType?.let { paramMap["listType"] = it }
        keyword?.let{ paramMap["keyword"] = it }

        lifecycleCoroutineScope.launch {
            val result = TimelinesRepository.requestTimelinesList(paramMap, page.toString() + "")
            when (result) {
                is BizResult.SuccessResult -> {
                    (result.data as TimelinesListResult?)?.data?.let {
                        // A response without isLast is treated as the last page.
                        isLast = it.isLast ?: true
                        if (listType == "SEARCH") {
                            val json = JsonObject().apply {
                                addProperty("content", keyword)
                                addProperty("page", page)
                                addProperty("result", it.shareContentInfoList?.size ?: 0)
                            }
                            EventTracker.logActivityWithParam("active_weixiangke_wxq_search_result", json)
                        }
                    }
                }
                else -> {
                    // Undoes the earlier increment: a failed more-load from page 3 asks for page
                    // 4, falls back to 3, and the next attempt asks for page 4 again.
                    if (isMore) {
                        page -=1
                    }
                }
            }
            // Failures are posted too, so the observer also sees errors.
            timelinesLiveData.value = Pair(result, isMore)

        }.invokeOnCompletion {
            isRequesting = false
        }
    }

    fun markContentViewed(lifecycleCoroutineScope: LifecycleCoroutineScope, contentIdList: MutableList<String>) {
        lifecycleCoroutineScope.launch {
            val joinId = TextUtils.join(",", contentIdList)
            val result = TimelinesRepository.requestTimelinesView(joinId)
            if (result is BizResult.SuccessResult) {
                val entityList = ItemList()
                entityList.setItems(contentIdList)
                EventBusUtils.post(entityList)
            }
        }
    }

    /**
     * Overwrites only these five fields. A key missing from the bundle sets its field to null,
     * while sceneType, tagId and the other fields keep their values.
     */
    fun updateFromBundle(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
           this@TimelinesViewModel.groupType = it.getString("groupType")
           this@TimelinesViewModel.groupId = it.getString("groupId")
           this@TimelinesViewModel.targetUcode = it.getString("targetUcode")
           this@TimelinesViewModel.contentId = it.getString("contentId")
           this@TimelinesViewModel.keyword = it.getString("keyword")
        }
    }
}
