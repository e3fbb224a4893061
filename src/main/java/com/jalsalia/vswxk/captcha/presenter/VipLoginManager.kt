/*
 * Runs a login page's captcha and quick-login requests on main-thread coroutines and hands each
 * outcome to one of five optional listener interfaces. On the view path, requestAuthCaptchaAppFlow
 * sets captchaType, captchaId, templateId and sid, builds a view for types 1, 6 or 7, and fetches
 * and shows the captcha. The view's answer returns through onMessage to the check request, whose
 * ticket ends in onCaptchaPassed. On the viewless path, requestQuickLoginCaptchaFlow,
 * requestCheckCaptchaV3 with its mobile validation, requestCheckChallengeToken and
 * requestFinalLogin carry pid and authType from one response to the next request. Each non-null
 * result passes through reportCpResult.
 */
package com.jalsalia.vswxk.captcha.presenter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.callback2.CaptchaActionListener
import app.callback2.OnEventListener
import app.config.AppIdentity
import app.gson.ImageUtils
import app.gson.NetworkUtils2
import app.netresult.BizResult
import com.google.gson.Gson
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.DeviceUuidFactory
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.captcha.event.CaptchaCloseEvent
import com.jalsalia.vswxk.captcha.event.CaptchaSuccessEvent
import com.jalsalia.vswxk.captcha.model.CaptchaFlowModel
import com.jalsalia.vswxk.captcha.model.CaptchaModel
import com.jalsalia.vswxk.captcha.model.CheckSmsAndAuthorizeModel
import com.jalsalia.vswxk.captcha.model.DevData
import com.jalsalia.vswxk.captcha.model.FdsCpParams
import com.jalsalia.vswxk.captcha.model.SessionModel
import com.jalsalia.vswxk.captcha.model.UserResult
import com.jalsalia.vswxk.captcha.view.BaseCaptchaView
import com.jalsalia.vswxk.captcha.view.ClickCaptchaView
import com.jalsalia.vswxk.captcha.view.PhoneCaptchaView
import com.jalsalia.vswxk.captcha.view.PictureCaptchView
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.commons.utils.NetworkUtils
import com.jalsalia.vswxk.main.cp.VipMobileNativeLoginCpReporter
import com.jalsalia.vswxk.utils.DeviceUtils
import com.jalsalia.vswxk.utils.SecurityInitUtils
import device.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.codes.MessageTypeChecker

/**
 * Drives one captcha session: the flow request picks the captcha type, the captcha is fetched and
 * shown, the answer is checked, and the ticket goes to uiListener. releaseResources() cancels the
 * requests still running, not the scope, so the page's one manager goes on to the SMS and login
 * requests and to a later session.
 */
class VipLoginManager(private val context: Context) : CaptchaActionListener, OnEventListener {

    /**
     * Set from the flow response, with an empty string when it is absent, and sent with every
     * captcha fetch and check request.
     */
    var captchaId: String? = null
    /**
     * Set by the flow and copied into DevData for the fetch and the answer check. If it is null or
     * empty, handleCaptchaError reports to uiListener instead of the view.
     */
    var templateId: String? = null
    /**
     * Written only by the flow response and handed on through onCaptchaPassed; no request in this
     * class sends it.
     */
    private var sid: String? = null
    /**
     * Copied into every DevData as login_name, and also as contact_phone for the image-captcha
     * scene in buildDevDataJson.
     */
    var loginName: String? = null
    /** The phone number being logged in; kept for the page to read back when it sends the code. */
    var phoneNumber: String? = null
    /**
     * Picks the flow and is sent to validMobile and final login, with an empty string when null.
     * requestQuickLoginCaptchaFlow overwrites it.
     */
    var scene: String? = null
    var token: String? = null
    /**
     * Sent with validMobile, challenge and final login, with an empty string when null. Responses
     * from validMobile and the challenge replace it, even with null.
     */
    var pid: String? = null
    /**
     * Holds the ticket from the most recent successful check. onCaptchaPassed and the validMobile
     * call read it.
     */
    private var ticket: String? = null
    /**
     * Replaced by the validMobile and challenge responses. Final login sends "2" when it is null.
     */
    var authType: String? = null

