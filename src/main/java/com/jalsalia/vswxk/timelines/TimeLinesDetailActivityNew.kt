package com.jalsalia.vswxk.timelines

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareBean
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.item.panel.CommonParams
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import app.model.SettingsInfo
import app.gson.EventBusUtils
import kotlinx.coroutines.launch
import app.netresult.BizResult
import share.agent.ShareAgent

class TimeLinesDetailActivityNew {
    private fun contentLike(dataModel: TimelinesItemModel) {
        lifecycleScope.launch {
            val contentId = dataModel.shareContentInfo?.id
            // A null or empty id sends no request and shows nothing.
            if (contentId.isNullOrEmpty()) return@launch
            // Missing stats count as not liked, so the request adds a like.
            val currLiked = dataModel.shareContentStats?.isLiked == true
            // "0" withdraws an existing like, "1" adds one
            val result = TimelinesRepository.requestTimelinesLike(contentId, if (currLiked) "0" else "1")
            when (result) {
                is BizResult.SuccessResult -> {
                    val commonData = result.data?.data
                    // Like state and count come from the server reply, not from flipping the local
                    // flag; if the reply has no data the bar stays as it was, but the success
                    // message is still shown.
                    if (commonData != null) {
                        dataModel.shareContentStats?.isLiked = commonData.liked
                        dataModel.shareContentStats?.likeCount = commonData.likeCount
                        bindBottomBar(dataModel, currentItemStyle)
                        // Broadcasts the new state: label holds the content id, enabled the liked
                        // flag and priority the count, with null values sent as false and 0.
                        EventBusUtils.post(
                            SettingsInfo().apply {
                                label = contentId
                                enabled = commonData.liked ?: false
                                priority = commonData.likeCount ?: 0
                            }
                        )
                    }
                    if (!result.successMsg.isNullOrEmpty()) {
                        ToastUtils.showLongToast(result.successMsg)
                    }
                }

                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                else -> ToastUtils.showNetworkError()
            }
        }
    }

    class DetailItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            // A view with no adapter position keeps the offsets set by super.
            if (itemPosition == RecyclerView.NO_POSITION) return
            when {
                // Adapter positions 0 and 1 get no top gap; every later item gets 20dp above it.
                itemPosition <= 1 -> {
                    outRect.top = DensityUtils.dp(0)
                }

                else -> {
                    outRect.top = DensityUtils.dp(20)
                }
            }
        }
    }

    class DetailSceneProvider : CommonParamsProvider {
        override fun getCommonParams(): CommonParams {
            return CommonParams().apply {
                pageName = "detail_page"
            }
        }

        override fun getSceneType(): String {
            return ""
        }
    }

    class ShareTargetListener(val dataModel: TimelinesItemModel, val activity: TimeLinesDetailActivityNew) : TimelinesShareDialog.OnItemClickListener {
        override fun onItemClick(shareAppInfo: ShareAppInfo?) {
            val shareBean = ShareBean()
            // A null title or shareText is inserted as the literal text "null".
            var shareTitle = "${dataModel.shareContentInfo?.title}${dataModel.shareContentInfo?.shareText}"
            if (shareTitle.isNotEmpty()) {
                // Keeps at most the first 40 characters, so a 55-character title is cut to 40 and
                // a 12-character one stays whole.
                shareTitle = shareTitle.substring(0, 40.coerceAtMost(shareTitle.length))
            }
            shareBean.title = shareTitle
            shareBean.desc = "${dataModel.publisherInfo?.nickname}的帖子"
            shareBean.imageURL = dataModel.shareInfo?.imageUrl
            shareBean.shareURL = dataModel.shareInfo?.destUrl
            shareBean.shareType = 5
            // With no share app info, 0 is used as the target id.
            shareBean.mId = shareAppInfo?.mId ?: 0
            // Sharing starts only once the image load callback runs, and its arguments are
            // ignored.
            shareBean.loadImage(activity) { _, _ ->
                ShareAgent.getInstance().shareByType(shareAppInfo?.mId ?: 0, shareBean, null, activity)
            }
        }
    }

    class DialogClickListener : GeneralCommonDialog.GeneralDialogListener {
        override fun onSubmitClick(view: View) {
        }

        override fun onLeftClick(view: View) {
        }

        override fun onRightClick(view: View) {
        }
    }
}
