/*
 * Wraps the timelines backend in one stateless object whose suspend functions each build a
 * parameter map, pass it with a fixed endpoint to a TimelinesApi created from NetCenter's client,
 * and return the resulting BizResult unchanged. Parameter maps are LinkedHashMaps, so keys go out
 * in insertion order. Optional values are usually added only when present, so the key is left out
 * instead of being sent empty. Picture upload takes a separate path: it signs its parameters for
 * the SDK's ApiRequestUtil and turns that callback into a coroutine result through
 * UploadPicCallback. No state is kept between calls, so the functions can run in any order and
 * from any coroutine.
 */
package com.jalsalia.vswxk.timelines

import app.netresult.BizResult
import com.synerel.sdk.api.ApiCallback
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ApiRequestUtil
import com.jalsalia.vswxk.base.FinalApplication
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.model.BrowseTaskResult
import com.jalsalia.vswxk.main.model.BrowseTaskRewardResult
import com.jalsalia.vswxk.main.model.entity.BaseInfo
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfoV2
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import com.jalsalia.vswxk.main.model.entity.UserProfileInfo
import com.jalsalia.vswxk.main.model.entity.UserProfilePromoteInfo
import com.jalsalia.vswxk.main.model.entity.UserProfilePromotePrivacy
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult
import com.jalsalia.vswxk.main.model.reponse.FollowerResult
import com.jalsalia.vswxk.main.model.reponse.TimelinesUnreadCountResult
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult
import com.jalsalia.vswxk.main.model.reponse.WxqMessageListResult
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankListResult
import com.jalsalia.vswxk.timelines.team.data.TeamTaskListRequest
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.TreeMap
import kotlin.coroutines.resume

/**
 * A Kotlin object, so there is one shared instance, but it declares no fields; each function
 * creates its own TimelinesApi and parameter map, so concurrent calls share nothing held here.
 */
