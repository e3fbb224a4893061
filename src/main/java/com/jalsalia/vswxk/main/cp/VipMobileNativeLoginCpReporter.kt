/*
 * Sends tracking events for the mobile-number VIP login: image captcha shown, its result and its
 * cancel, the flow captcha, and login request outcomes. Most events go through reportJson, which
 * fills a JsonObject from a builder block and logs its string form. The cancel event is logged
 * with no parameters. reportLoginResult turns each BizResult kind into a code and a message and
 * passes them to reportRequestPlain.
 */
package com.jalsalia.vswxk.main.cp

import app.netresult.BizResult
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.logger.EventTracker

object VipMobileNativeLoginCpReporter {

    private fun reportJson(event: String, block: JsonObject.() -> Unit) {
        EventTracker.logActivityWithParam(event, JsonObject().apply(block).toString())
    }

    fun trigImageCaptchaTrigger(captchaType: Int) {
        reportJson("active_weixiangke_viplogin_mobile_login_image_captcha") {
            addProperty("captchaType", captchaType)
        }
    }

    fun trigImageCaptchaResult(status: Int) {
        reportJson("active_weixiangke_viplogin_mobile_login_image_captcha_result") {
            addProperty("status", status)
        }
    }

    fun trigImageCaptchaCancel() {
        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_image_captcha_cancel")
    }

    fun trigFlowCaptcha(captchaType: Int) {
        reportJson("active_weixiangke_viplogin_mobile_login_flow_captcha") {
            addProperty("captchaType", captchaType)
        }
    }

    fun reportRequestPlain(url: String, code: Int, msg: String?) {
        reportJson("active_weixiangke_viplogin_mobile_login_request") {
            addProperty("url", url)
            addProperty("code", code)
            // A null message is sent as an empty string, so the msg property is always present.
            addProperty("msg", msg ?: "")
        }
    }

    fun reportLoginResult(url: String, result: BizResult<*>) {
        when (result) {
            is BizResult.SuccessResult -> {
                val baseResult = result.data as? BaseResult<*>
                // If data is not a BaseResult, the code falls back to -99.
                val code = baseResult?.code ?: -99
                // A null or blank message becomes "".
                val msg =
                    if (baseResult?.msg.isNullOrBlank()) "" else baseResult?.msg ?: ""
                reportRequestPlain(url, code, msg)
            }
            is BizResult.ErrorResult -> {
                reportRequestPlain(url, result.errorCode, result.errorMsg)
            }
            is BizResult.ThrowableResult -> {
                // A thrown error reports code -99 with a fixed user-facing message and not the
                // throwable's text.
                reportRequestPlain(url, -99, "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
            }
        }
    }
}
