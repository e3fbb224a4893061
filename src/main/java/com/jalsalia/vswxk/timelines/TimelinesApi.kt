/*
 * Declares the Retrofit service for the timeline feature. Every method is a suspend POST whose
 * endpoint comes entirely from the @Url argument supplied at call time, so one interface serves
 * many server paths and the caller picks which one is hit. All methods except getBrowseTask are
 * @FormUrlEncoded, so each @FieldMap entry is sent as a form field in the request body;
 * getBrowseTask posts with no fields. Each call yields a BizResult, which, as the dialog's
 * handling shows, ends as SuccessResult, as ErrorResult carrying errorMsg, or as some other case.
 * Its payload is either a BaseResult<T> wrapper or a dedicated result type, depending on the
 * method. Retrofit rejects a null value in a @FieldMap when building the request, so callers of
 * publishTimeline and publishComment, whose maps allow null values, have to leave null entries
 * out.
 */
package com.jalsalia.vswxk.timelines

import app.netresult.BizResult

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.BrowseTaskResult
import com.jalsalia.vswxk.main.model.BrowseTaskRewardResult
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfoV2
import com.jalsalia.vswxk.main.model.entity.UserProfileInfo
import com.jalsalia.vswxk.main.model.entity.UserProfilePromoteInfo
import com.jalsalia.vswxk.main.model.entity.UserProfilePromotePrivacy
import com.jalsalia.vswxk.main.model.reponse.CommonStringResult
import com.jalsalia.vswxk.main.model.reponse.FollowerResult
import com.jalsalia.vswxk.main.model.reponse.TimelinesUnreadCountResult
import com.jalsalia.vswxk.main.model.reponse.WxqMessageListResult
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankListResult

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 朋友圈 API 接口
 * 统一管理所有 Timelines 相关的网络请求
 */
interface TimelinesApi {

    // ==================== 用户相关 ====================

    /**
     * 获取用户 Profile 信息
     */
    @FormUrlEncoded
    @POST
    suspend fun getUserProfile(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<UserProfileInfo>>

    /**
     * 获取当前用户的带货 Profile 概要
     */
    @FormUrlEncoded
    @POST
    suspend fun getMyProfileSummary(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<MyProfileSummaryResult>

    /**
     * 获取用户 Profile 推广信息
     */
    @FormUrlEncoded
    @POST
    suspend fun getUserProfilePromoteInfo(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<UserProfilePromoteInfo>>

    /**
     * 获取用户 Profile 推广权限配置
     */
    @FormUrlEncoded
    @POST
    suspend fun getUserPromotePrivacy(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<UserProfilePromotePrivacy>>

    // ==================== 朋友圈列表 ====================

    /**
     * 获取朋友圈列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getTimelinesList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TimelinesListResult>

    /**
     * 获取朋友圈详情
     */
    @FormUrlEncoded
    @POST
    suspend fun getTimelinesDetail(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TimelinesDetailResult>

    /**
     * 获取朋友圈配置
     */
    @FormUrlEncoded
    @POST
    suspend fun getTimelinesConfig(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TimelinesConfigResult>

    /**
     * Posts the form fields to the given URL and returns ContentTemplateResult directly rather
     * than inside a BaseResult, so the template payload is read straight from the success value.
     * An empty map still produces a valid request with an empty form body.
     */
    @FormUrlEncoded
    @POST
    suspend fun getContentTemplate(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<ContentTemplateResult>
    /**
     * 发布朋友圈
     */
    @FormUrlEncoded
    @POST
    suspend fun publishTimeline(
        @Url url: String,
        @FieldMap map: Map<String, String?>
    ): BizResult<PublishResult>

    /**
     * 通用字符串提交接口
     */
    @FormUrlEncoded
    @POST
    suspend fun submitCommonString(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonStringResult>
    /**
     * This method and requestAuxString below have exactly the same parameters and return type as
     * submitCommonString and submitCommonStringAlt. Retrofit builds all four requests the same
     * way, so which server operation runs depends only on the url and map the caller passes.
     */
    @FormUrlEncoded
    @POST
    suspend fun requestStatusString(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonStringResult>
    /**
     * The response is parsed into the same CommonStringResult as the other three string endpoints,
     * so changing that model's fields affects all four calls at once.
     */
    @FormUrlEncoded
    @POST
    suspend fun requestAuxString(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonStringResult>

    // ==================== 点赞相关 ====================

    /**
     * 点赞/取消点赞
     */
    @FormUrlEncoded
    @POST
    suspend fun toggleLike(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonLikeResult>

    // ==================== 评论相关 ====================

    /**
     * 获取评论列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getCommentList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TimelinesCommentListResult>

    /**
     * 获取子评论列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getSubCommentList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TimelinesSubCommentListResult>

    /**
     * 发布评论
     */
    @FormUrlEncoded
    @POST
    suspend fun publishComment(
        @Url url: String,
        @FieldMap map: Map<String, String?>
    ): BizResult<PublishCommentResult>

    // ==================== 其他 ====================

    /**
     * 获取朋友圈商品信息
     */
    @FormUrlEncoded
    @POST
    suspend fun getTimelinesGoodsInfo(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<TimelinesGoodsInfoV2>>

    /**
     * 获取任务配置
     */
    @POST
    suspend fun getBrowseTask(
        @Url url: String
    ): BizResult<BaseResult<BrowseTaskResult>>

    /**
     * 获取浏览任务奖励
     */
    @FormUrlEncoded
    @POST
    suspend fun getBrowseTaskReward(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<BrowseTaskRewardResult>>

    // ==================== 团队相关 ====================

    /**
     * 获取团队任务列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getTeamTaskList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TeamTaskListResult>

    /**
     * 获取关注列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getFollowers(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<FollowerResult>

    /**
     * 关注/取消关注
     */
    @FormUrlEncoded
    @POST
    suspend fun followAction(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<FollowActionResult>
    /**
     * 通用更新接口
     */
    @FormUrlEncoded
    @POST
    suspend fun submitCommonStringAlt(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonStringResult>

    // ==================== 关注列表相关 ====================

    /**
     * 获取粉丝/关注列表 - 返回 BaseResult<FollowerListDataResult>
     */
    @FormUrlEncoded
    @POST
    suspend fun getFollowerList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<FollowerListDataResult>>

    /**
     * 获取我关注的人的列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getFollowingList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<FollowingListResult>

    /**
     * 搜索用户 - 返回 BaseResult<SearchUserDataResult>
     */
    @FormUrlEncoded
    @POST
    suspend fun searchUsers(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<SearchUserDataResult>>

    /**
     * 获取字符串内容
     */
    @FormUrlEncoded
    @POST
    suspend fun getStringData(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<String>>

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST
    suspend fun getUnreadCount(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<TimelinesUnreadCountResult>

    @FormUrlEncoded
    @POST
    suspend fun getMessageList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<BaseResult<WxqMessageListResult>>

    /**
     * 影响力排行
     */
    @FormUrlEncoded
    @POST
    suspend fun getInfluenceRankList(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<InfluenceRankListResult>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST
    suspend fun likeTimeline(
        @Url url: String,
        @FieldMap map: Map<String, String>
    ): BizResult<CommonLikeResult>
}