internal object TimelinesRepository {
    suspend fun requestTimelinesConfig(): BizResult<TimelinesConfigResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        // No parameters are added; the empty map is passed on as is.
        val params = LinkedHashMap<String, String>()
        return api.getTimelinesConfig("https://api.shop.example/api/wxq/portal", params)
    }

    suspend fun requestTimelinesList(paramMap: Map<String, String>, pageStart: String = "1"): BizResult<TimelinesListResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["page"] = pageStart
        params["pageSize"] = "10"
        // Defaults go in first and paramMap is merged last with putAll, so a caller's "page" or
        // "pageSize" replaces them while keeping their original position; e.g. pageStart "3" with
        // paramMap pageSize=20, tab=x sends page=3, pageSize=20, tab=x.
        params.putAll(paramMap)
        return api.getTimelinesList("https://api.shop.example/api/wxq/content/list", params)
    }

    suspend fun requestTimelinesDetail(contentId: String): BizResult<TimelinesDetailResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Only the content id is sent; paging and other options are not part of this request.
        params["contentId"] = contentId
        return api.getTimelinesDetail("https://api.shop.example/api/wxq/content/detail", params)
    }

    suspend fun requestTimelinesDelete(contentId: String): BizResult<CommonStringResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["contentId"] = contentId
        // Parsed as CommonStringResult through requestStatusString, unlike the like call, which
        // has its own result type.
        return api.requestStatusString("https://api.shop.example/api/wxq/content/delete", params)
    }

    suspend fun requestTimelinesLike(contentId: String, action: String): BizResult<CommonLikeResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["contentId"] = contentId
        // action is sent exactly as given; this function does no validation, so the caller decides
        // which value likes and which unlikes.
        params["action"] = action
        return api.likeTimeline("https://api.shop.example/api/wxq/content/like", params)
    }

    suspend fun requestTimelinesView(contentIds: String): BizResult<CommonStringResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // One string under the contentIds key; nothing here splits or joins ids, so the caller
        // supplies the final text.
        params["contentIds"] = contentIds
        return api.submitCommonString("https://api.shop.example/api/wxq/content/view", params)
    }

    suspend fun requestUnreadCount(): BizResult<TimelinesUnreadCountResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        // Sends an empty parameter map built inline; no paging is involved.
        return api.getUnreadCount("https://api.shop.example/api/wxq/message/unreadCount", LinkedHashMap())
    }

    suspend fun requestMessageList(onlyUnread: String, pageStart: String = "1", pageSize: String = "10"): BizResult<BaseResult<WxqMessageListResult>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // This endpoint takes the page number as "pageNo" rather than "page" as the other paged
        // calls do, and pageSize is caller-controlled with a default of "10".
        params["pageNo"] = pageStart
        params["pageSize"] = pageSize
        params["onlyUnread"] = onlyUnread
        return api.getMessageList("https://api.shop.example/api/wxq/message/list", params)
    }

    suspend fun requestCommentList(
        contentId: String,
        pageStart: String = "1",
        topRootCommentId: String = "",
        topChildCommentId: String = "",
        excludeIds: String = "",
    ): BizResult<TimelinesCommentListResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["page"] = pageStart
        params["pageSize"] = "10"
        params["contentId"] = contentId
        // The three optional ids are added only when non-empty, so their "" defaults leave them
        // out; e.g. requestCommentList("42", topRootCommentId = "7") sends page=1, pageSize=10,
        // contentId=42, topRootCommentId=7.
        if (topRootCommentId.isNotEmpty()) {
            params["topRootCommentId"] = topRootCommentId
        }
        if (topChildCommentId.isNotEmpty()) {
            params["topChildCommentId"] = topChildCommentId
        }
        if (excludeIds.isNotEmpty()) {
            params["excludeIds"] = excludeIds
        }
        return api.getCommentList("https://api.shop.example/api/wxq/content/comments", params)
    }

    suspend fun requestSubCommentList(
        contentId: String,
        rootCommentId: String,
        excludeIds: String?,
        pageStart: Int,
    ): BizResult<TimelinesSubCommentListResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // pageStart arrives as an Int and is converted here, and the page size is fixed at 5 with
        // no parameter to change it.
        params["page"] = pageStart.toString()
        params["pageSize"] = "5"
        params["contentId"] = contentId
        params["rootCommentId"] = rootCommentId
        // Both null and "" omit excludeIds, so callers may pass either when nothing is excluded.
        if (!excludeIds.isNullOrEmpty()) {
            params["excludeIds"] = excludeIds
        }
        return api.getSubCommentList("https://api.shop.example/api/wxq/content/sub-comments", params)
    }

    suspend fun requestPublish(paramMap: Map<String, String?>): BizResult<PublishResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        // paramMap is passed straight through with no defaults added; null values reach
        // TimelinesApi unfiltered.
        return api.publishTimeline("https://api.shop.example/api/wxq/content/publish", paramMap)
    }

    suspend fun requestPublishComment(paramMap: Map<String, String?>): BizResult<PublishCommentResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        // Same pass-through as requestPublish: the caller builds the whole parameter set, nulls
        // included.
        return api.publishComment("https://api.shop.example/api/wxq/content/comment", paramMap)
    }

    suspend fun requestCommentDelete(commentId: String): BizResult<CommonStringResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["commentId"] = commentId
        // Bound to requestAuxString, a different TimelinesApi method from the one content deletion
        // uses, though both results are CommonStringResult.
        return api.requestAuxString("https://api.shop.example/api/wxq/content/comment/delete", params)
    }

    suspend fun requestCommentLike(commentId: String, action: String): BizResult<CommonLikeResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["commentId"] = commentId
        params["action"] = action
        // Same two-key shape as requestTimelinesLike, but keyed by commentId and sent through
        // toggleLike.
        return api.toggleLike("https://api.shop.example/api/wxq/content/comment/like", params)
    }

    suspend fun requestQueryByGoodsIdV2(goodsId: String): BizResult<BaseResult<TimelinesGoodsInfoV2>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["goodsId"] = goodsId
        // The payload is wrapped in BaseResult, so callers unwrap one more level than for
        // TimelinesDetailResult.
        return api.getTimelinesGoodsInfo("https://api.shop.example/api/wxq/content/queryByGoodsIdV2", params)
    }

    /**
     * Unlike the other functions this returns a plain String instead of a BizResult, so the only
     * way a caller can detect failure is an empty result.
     */
    suspend fun requestUploadPic(picFile: File): String = suspendCancellableCoroutine { cont ->
        val signedParams = SignedParams(BaseApiParam(), FinalApplication.getUserSecretMap())
        // The signed parameters are copied into a TreeMap, which keeps keys sorted, and the File
        // is put under "file" after SignedParams was built, so it was not among the values
        // SignedParams received.
        val params = TreeMap<String, Any?>(signedParams.params as Map<String, Any?>).apply { put("file", picFile) }
        // The result arrives only through the callback. No cancellation handler is registered, so
        // cancelling the coroutine does not stop the request itself.
        ApiRequestUtil.postRequestWithMap(
            "https://api.shop.example/vsp/common/upload/picture",
            params,
            signedParams,
            UploadImgResult::class.java,
            UploadPicCallback(cont)
        )
    }

    suspend fun requestContentTemplate(scene: String, bizCode: String): BizResult<ContentTemplateResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Both values are required and sent as given; nothing is omitted when empty.
        params["scene"] = scene
        params["bizCode"] = bizCode
        return api.getContentTemplate("https://api.shop.example/api/wxq/content/template/generate", params)
    }

    // Fire-and-forget report; the result is ignored.
    fun reportFollowShareAsync(contentId: String?) {
        // A null or empty id returns before anything is launched, so no request is made.
        if (contentId.isNullOrEmpty()) return
        // A new MainScope is created on every call and the request runs on Dispatchers.IO; the Job
        // is not kept, so the caller can neither await nor cancel it.
        MainScope().launch(Dispatchers.IO) { requestFollowShare(contentId) }
    }

    /**
     * Also callable directly when the caller needs the result that reportFollowShareAsync
     * discards.
     */
    suspend fun requestFollowShare(contentId: String): BizResult<CommonStringResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["contentId"] = contentId
        return api.submitCommonStringAlt("https://api.shop.example/api/wxq/content/follow-share", params)
    }

    /**
     * Page size defaults to "14", unlike the "10" or "20" used by other lists here.
     */
    suspend fun requestFollowDetails(contentId: String, pageStart: String = "1", pageSize: String = "14"): BizResult<FollowerResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["page"] = pageStart
        params["pageSize"] = pageSize
        params["contentId"] = contentId
        return api.getFollowers("https://api.shop.example/api/wxq/follow/details", params)
    }

    suspend fun requestSearchUser(keyword: String, pageStart: Int = 1, pageSize: String = "20"): BizResult<BaseResult<SearchUserDataResult>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["keyword"] = keyword
        // pageStart is an Int here while several other list calls take it as a String; both end up
        // as text.
        params["page"] = pageStart.toString()
        params["pageSize"] = pageSize
        return api.searchUsers("https://api.shop.example/api/wxq/search/users", params)
    }

    suspend fun requestInfluenceRankList(limit: Int): BizResult<InfluenceRankListResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // limit is clamped to 1..20 before sending; e.g. 0 becomes 1, 50 becomes 20, and 8 is sent
        // unchanged.
        params["limit"] = limit.coerceIn(1, 20).toString()
        return api.getInfluenceRankList("https://api.shop.example/api/wxq/influence-rank/list", params)
    }

    suspend fun requestInfluenceRankFollow(
        targetUserId: String?,
        targetUcode: String?,
        type: Int?,
        action: String,
    ): BizResult<FollowActionResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Null and empty targets are both left out, and type is sent only when non-null; action is
        // always included, and the same endpoint serves requestUserFollow and requestUserFollow2.
        if (!targetUserId.isNullOrEmpty()) params["targetUserId"] = targetUserId
        if (!targetUcode.isNullOrEmpty()) params["targetUcode"] = targetUcode
        if (type != null) params["type"] = type.toString()
        params["action"] = action
        return api.followAction("https://api.shop.example/api/wxq/user/follow", params)
    }

    suspend fun requestUserFollow(user: TimelinesUserInfo, action: String): BizResult<FollowActionResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // These checks test only for null, so an empty userId or ucode is still sent, unlike
        // requestInfluenceRankFollow, which also skips empty strings.
        user.userId?.let { params["targetUserId"] = it }
        user.ucode?.let { params["targetUcode"] = it }
        // type goes through toInt() before toString(), so it is sent as an integer string.
        user.type?.let { params["type"] = it.toInt().toString() }
        params["action"] = action
        return api.followAction("https://api.shop.example/api/wxq/user/follow", params)
    }

    suspend fun requestUserFollow2(user: BaseInfo, action: String): BizResult<FollowActionResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        user.userId?.let { params["targetUserId"] = it }
        user.ucode?.let { params["targetUcode"] = it }
        // Same mapping as requestUserFollow, but the type comes from BaseInfo.userType instead of
        // a type field.
        user.userType?.let { params["type"] = it.toInt().toString() }
        params["action"] = action
        return api.followAction("https://api.shop.example/api/wxq/user/follow", params)
    }

    suspend fun requestUserProfileInfo(profileUcode: String, type: Int, visitSource: String?): BizResult<BaseResult<UserProfileInfo>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["profileUcode"] = profileUcode
        params["type"] = type.toString()
        // visitSource is omitted only when null; an empty string is still sent.
        visitSource?.let { params["visitSource"] = it }
        return api.getUserProfile("https://api.shop.example/api/wxq/profile/overview", params)
    }

    suspend fun requestUserProfilePromote(profileUcode: String): BizResult<BaseResult<UserProfilePromoteInfo>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["profileUcode"] = profileUcode
        // Only the profile code is sent; the result is wrapped in BaseResult.
        return api.getUserProfilePromoteInfo("https://api.shop.example/api/wxq/profile/promotion/distribution", params)
    }

    suspend fun requestUserProfileSummary(): BizResult<MyProfileSummaryResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Sends an empty map; the request takes no caller-supplied parameters.
        return api.getMyProfileSummary("https://api.shop.example/api/wxq/user/profile/summary", params)
    }

    suspend fun requestFollowingList(): BizResult<FollowingListResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Always asks for page 1 with a page size of 100 and offers no paging, so at most one page
        // of up to 100 entries is fetched.
        params["page"] = "1"
        params["pageSize"] = "100"
        return api.getFollowingList("https://api.shop.example/api/wxq/user/following/list", params)
    }

    suspend fun requestFollowerList(targetUserId: String, pageStart: Int = 1, pageSize: String = "20"): BizResult<BaseResult<FollowerListDataResult>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        params["targetUserId"] = targetUserId
        // pageStart is converted from Int, and pageSize defaults to "20".
        params["page"] = pageStart.toString()
        params["pageSize"] = pageSize
        return api.getFollowerList("https://api.shop.example/api/wxq/user/follower/list", params)
    }

    suspend fun requestTaskList(req: TeamTaskListRequest): BizResult<TeamTaskListResult> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        // Every parameter comes from req.toParamMap(); this function adds nothing of its own.
        return api.getTeamTaskList("https://api.shop.example/api/wxq/task/list", req.toParamMap())
    }

    suspend fun queryBrowseTask(): BizResult<BaseResult<BrowseTaskResult>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        // The only call here that passes no parameter map at all.
        return api.getBrowseTask("https://api.shop.example/api/wxq/queryBrowseTask")
    }

    suspend fun receiveBrowseTaskReward(taskId: Long): BizResult<BaseResult<BrowseTaskRewardResult>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // The Long task id is sent as its decimal string, e.g. 1024L becomes "1024".
        params["taskId"] = taskId.toString()
        return api.getBrowseTaskReward("https://api.shop.example/api/wxq/receiveBrowseTaskReward", params)
    }

    suspend fun updateUserProfilePromotePrivacy(
        incomeVisible: Boolean?,
        orderAmountVisible: Boolean?,
        orderCountVisible: Boolean?,
    ): BizResult<BaseResult<String>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Each flag is sent only when non-null, with true as "1" and false as "0"; e.g. (true,
        // null, false) sends incomeVisible=1 and orderCountVisible=0, with no orderAmountVisible
        // key.
        if (incomeVisible != null) {
            params["incomeVisible"] = if (incomeVisible) "1" else "0"
        }
        if (orderAmountVisible != null) {
            params["orderAmountVisible"] = if (orderAmountVisible) "1" else "0"
        }
        if (orderCountVisible != null) {
            params["orderCountVisible"] = if (orderCountVisible) "1" else "0"
        }
        return api.getStringData("https://api.shop.example/api/wxq/profile/promotion/privacy/update", params)
    }

    suspend fun requestUserProfilePromotePrivacy(): BizResult<BaseResult<UserProfilePromotePrivacy>> {
        val api = NetCenter.getMRetrofit().create(TimelinesApi::class.java)
        val params = LinkedHashMap<String, String>()
        // Sends an empty map; this read is the counterpart of updateUserProfilePromotePrivacy.
        return api.getUserPromotePrivacy("https://api.shop.example/api/wxq/profile/promotion/privacy", params)
    }

    // Resumes with the uploaded picture's data as a string, or "" on failure.
    private class UploadPicCallback(private val cont: CancellableContinuation<String>) : ApiCallback {
        /**
         * Failure and network error resume with "" directly, without the isActive check that
         * onSuccess makes.
         */
        override fun onFailed(nodataResult: Any?, statusCode: Int, errorInfo: String) { cont.resume("") }
        override fun onNetWorkError(status: VipAPIStatus?) { cont.resume("") }
        override fun onSuccess(modelData: Any?, statusCode: Int, statusString: String?, parseDataString: String?) {
            // Only a String model value is used; null or any other type becomes "", so a success
            // with an unexpected model type looks the same to the caller as a failure.
            val url = modelData as? String ?: ""
            // Resuming is skipped once the coroutine is no longer active, for example after it was
            // cancelled.
            if (cont.isActive) cont.resume(url)
        }
    }
}
