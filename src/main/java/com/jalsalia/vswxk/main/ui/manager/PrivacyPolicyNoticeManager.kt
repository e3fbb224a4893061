/*
 * Keeps the state of a privacy-policy notice and its red dot. requestScrollNotice fetches the
 * notice list when the session is remembered, publishes it through scrollNotice, and shows or
 * hides the dot from the first entry's unread flag. The dot state lives in noticeVisible and is
 * also applied directly to the View given to setRedPointView. That entry's id becomes userId,
 * which requestReadMessage needs.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.netresult.BizResult
import app.res3.SessionUtils
import com.jalsalia.vswxk.main.model.reponse.NoticeListResponse
import com.jalsalia.vswxk.table.manager.RecommendApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 *@desc：隐私协议通知及小红点管理
 */
object PrivacyPolicyNoticeManager {

    /**
     * Because .value is set directly, hideRedPoint and showRedPoint must run on the main thread.
     */
    private val noticeVisible = MutableLiveData(false)

    private var userId: String? = null

    @JvmStatic
    fun setUserId(id: String?) {
        userId = id
    }

    // 存储小红点View的弱引用
    private var redPointViewRef: WeakReference<View>? = null

    // 推送通知内容
    private val scrollNotice = MutableLiveData<NoticeListResponse?>()

    fun getScrollNotice(): MutableLiveData<NoticeListResponse?> {
        return scrollNotice
    }

    fun getNoticeVisible(): MutableLiveData<Boolean> {
        return noticeVisible
    }

    fun isNoticeVisible(): Boolean {
        return noticeVisible.value ?: false
    }

    /**
     *隐藏小红点
     */
    fun hideRedPoint() {
        noticeVisible.value = false
        redPointViewRef?.get()?.visibility = View.GONE
    }

    /**
     * 调已读接口
     */
    fun requestReadMessage() {
        // Until an id has been stored, for example by requestScrollNotice, no request is sent.
        val userId = userId ?: return
        MainScope().launch {
            RecommendApi.markMessageRead(userId)
        }
    }

    /**
     * 拉隐私协议通知
     */
    fun requestScrollNotice(lifecycleOwner: LifecycleOwner) {
        // For a session that is not remembered, the notice is cleared and the dot hidden without
        // any request.
        if (!SessionUtils.isRemembered()){
            scrollNotice.value = null
            hideRedPoint()
            return
        }
        lifecycleOwner.lifecycleScope.launch {

            val result = RecommendApi.queryByPlatformAndPlace()
            // A non-success result leaves the notice, dot and id unchanged.
            if (result is BizResult.SuccessResult<NoticeListResponse>) {
                scrollNotice.value = result.data
                // Only the first entry decides the dot. An empty or null list hides it.
                val statusEntity = (result.data?.data?.getOrNull(0))
                 statusEntity?.let {
                    if (it.privacyPolicyNotRead) {
                        //展示小红点
                        showRedPoint()
                    } else {
                        //隐藏小红点
                        hideRedPoint()
                    }
                     setUserId(it.id)
                } ?: run {
                    //隐藏小红点
                    hideRedPoint()
                }
            }
        }
    }

    /**
     * 设置小红点View的引用
     * @param redPointView 需要控制的小红点View
     */
    fun setRedPointView(redPointView: View) {
        // Once the View is collected, only noticeVisible changes.
        this.redPointViewRef = WeakReference(redPointView)
    }

    fun showRedPoint() {
        noticeVisible.value = true
        redPointViewRef?.get()?.visibility = View.VISIBLE

    }
}
