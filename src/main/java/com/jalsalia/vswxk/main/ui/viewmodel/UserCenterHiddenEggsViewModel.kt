/*
 * Sends the user either to a landing page carrying a fetched token, or, when no token comes back,
 * to an external app through a custom URI scheme to get authorization. requestUserVmiToken is the
 * public entry point. It shows a progress dialog, runs a coroutine in viewModelScope, calls
 * getUserVmiToken, and branches on whether the result is empty. handlerToWMApp builds the URI on
 * the IO dispatcher and starts the activity on Main. The dialog is dismissed by the job's
 * completion handler, whichever branch ran.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import app.res3.SessionUtils
import app.store.StoreLocationManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.ui.repository.UserTokenRepository
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import device.DeviceInfo2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class UserCenterHiddenEggsViewModel : ViewModel() {

    /**
     * Turns every non-success result into an empty string, and also a success whose nested data or
     * token is null, so the caller sees all of these as "no token".
     */
    private suspend fun getUserVmiToken(): String {

        return when (val result =
            UserTokenRepository.fetchVmiToken()) {
            is BizResult.SuccessResult -> {
                result.data?.data?.token ?: ""
            }
            else -> {
                ""
            }
        }
    }

    private suspend fun handlerToWMApp() {
        // Any exception while the URI is built yields null, so no activity starts and no toast
        // appears.
        val uri = withContext(Dispatchers.IO) {
            try {
                // Each value is URL-encoded before String.format inserts it, so characters such as
                // & or = cannot break the query string.
                val currentTime = URLEncoder.encode(System.currentTimeMillis().toString(), "UTF-8")
                val mid = URLEncoder.encode(DeviceInfo2.getMid(), "UTF-8")
                val userToken = URLEncoder.encode(SessionUtils.getCurrentUser()?.userToken ?: "", "UTF-8")
                val scheme = String.format("vmnext://vsauthorize?source=vipwxk&mid=%s&userToken=%s&checksum=%s", mid, userToken, currentTime)
                Uri.parse(scheme)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        withContext(Dispatchers.Main) {
            try {
                uri?.let {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // If there is no current activity, nothing is launched and no message is
                    // shown. A negative request code means no result is delivered back, so this
                    // acts as a plain start.
                    AppContext.getInstance().currentActivity?.startActivityForResult(intent, -1)
                }
            } catch (e: Exception) {
                // An exception here, such as no app being able to handle the scheme, is reported
                // with a long toast.
                e.printStackTrace()
                ToastUtils.showLongToast("请安装唯秘获取授权~")
            }
        }
    }

    fun requestUserVmiToken(context: Context) {
        ProgressDialogHelper.showDialog(context)
        viewModelScope.launch {
            //请求vmi接口获取token
            val userToken = getUserVmiToken()
            if (TextUtils.isEmpty(userToken)) {
                //没有token时跳转到唯秘获取授权
                handlerToWMApp()
            } else {
                // A null landing URL ends the coroutine without navigating, and the completion
                // handler still dismisses the dialog.
                val landingUrl = AppGlobalConfig.getLandingUrl() ?: return@launch
                val builder = Uri.parse(landingUrl).buildUpon()
                builder.appendQueryParameter("token", userToken)
                builder.appendQueryParameter("ucode", SessionUtils.getUcode())
                builder.appendQueryParameter(
                    "province_code",
                    StoreLocationManager.getProvinceId().toString()
                )
                builder.appendQueryParameter(
                    "city_code",
                    StoreLocationManager.getCityId().toString()
                )
                //跳转落地页
                val urlRouterParams = UrlRouterParams()
                urlRouterParams.pageUrl = builder.toString()
                UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
            }
        }.invokeOnCompletion {
            // This runs on normal completion, early return, failure or cancellation, so the dialog
            // shown at the start is always closed.
            ProgressDialogHelper.dismissDialog()
        }

    }
}
