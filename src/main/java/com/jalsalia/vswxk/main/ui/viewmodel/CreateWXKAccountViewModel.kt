/*
 * Runs the account-creation screen's steps inside viewModelScope. clickDoCreate chains an optional
 * referrer check, account creation, and a reward-link request, stopping at the first step that
 * fails. When all three succeed, it routes to the returned link, logs the jump and finishes the
 * activity. A progress dialog covers the whole sequence. getInviteRegisterReward is a separate
 * path that only publishes reward config for observers.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import app.albedor.AppServices
import app.res3.StringRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.ui.repository.HandoutInviteConfig
import com.jalsalia.vswxk.main.ui.repository.InviteRegisterRewardConfig
import com.jalsalia.vswxk.main.ui.repository.InviteRewardRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CreateWXKAccountViewModel : ViewModel() {

    /**
     * Set only by getInviteRegisterReward, and only when a non-null config arrives, so observers
     * keep the previous value on failure.
     */
    val mInviteRegisterRewardData: MutableLiveData<InviteRegisterRewardConfig> = MutableLiveData()

    fun clickDoCreate(context: Context, infoKey: String, mobile: String, referrerCode: String?) {
        // Shown before the coroutine starts. invokeOnCompletion dismisses it whether the block
        // finishes, returns early or is cancelled.
        ProgressDialogHelper.showDialog(context)
        viewModelScope.launch {
            // A null or empty referrer skips the check entirely; a rejected code stops the flow
            // after checkReferrerCode has shown its toast.
            if (!referrerCode.isNullOrEmpty()) {
                if (!checkReferrerCode(referrerCode)) {
                    return@launch
                }
            }
            // Suspends until CreateAccountCallback resumes; false means a toast has already been
            // shown, so nothing more is done here.
            if (!createWxkAccountFallback(infoKey, mobile, referrerCode)) {
                return@launch
            }
            // An empty string means the reward request failed or returned no data, and the user
            // stays on this screen.
            val linkUrl = handoutInviteRegisterReward()
            if (TextUtils.isEmpty(linkUrl)) {
                return@launch
            }

            val urlParam = UrlRouterParams().also { it.pageUrl = linkUrl }
            UrlRouterManager.getInstance().startRoute(context, urlParam)

            val paramObj = JsonObject()
            paramObj.addProperty("url", linkUrl)
            // The event is logged after routing starts, and the activity is finished only if the
            // context is a BaseActivity.
            EventTracker.logActivityWithParam(
                "active_weixiangke_create_confirm_jumper", paramObj
            )

            (context as? BaseActivity)?.finish()
        }.invokeOnCompletion { ProgressDialogHelper.dismissDialog() }
    }

    /**
     * 获取邀请注册奖励
     */
    fun getInviteRegisterReward(infoKey: String) {
        // Launched in viewModelScope, so the request is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            val result = InviteRewardRepository.getInviteRegisterReward(infoKey)
            // The success payload is a BaseResult whose inner data is the config; a null at either
            // level leaves the LiveData untouched.
            if (result is BizResult.SuccessResult<*> && result.data != null) {
                val data = (result.data as BaseResult<*>).data
                val config = data as InviteRegisterRewardConfig?
                if (config != null) {
                    mInviteRegisterRewardData.value = config
                }
            }
        }
    }

    /**
     * Returns true only for SuccessResult. ErrorResult shows its server message, and any other
     * result kind shows the default error text.
     */
    private suspend fun checkReferrerCode(referrerCode: String): Boolean {
        return when (val result = InviteRewardRepository.checkReferrerCode( referrerCode)) {
            is BizResult.SuccessResult -> {
                true
            }
            is BizResult.ErrorResult -> {
                ToastUtils.showLongToast(result.errorMsg)
                false
            }
            else -> {
                ToastUtils.showLongToastResId(StringRes.defaultErrorTip)
                false
            }
        }
    }

    private suspend fun createWxkAccountFallback(infoKey: String, mobile: String, referrerCode: String?): Boolean {
        // CreateAccountCallback resumes this continuation exactly once per callback, which
        // supplies the returned Boolean.
        return suspendCancellableCoroutine<Boolean> { cont ->
            AppServices.getSession().createWxkAccount(infoKey, mobile, referrerCode, CreateAccountCallback(cont))
        }
    }

    /**
     * Returns the destination URL, or "" on any failure, which clickDoCreate treats as the signal
     * to stop.
     */
    private suspend fun handoutInviteRegisterReward(): String {
        return when (val result = InviteRewardRepository.getHandoutInviteRegisterReward()) {
            is BizResult.SuccessResult -> {
                (result.data as BaseResult<*>?)?.data?.let { data ->
                    (data as HandoutInviteConfig).destUrl
                } ?: ""
            }
            is BizResult.ErrorResult -> {
                // The error toast is shown here, so the caller only needs to check for the empty
                // string.
                ToastUtils.showLongToast(result.errorMsg)
                ""
            }
            else -> {
                // Result kinds other than success or error fall back to the generic error string
                // resource.
                ToastUtils.showLongToastResId(StringRes.defaultErrorTip)
                ""
            }
        }
    }

}
