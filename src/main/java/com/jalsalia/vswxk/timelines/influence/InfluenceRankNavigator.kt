/*
 * Routes user actions from the influence ranking UI: opening the full ranking screen, jumping to a
 * ranked user's timeline page, and following or unfollowing. Profile jumps and follow toggles need
 * a BaseCommonActivity and pass through its login gate first. Following calls the repository at
 * once, while unfollowing waits for confirmation in a dialog. A successful request writes
 * isFollowed back into the model, posts the new state on the event bus and reports it to the
 * caller's callback.
 */
package com.jalsalia.vswxk.timelines.influence

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel
import app.gson.EventBusUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.model.ViewState2
import app.netresult.BizResult

object InfluenceRankNavigator {

    /**
     * Adapts a plain lambda to the dialog listener. Only the right-hand button runs the action,
     * and the other two buttons do nothing.
     */
    class UnfollowDialogListener(
        private val action: () -> Unit
    ) : GeneralCommonDialog.GeneralDialogListener {

        override fun onSubmitClick(v: View) = Unit

        override fun onRightClick(v: View) {
            action.invoke()
        }

        override fun onLeftClick(v: View) = Unit
    }

    /**
     * The ranking type travels to InfluenceRankActivity as the "ranking_type" extra.
     */
    fun openRankingList(context: Context, rankingType: String) {
        context.startActivity(
            Intent(context, InfluenceRankActivity::class.java).apply {
                putExtra("ranking_type", rankingType)
            }
        )
    }

    fun openTimelines(context: Context, model: InfluenceRankItemModel) {
        val userId = model.ucode
        // Returns silently when the item has no ucode, or when the config is missing or does not
        // explicitly allow profile access.
        if (userId.isNullOrEmpty() || TimeLinesConfig.getDataConfig()?.otherInfo?.allowAccessProfile != true) return
        // Any context that is not a BaseCommonActivity makes this a no-op.
        val baseActivity = context as? BaseCommonActivity ?: return
        baseActivity.requestLoginForCallback(true) { loginContext ->
            val params = UrlRouterParams().apply {
                pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
                paramMap["targetUcode"] = userId
                // A null user type is sent as "1".
                paramMap["userType"] = (model.type ?: 1).toString()
                paramMap["visitSource"] = "1"
            }
            UrlRouterManager.getInstance().startRoute(loginContext, params)
        }
    }

    /**
     * Runs after login. An item already followed asks for confirmation before unfollowing, and any
     * other item is followed right away.
     */
    fun toggleFollow(
        context: Context,
        model: InfluenceRankItemModel,
        onResult: (Boolean) -> Unit
    ) {
        val baseActivity = context as? BaseCommonActivity ?: return
        baseActivity.requestLoginForCallback(true) { _ ->
            // Action "1" follows, "0" cancels the follow
            if (model.isFollowed == true) {
                showUnfollowDialog(context) {
                    requestFollow(context, model, "0", onResult)
                }
            } else {
                requestFollow(context, model, "1", onResult)
            }
        }
    }

    private fun showUnfollowDialog(context: Context, action: () -> Unit) {
        GeneralCommonDialog(
            context,
            "确认不再关注该推手？",
            "我再想想",
            "取消关注",
            UnfollowDialogListener(action)
        ).show()
    }

    private fun requestFollow(
        context: Context,
        model: InfluenceRankItemModel,
        action: String,
        onResult: (Boolean) -> Unit
    ) {
        MainScope().launch {
            ProgressDialogHelper.showDialog(context)
            // This id may be null. The same string keys the event bus post below.
            val targetUserId = model.userId?.toString()
            val result = TimelinesRepository.requestInfluenceRankFollow(
                targetUserId,
                model.ucode,
                model.type,
                action
            )
            // The progress dialog is dismissed before branching, so it closes on every result
            // type.
            ProgressDialogHelper.dismissDialog()
            // On ErrorResult or ThrowableResult only a toast appears. The model stays unchanged
            // and onResult is never called, so the caller keeps its previous state.
            when (result) {
                is BizResult.SuccessResult -> {
                    val vipResult = result.data
                    // Prefers the server's reported state and otherwise assumes the request
                    // worked. For example, action "0" with no returned flag gives false.
                    val finalFollowed = vipResult?.data?.isFollowed ?: (action == "1")
                    model.isFollowed = finalFollowed
                    // Broadcasts the new follow state keyed by the target user id string.
                    EventBusUtils.post(ViewState2().apply {
                        text = targetUserId
                        isVisible = finalFollowed
                    })
                    onResult.invoke(finalFollowed)
                }
                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                is BizResult.ThrowableResult -> ToastUtils.showNetworkError()
            }
        }
    }
}