    /**
     * Only createCaptchaView assigns it. A type without a view class leaves the earlier view, or
     * null, in place.
     */
    private var view: BaseCaptchaView? = null

    /**
     * Receives the outcome of the view path: onPassed, onError when there is no template or view,
     * and onClose.
     */
    var uiListener: LoginUiListener? = null
    var flowListener: CaptchaFlowListener? = null
    var verifyListener: VerifyListener? = null
    var checkListener: CheckListener? = null
    var loginListener: LoginListener? = null

    /**
     * Gates every reporter call, including the flow-captcha trigger. It is false by default, so
     * nothing is reported until the page turns it on.
     */
    var reportEnabled = false

    // Repository
    private val captchaRepository = CaptchaRepository()
    /**
     * Main dispatcher, so listener, dialog and view calls inside the launched blocks run on the
     * main thread. With SupervisorJob, a failing child does not cancel its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Stays -1 until a flow answers. Fetch and check requests send it as text, and
     * requestCheckCaptcha uses it to choose the DevData field for the answer.
     */
    var captchaType = -1

    /**
     * Registered at construction so close and success events arrive before any view exists.
     * releaseResources unregisters, and createCaptchaView registers again.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * After this runs, close and success events are no longer delivered until createCaptchaView
     * registers again.
     */
    private fun releaseResources() {
        EventBus.getDefault().unregister(this)
        view?.onDestroy()
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Types 1 and 6 share the picture view, 3 gets the phone view and 7 the click view. Any other
     * type keeps the current view. The manager re-registers because an earlier session may have
     * unregistered, then becomes the view's action listener so the view's callbacks reach this
     * class.
     */
    fun createCaptchaView(type: Int) {
        when (type) {
            1, 6 -> {
                view = PictureCaptchView(context)
            }

            3 -> {
                view = PhoneCaptchaView(context)
            }

            7 -> {
                view = ClickCaptchaView(context)
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        view?.setOnCaptchaActionLisener(this)
    }

    /**
     * Unlike releaseResources, this cancels the scope's own Job. Any launch afterwards starts
     * cancelled and its body never runs, so no further request of this manager executes.
     */
    fun cancelScope() {
        scope.coroutineContext.cancel()
    }

    /**
     * The view is finished only when a ticket exists. Resources are always released; requests
     * started afterwards, such as the page's SMS request, still run.
     */
    fun onCaptchaPassed(sid: String?, captchaId: String?, ticket: String?, didInfo: String?) {
        // A blank ticket, as in the flow's type-0 shortcut, leaves the view open.
        if (!ticket.isNullOrBlank()) {
            view?.finish()
        }
        releaseResources()

        // In the flow's type-0 branch the progress dialog was not dismissed before this call, so
        // it is closed here before the page is told.
        ProgressDialogHelper.dismissDialog()
        uiListener?.onPassed(sid, captchaId, ticket)
    }

    /**
     * Callers in this class pass action 110 for flow and fetch failures and 112 for check
     * failures. Without a templateId or a view, the failure goes to uiListener. Otherwise the
     * message is put on the view and the action picks the reaction.
     */
    fun handleCaptchaError(action: Int, templateId: String?, code: String?, msg: String?) {
        ProgressDialogHelper.dismissDialog()
        // A null code becomes 0. Thrown fetch and flow errors arrive as "-1"; a blank ticket or a
        // thrown check error arrives as "-99".
        val codeInt = code?.toInt() ?: 0
        
        val v = view
        // Example: a flow error in a first session arrives while templateId is still null, so the
        // page gets onError with the server message or the fallback text.
        if (TextUtils.isEmpty(templateId) || v == null) {
            uiListener?.let { listener ->
                when (codeInt) {
                    71219, 71308 -> listener.onError(codeInt, msg ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                    else -> listener.onError(codeInt, msg ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
            }
            return
        }

        // The message is set for every action. Action 110 matches neither branch below, so nothing
        // else changes on the view.
        v.setErrorMsg(msg)

        if (action == 111) {
            if (codeInt == 71301) {
                // Code 71301 makes the view repeat. After 500 ms on the main handler a new flow
                // starts, which sets a new captchaId, templateId and sid before fetching again.
                v.repeatProcess()
                // restart the flow after a short delay
                BaseApplication.getHandler().postDelayed({
                    requestAuthCaptchaAppFlow()
                }, 500)
            } else {
                v.showError()
            }
        } else if (action == 112) {
            // For check failures, -99 shows the error, 71301 restarts the flow as for action 111,
            // and any other code makes the view refresh itself.
            when (codeInt) {
                -99 -> v.showError()
                71301 -> {
                    v.repeatProcess()
                    // restart the flow after a short delay
                    BaseApplication.getHandler().postDelayed({
                        requestAuthCaptchaAppFlow()
                    }, 500)
                }

                else -> {
                    v.autoRefresh()
                }
            }
        }
    }

    /**
     * Every request in this class passes its result and endpoint through here. Nothing is sent
     * when reportEnabled is false.
     */
    private fun reportCpResult(url: String, result: BizResult<*>) {
        if (!reportEnabled) return
        VipMobileNativeLoginCpReporter.reportLoginResult(url, result)
    }

    /**
     * Called with the type the flow chose, including 0 and unsupported types.
     */
    private fun reportCpCaptchaTrigger(captchaTypeHint: Int) {
        if (!reportEnabled) return
        VipMobileNativeLoginCpReporter.trigImageCaptchaTrigger(captchaTypeHint)
    }

    // 请求动态图片验证码
    fun requestAuthAppCaptchaGetUrl() {
        // Built fresh on each call, so screen, network and stored province and warehouse values
        // are current at fetch time.
        val devData = buildDevData()
        devData.templateId = templateId

        val bizData = JsonUtils.toJson(devData)

        scope.launch {
            val result = captchaRepository.fetchCaptcha(context, captchaId, captchaType.toString(), bizData)
            when (result) {
                is BizResult.SuccessResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/get/v3", result)

                    // A null body or null data gives a null model, which showCaptcha ignores
                    // because it is not a CaptchaModel.
                    val baseResult = result.data as BaseResult<CaptchaModel>?
                    val captchaModel = baseResult?.data
                    // Checked again here because onEnabledChanged can start this fetch outside the
                    // flow, with whatever type is current.
                    if (isCaptchaTypeSupported(captchaType)) {
                        showCaptcha(templateId, captchaModel)
                    }
                }
                is BizResult.ErrorResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/get/v3", result)

                    handleCaptchaError(110, templateId, result.errorCode.toString(), result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/get/v3", result)

                    // Throwable
                    handleCaptchaError(110, templateId, "-1", result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
                // A null result is ignored: no report, no dialog change and no callback.
                null -> {}
            }
        }
    }

    // 重新请求动态图片验证码
    fun requestAuthAppCaptchaGetUrlByBizData(bizData: String?) {
        // The caller's bizData is sent unchanged instead of a built DevData, and results go to
        // verifyListener rather than to a view. The trigger is reported only in the after-captcha
        // scene and only when bizData is present.
        if (reportEnabled && "CONVENIENT_LOGIN_APP_AFTER_CAPTCHA" == scene && bizData != null) {
            VipMobileNativeLoginCpReporter.trigFlowCaptcha(captchaType)
        }

        scope.launch {
            val result = captchaRepository.fetchCaptcha(context, captchaId, captchaType.toString(), bizData)
            when (result) {
                is BizResult.SuccessResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/get/v3", result)

                    val baseResult = result.data as BaseResult<CaptchaModel>?
                    val captchaModel = baseResult?.data
                    // A success reaches verifyListener even when the model is null. Errors pass
                    // the server code, and thrown errors pass -1.
                    verifyListener?.onVerifySuccess(captchaModel)
                }
                is BizResult.ErrorResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/get/v3", result)

                    verifyListener?.onVerifyFail(result.errorCode, result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/get/v3", result)

                    verifyListener?.onVerifyFail(-1, result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
                null -> {}
            }
        }
    }

    // 请求流程获取session
    fun requestAuthCaptchaAppFlow() {
        // The body carries contact_phone only for the image-captcha scene. A null scene is sent as
        // an empty string.
        val devData = buildDevDataJson(scene)
        scope.launch {
            val result = captchaRepository.fetchCaptchaFlow(context, scene ?: "", devData, false)
            when (result) {
                is BizResult.SuccessResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/flow/v1", result)
                    val baseResult = result.data as BaseResult<SessionModel>?
                    val model = baseResult?.data
                    // A success without data does nothing further: the dialog stays up, and no
                    // view or callback follows.
                    if (model != null) {
                        // These values replace any left from an earlier session.
                        captchaType = model.captchaType
                        captchaId = model.captchaId ?: "" // Safety check
                        templateId = model.templateId ?: ""
                        sid = model.sid ?: ""

                        reportCpCaptchaTrigger(captchaType)

                        // Type 0 needs no challenge, so the page is told at once with a null
                        // ticket. Example: type 7 dismisses the dialog, builds the click view and
                        // fetches its captcha. Type 3 dismisses the dialog but is not supported
                        // here, so nothing is shown and no listener is called.
                        if (captchaType == 0) {
                            onCaptchaPassed(sid, captchaId, null, null)
                        } else {
                            ProgressDialogHelper.dismissDialog()
                            if (isCaptchaTypeSupported(captchaType)) {
                                createCaptchaView(captchaType)
                                requestAuthAppCaptchaGetUrl()
                            }
                        }
                    }
                }
                is BizResult.ErrorResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/flow/v1", result)

                    handleCaptchaError(110, templateId, result.errorCode.toString(), result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/captcha/app/flow/v1", result)

                    handleCaptchaError(110, templateId, "-1", result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
                null -> {}
            }
        }
    }

    // Check the captcha answer
    fun requestCheckCaptcha(data: String?) {
        val devData = buildDevData()
        devData.templateId = templateId

        // An empty answer leaves both fields unset. Type 7 sends the answer as points, type 9
        // sends nothing from it, and every other type sends it as captchaCode.
        if (!TextUtils.isEmpty(data)) {
            when (captchaType) {
                7 -> devData.points = data
                9 -> { /* Do nothing for type 9 */ }
                else -> devData.captchaCode = data
            }
        }

        val bizData = JsonUtils.toJson(devData)

        scope.launch {
            val result = captchaRepository.checkCaptcha(context, captchaId, captchaType.toString(), bizData)
            if (result is BizResult.SuccessResult) {
                ProgressDialogHelper.dismissDialog()
                reportCpResult("https://api.example/mobile/rest/auth/captcha/app/check/v3", result)

                val baseResult = (result).data as BaseResult<CaptchaModel>?
                val captchaModel = baseResult?.data
                // Stored so that onCaptchaPassed and later requests can read it. A blank ticket is
                // treated as a failed check with code -99, which makes the view show its error.
                ticket = captchaModel?.ticket

                if (!TextUtils.isEmpty(ticket)) {

                    onCaptchaPassed(sid, captchaId, ticket, null)

                } else {
                    handleCaptchaError(112, templateId, "-99", "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
            } else if (result is BizResult.ErrorResult) {
                reportCpResult("https://api.example/mobile/rest/auth/captcha/app/check/v3", result)

                handleCaptchaError(112, templateId, result.errorCode.toString(), result.errorMsg)
            } else if (result is BizResult.ThrowableResult) {
                reportCpResult("https://api.example/mobile/rest/auth/captcha/app/check/v3", result)

                handleCaptchaError(112, templateId, "-99", result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
            }
        }
    }

    /**
     * Fetches a new captcha with the current ids; showCaptcha refreshes the view in place if it is
     * already visible. isAuto is not used.
     */
    override fun onEnabledChanged(isAuto: Boolean) {
        requestAuthAppCaptchaGetUrl()
    }

    /**
     * The view's answer goes straight to the check request. For type 7, for example, the string
     * becomes DevData.points.
     */
    override fun onMessage(data: String?) {
        requestCheckCaptcha(data)
    }

    /**
     * A CaptchaModel fills and shows a hidden view, or refreshes a visible one. A SessionModel
     * only fills and shows a hidden view. Anything else, including null, is ignored, and
     * templateId is not read.
     */
    fun showCaptcha(templateId: String?, obj: Any?) {
        if (obj is CaptchaModel) {
            val v = view
            if (v != null) {
                if (!v.isShow()) {
                    v.setData(obj)
                    v.show()
                } else {
                    v.refreshCaptcha(obj)
                }
            }
        } else if (obj is SessionModel) {
            val v = view
            if (v != null && !v.isShow()) {
                v.setSessionData(obj)
                v.show()
            }
        }
    }

    // Checks the captcha code, then validates the mobile with the returned ticket
    fun requestCheckCaptchaV3(captchaCode: String) {
        val devData = buildDevData()
        // Types that MessageTypeChecker.isTypeNine accepts put the code in channelCode; all others
        // use captchaCode. Unlike requestCheckCaptcha, no templateId is set and an empty code is
        // still sent.
        if (MessageTypeChecker.isTypeNine(captchaType)) {
            devData.channelCode = captchaCode
        } else {
            devData.captchaCode = captchaCode
        }
        val bizData = JsonUtils.toJson(devData)

        scope.launch {
            val result = captchaRepository.checkCaptcha(context, captchaId, captchaType.toString(), bizData)
            if (result is BizResult.SuccessResult) {
                ProgressDialogHelper.dismissDialog()
                reportCpResult("https://api.example/mobile/rest/auth/captcha/app/check/v3", result)

                // The ticket goes on to validMobile even when it is null, sent as an empty string.
                val baseResult = result.data as BaseResult<CaptchaModel>?
                ticket = baseResult?.data?.ticket

                // Validate the mobile with the new ticket
                scope.launch {
                    ProgressDialogHelper.showDialog(context)
                    val smsResult = captchaRepository.validMobile(pid ?: "", scene ?: "", ticket ?: "")
                    when (smsResult) {
                        is BizResult.SuccessResult -> {
                            reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/validmobile/v1", smsResult)

                            val basePayload = smsResult.data as BaseResult<CheckSmsAndAuthorizeModel>?
                            val resultData = basePayload?.data
                            // pid and authType are overwritten from the response, and on error
                            // from errorData, so a following challenge or final login uses them. A
                            // thrown error keeps the old values.
                            pid = resultData?.pid
                            authType = resultData?.authType
                            checkListener?.onCheckResult(basePayload?.code, null, resultData)
                        }
                        is BizResult.ErrorResult -> {
                            reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/validmobile/v1", smsResult)

                            val basePayload = smsResult.errorData as BaseResult<CheckSmsAndAuthorizeModel>?
                            val resultData = basePayload?.data
                            pid = resultData?.pid
                            authType = resultData?.authType
                            checkListener?.onCheckResult(smsResult.errorCode, smsResult.errorMsg, resultData)
                        }
                        is BizResult.ThrowableResult -> {
                            reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/validmobile/v1", smsResult)
                            checkListener?.onCheckResult(-1, smsResult.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~", null)
                        }
                        null -> {}
                    }
                }
            } else if (result is BizResult.ErrorResult) {
                ProgressDialogHelper.dismissDialog()
                reportCpResult("https://api.example/mobile/rest/auth/captcha/app/check/v3", result)

                // Check failures on this path go to a toast, not to handleCaptchaError or a
                // listener.
                ToastUtils.showToastOrNetworkError(result.errorMsg)
            } else if (result is BizResult.ThrowableResult) {
                ProgressDialogHelper.dismissDialog()
                reportCpResult("https://api.example/mobile/rest/auth/captcha/app/check/v3", result)

                ToastUtils.showToastOrNetworkError(result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
            }
        }
    }

    // Check Challenge Token
    fun requestCheckChallengeToken(challengeId: String, challengeToken: String) {
        scope.launch {
            // A passed challenge updates authType and pid from its response and then starts final
            // login. loginListener therefore hears either the challenge failure or the final login
            // result.
            val result = captchaRepository.verifyChallenge(pid ?: "", challengeId, challengeToken)
            when (result) {
                is BizResult.SuccessResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/checkchallenge/v1", result)

                    // Successful check -> Call Final Login
                    val basePayload = result.data as BaseResult<UserResult>?
                    val data = basePayload?.data
                    authType = data?.authType
                    pid = data?.pid

                    requestFinalLogin()
                }
                is BizResult.ErrorResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/checkchallenge/v1", result)

                    loginListener?.onLoginFailed(result.errorCode, result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/checkchallenge/v1", result)

                    loginListener?.onLoginFailed(-1, result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
                null -> {}
            }
        }
    }

    // Final Login
    fun requestFinalLogin() {
        scope.launch {
            // A missing pid or scene is sent as an empty string, and a missing authType as "2".
            val result = captchaRepository.finalLoginRegister(pid ?: "", scene ?: "", authType ?: "2")

            when (result) {
                is BizResult.SuccessResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/final_login_register/v1", result)

                    val basePayload = result.data as BaseResult<UserResult>?
                    loginListener?.onLoginSuccess(basePayload?.data)
                }
                is BizResult.ErrorResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/final_login_register/v1", result)

                    loginListener?.onLoginFailed(result.errorCode, result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/final_login_register/v1", result)

                    loginListener?.onLoginFailed(-1, result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
                null -> {}
            }
        }
    }

    // Quick Login Flow (Captcha Flow)
    fun requestQuickLoginCaptchaFlow(mobile: String, scene: String, bizData: String) {
        // Saved before the request so that later validMobile and final login calls send the same
        // scene.
        this.scene = scene
        scope.launch {
            val result = captchaRepository.fetchCaptchaFlowByMobile(context, mobile, scene, bizData, "canEncrypt")
            when (result) {
                is BizResult.SuccessResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/captchaflow/v1", result)

                    val baseResult = result.data as BaseResult<CaptchaFlowModel>?
                    val model = baseResult?.data
                    flowListener?.onFlowSuccess(model)
                }
                is BizResult.ErrorResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/captchaflow/v1", result)

                    flowListener?.onFlowFailed(result.errorCode, result.errorMsg)
                }
                is BizResult.ThrowableResult -> {
                    reportCpResult("https://api.example/mobile/rest/auth/quicklogin/app/captchaflow/v1", result)

                    flowListener?.onFlowFailed(-1, result.throwable.message ?: "当前账号登录示例商城异常，请前往示例商城APP咨询客服~")
                }
                null -> {}
            }
        }
    }

    /**
     * Tells the page first, then releases the view, cancels pending requests and unregisters from
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CaptchaCloseEvent?) {
        uiListener?.onClose()
        releaseResources()
    }

    // Logic helper
    fun isCaptchaTypeSupported(type: Int): Boolean {
        // Only these types have both a view class in createCaptchaView and a fetch path. Type 3
        // has a view class but is rejected here.
        return type == 1 || type == 6 || type == 7
    }

    /**
     * Receives requestQuickLoginCaptchaFlow results. A success can carry a null model, and thrown
     * errors arrive as code -1.
     */
    interface CaptchaFlowListener {
        fun onFlowSuccess(captchaFlowModel: CaptchaFlowModel?)
        fun onFlowFailed(code: Int, msg: String?)
    }

    /**
     * Receives requestAuthAppCaptchaGetUrlByBizData results: the server error code, or -1 for a
     * thrown error.
     */
    interface VerifyListener {
        fun onVerifySuccess(captchaModel: CaptchaModel?)
        fun onVerifyFail(code: Int?, msg: String?)
    }

    /**
     * Receives the validMobile outcome after requestCheckCaptchaV3. Success gives the response
     * code with a null message, error gives the server code and message, and a thrown error gives
     * -1 with no model.
     */
    interface CheckListener {
        fun onCheckResult(code: Int?, msg: String?, checkSmsAndAuthorizeModel: CheckSmsAndAuthorizeModel?)
    }

    interface LoginUiListener {
        fun onPassed(sid: String?, captchaId: String?, ticket: String?)
        fun onError(code: Int, msg: String?)
        fun onClose()
    }

    /**
     * Receives the final login user, or a failure from the challenge or final login, with -1 for
     * thrown errors.
     */
    interface LoginListener {
        fun onLoginSuccess(user: UserResult?)
        fun onLoginFailed(code: Int?, msg: String?)
    }


    // Build DevData JSON
    fun buildDevDataJson(scene: String?): String {
        // Serialised with a new Gson instance, while the other captcha requests use
        // JsonUtils.toJson.
        val devData = buildDevData()
        if ("CONVENIENT_LOGIN_APP_IMG_CAPTCHA" == scene) {
            devData.contact_phone = loginName
        }
        return Gson().toJson(devData)
    }

    /**
     * Builds a new DevData from device, app, network and stored values each time. loginName is
     * read at call time, so it must be set before a request starts.
     */
    fun buildDevData(): DevData {
        val devData = DevData().apply {
            mid = DeviceInfo2.getMid()
            app_name = "weixiangke_android"
            app_version = DeviceInfo2.getAppVersionName()
            app_channel = AppIdentity.getAppKey()
            os = "Android"
            os_version = Build.VERSION.SDK_INT
            model = Build.MODEL
            // Width and height joined by "*", for example "1080*2400".
            resolution = "${ScreenUtils.getScreenWidth()}*${ScreenUtils.getScreenHeight()}"
            login_name = loginName

            // Location is always sent as "0" for both coordinates.
            longitude = "0"
            latitude = "0"
            // The stored int is sent as text, so 12 becomes "12".
            province = KvStore.getCrossProcess().getInt("jalsalia_province_id").toString()
            warehouse = KvStore.getCrossProcess().getString("warename", "VIP_NH")
            network = NetworkUtils.getNetworkType(context).toString()
            // The device UUID is passed through ImageUtils.decodeViaJni before it is sent.
            pp_id = ImageUtils.decodeViaJni(DeviceUuidFactory.getDeviceUuid(context))
            service_provider = NetworkUtils2.getOperatorName()

            // buried_info is filled only below Android Q; on Q and later it keeps DevData's
            // default.
            if (!DeviceUtils.isAndroidQOrLater()) {
                buried_info = FdsCpParams(context)
            }
            factory = Build.MANUFACTURER
            source = "app"
            referPackageName = SecurityInitUtils.getReferrer()
        }
        return devData
    }

    /**
     * Unlike the close event, no listener is called; only the view, pending requests and the event
     * subscription are released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CaptchaSuccessEvent?) {
        releaseResources()
    }

    companion object
}
