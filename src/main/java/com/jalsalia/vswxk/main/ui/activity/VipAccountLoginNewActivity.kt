/*
 * Runs a phone-number login screen that uses SMS codes: the user agrees to the terms, enters a
 * number, requests a code through VipLoginManager's captcha flow, and then submits a six-digit
 * code. initListener installs callback objects on vipLoginManager and they pass control along.
 * flowListener hands a captcha-flow result to upSmsValidMobile. uiListener starts the 60-second
 * countdown once the image captcha passes, and verifyListener tells the user how the code will
 * arrive. checkListener, installed in doLogin, chooses between final login, a challenge web page
 * and the two-register dialog. loginListener passes the token to requestMobileCaptchaLogin, which
 * saves the user and closes the screen. The fields isAgree, isCountingDown, verifyCodeSent and
 * lastSmsPhone decide which actions are allowed, and two receivers registered in onCreate resume
 * the flow when a challenge page reports back.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import appres.StringRes
import util.codes.MessageTypeChecker
import com.google.gson.JsonObject
import com.synerel.sdk.api.ApiCallback
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.session.model.entity.UserEntity
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.captcha.model.CaptchaFlowModel
import com.jalsalia.vswxk.captcha.model.CaptchaModel
import com.jalsalia.vswxk.captcha.model.CheckSmsAndAuthorizeModel
import com.jalsalia.vswxk.captcha.model.QuickLoginResult
import com.jalsalia.vswxk.captcha.model.UserResult
import com.jalsalia.vswxk.captcha.presenter.VipLoginManager
import com.jalsalia.vswxk.captcha.view.ISPRegisterDialog
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.cp.VipMobileNativeLoginCpReporter
import com.jalsalia.vswxk.main.ui.controller.LoginSessionHelper
import app.albedor.AppServices
import org.json.JSONObject
import app.session.SessionActions
import app.session.SessionManager
import validation.Validator

class VipAccountLoginNewActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Scene value sent with the quick-login request in onPassed, after the image captcha has
         * succeeded.
         */
        private const val CAPTCHA_TYPE_APP_AFTER_CAPTCHA = "CONVENIENT_LOGIN_APP_AFTER_CAPTCHA"
        /**
         * Scene set on vipLoginManager before requestAuthCaptchaAppFlow, so the server can decide
         * whether an image captcha is needed first.
         */
        private const val CAPTCHA_TYPE_APP_IMG = "CONVENIENT_LOGIN_APP_IMG_CAPTCHA"
        /**
         * Within this class it is used only as the label given to VipMobileNativeLoginCpReporter
         * for every outcome of requestMobileCaptchaLogin.
         */
        private const val LOGIN_CHALLENGE_RESULT_PLAIN_URL = "https://api.union.shop.example/vsp/sdk/session/mobileCaptchaLogin"
    }

    private val sessionController: SessionManager = AppServices.getSession()

    /**
     * Built during field initialisation. Its listeners are assigned later in initListener and
     * doLogin, and each request answers through whichever listener is installed at the time it
     * returns.
     */
    private val vipLoginManager: VipLoginManager = VipLoginManager(this)

    /**
     * Created lazily on first use. It ticks once a second for 60 s, and the label uses integer
     * seconds, so 42_300 ms remaining shows "42s".
     */
    private val countDownTimer by lazy {
        object : CountDownTimer(60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                isCountingDown = true
                getCodeTextView.text = "${millisUntilFinished / 1000}s"
            }

            /**
             * Clears the flag and calls refreshActionState, which puts back the normal label and
             * recomputes the colour.
             */
            override fun onFinish() {
                isCountingDown = false
                refreshActionState()
            }
        }
    }

    private lateinit var backView: ImageView

    private lateinit var agreeView: ImageView

    private lateinit var agreementTextView: TextView

    private lateinit var phoneEditText: EditText

    private lateinit var codeEditText: EditText

    /**
     * While the countdown runs, the timer overwrites this label's text on each tick.
     */
    lateinit var getCodeTextView: TextView

    private lateinit var loginButton: TextView

    private lateinit var phoneCaptchaTipsView: TextView

    /**
     * Toggled by agreeView. Both code requests and login are refused while it is false.
     */
    private var isAgree = false

    /**
     * Set true by timer ticks and false by onFinish. While true, requestSmsCodeWithRiskCheck
     * returns silently and the get-code colour shows disabled.
     */
    var isCountingDown = false

    /**
     * Only onPassed sets this to true. The phone watcher sets it back to false once the number
     * differs from lastSmsPhone.
     */
    private var verifyCodeSent = false

    /**
     * Holds the number a code was last sent to. doLogin requires the current number to match it
     * exactly.
     */
    private var lastSmsPhone: String = ""

    /**
     * Resumes login after a challenge page succeeds. Both extras must be non-empty, otherwise the
     * intent is dropped; they are passed as challenge id first, then token.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN == intent.action) {
                val challenged_sucess_token = intent.getStringExtra("KEY_CHALLENGE_SUCESS_TOKEN")
                val challenged_sucess_challenged_id = intent.getStringExtra("KEY_CHALLENGE_SUCESS_CHALLENGED_ID")
                if (challenged_sucess_token == null || challenged_sucess_token.isEmpty()
                    || challenged_sucess_challenged_id == null || challenged_sucess_challenged_id.isEmpty()
                ) {
                    return
                }
                vipLoginManager.requestCheckChallengeToken(challenged_sucess_challenged_id, challenged_sucess_token)
            }
        }
    }

    /**
     * Handles the newer challenge result. Final login runs only when status is "success" and pid
     * is non-empty; otherwise the server message is shown, or a default text when the message is
     * empty. The tracking event is logged in both cases.
     */
    private val newBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && SessionActions.ACTION_CHALLENGE_RESULT == intent.action) {
                val status = intent.getStringExtra("KEY_CHALLENGE_RESULT_STATUS")
                val pid = intent.getStringExtra("KEY_CHALLENGE_RESULT_PID")
                val msg = intent.getStringExtra("KEY_CHALLENGE_RESULT_MSG")
                if (TextUtils.equals("success", status) && !TextUtils.isEmpty(pid)) {
                    vipLoginManager.pid = pid
                    vipLoginManager.requestFinalLogin()
                } else {
                    ToastManager.showToastText(this@VipAccountLoginNewActivity,
                        if (msg != null && msg.isNotEmpty()) msg else "账户验证失败，请重新登录");
                }

                val jo = JsonObject();
                jo.addProperty("status", status);
                jo.addProperty("msg", msg);
                EventTracker.logActivityWithParam("active_weixiangke_viplogin_mobile_login_two_register_challenge_result", jo);
            }
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * 定制：全屏幕方案
     * 配合白色状态栏使用
     */
    private fun applyFullScreenMode() {
        // Clearing the translucent flag and adding system-bar background drawing lets the
        // transparent statusBarColor take effect. LAYOUT_FULLSCREEN lets content draw under the
        // status bar. The light-status-bar flag, which gives dark icons, is added only on API 23
        // and later.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val softFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        this.window.decorView.systemUiVisibility = softFlag
        this.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Checks run in a fixed order: agreement, phone format, code sent to this number, then code
     * length. For example, if a code is sent to A, the number is edited to B and then back to A,
     * verifyCodeSent was cleared along the way, so the user is asked to request a new code.
     */
    private fun doLogin() {
        val phone = phoneEditText.getText()?.toString()?.trim() ?: ""
        val code = codeEditText.getText()?.toString()?.trim() ?: ""
        if (!isAgree) {
            ToastUtils.showLongToast(getString(StringRes.agreeProtocolTip))
            return
        }
        if (!Validator.isMobilePhone(phone)) {
            ToastUtils.showLongToastResId(StringRes.invalidPhoneTip)
            return
        }
        if (!verifyCodeSent || phone != lastSmsPhone) {
            ToastUtils.showLongToastResId(commonres.StringRes.getCodeFirstTip)
            return
        }
        if (code.length != 6) {
            ToastUtils.showLongToastResId(commonres.StringRes.invalidCodeTip)
            return
        }
        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_click")
        // The progress dialog opened here is dismissed as the first step of onCheckResult.
        ProgressDialogHelper.showDialog(this)
        // Installing a new listener on each attempt replaces the previous one, so only the latest
        // attempt handles the check result.
        vipLoginManager.checkListener = (object : VipLoginManager.CheckListener {
            override fun onCheckResult(integer: Int?, s: String?, checkSmsAndAuthorizeModel: CheckSmsAndAuthorizeModel?) {
                ProgressDialogHelper.dismissDialog()
                when (integer) {
                    // If any of challengeId, challengeUrl or challengeSign is missing, login
                    // completes directly. Otherwise the challenge page opens and its outcome
                    // returns through the receivers. If the model is null, nothing happens.
                    1 -> {
                        checkSmsAndAuthorizeModel?.let {
                            if (it.challengeId.isNullOrEmpty() || it.challengeUrl.isNullOrEmpty() || it.challengeSign.isNullOrEmpty()) {
                                vipLoginManager.requestFinalLogin()
                            } else {
                                goToLoginChallengePage(it)
                            }
                        }
                    }

                    // The model may be null here; showTwoRegisterDialog then does nothing.
                    709394 -> {
                        showTwoRegisterDialog(checkSmsAndAuthorizeModel)
                    }

                    else -> {
                        ToastUtils.showToastOrNetworkError(s)
                    }
                }
            }
        })
        // Only the code is passed. The phone number, scene and captcha ids come from state placed
        // on vipLoginManager during the code request flow.
        vipLoginManager.requestCheckCaptchaV3(code)
    }

    /**
     * 跳转到登录风控页面
     */
    private fun goToLoginChallengePage(checkSmsAndAuthorizeModel: CheckSmsAndAuthorizeModel) {
        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_challenge")
        // Appends the id and signature as query parameters. For example, challengeUrl "u", id "c"
        // and sign "s" give "u?challengeId=c&sign=s".
        val url = "${checkSmsAndAuthorizeModel.challengeUrl}?challengeId=${checkSmsAndAuthorizeModel.challengeId}&sign=${checkSmsAndAuthorizeModel.challengeSign}"
        startActivity(MainController.CordovaH5ActivityBuilder(this, url).intent)
    }

    /**
     * Returns at once if the screen is closing. Codes 200003 and 200005 open the bind or create
     * screen only when data is a UserEntity, and the toast is suppressed in both cases even when
     * no screen opens. Any other non-empty error is shown as a toast.
     */
    private fun onMobileCaptchaLoginFailedRefreshUI(data: Any?, apiCode: Int, error: String?) {
        if (isFinishing) {
            return
        }
        var msg = error;
        when (apiCode) {
            200003 -> {
                // 引导绑定账号
                val user: UserEntity? = if (data is UserEntity) data else null
                if (user != null) {
                    LoginController.getInstance().startBinderWXKAccountActivity(this, user.infoKey, user.mobile)
                }
                msg = ""
            }
            200005 -> {
                // 引导创建账号
                val user: UserEntity? = if (data is UserEntity) data else null
                if (user != null) {
                    LoginController.getInstance().startCreateWXKAccountActivity(this, user.infoKey, user.mobile)
                }
                msg = ""
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg)
        }
    }

    /**
     * The get-code colour needs a valid phone, agreement and no running countdown. The login
     * button needs only a 6-character code and agreement; phone validity and whether a code was
     * sent are checked later in doLogin.
     */
    fun refreshActionState(){
        val phone = phoneEditText.getText()?.toString()?.trim() ?: ""
        val code = codeEditText.getText()?.toString()?.trim() ?: ""
        val phoneOk = Validator.isMobilePhone(phone)
        val codeOk = code.length == 6
        val canGetCode = phoneOk && isAgree && !isCountingDown
        getCodeTextView.setTextColor(ContextCompat.getColor(this, if (canGetCode) ColorRes.getCodeEnabled else ColorRes.getCodeDisabled))
        // The label is reset only when no countdown is running, so the ticking seconds are not
        // overwritten on each keystroke.
        if (!isCountingDown) {
            getCodeTextView.setText(getString(StringRes.getCodeText))
        }
        loginButton.setEnabled(codeOk && isAgree)
    }

    /**
     * 短信验证码登录，并使用tokenid获取session
     */
    private fun requestMobileCaptchaLogin(tokenId: String) {
        // Exchanges the token from onLoginSuccess for a session. Every outcome dismisses the
        // dialog and is reported with its code before the UI reacts.
        ProgressDialogHelper.showDialog(this@VipAccountLoginNewActivity)
        sessionController.loginWithMobileCaptchaNative(tokenId, SignedParams.apiKey, object : ApiCallback {
            override fun onFailed(reference: Any?, apiCode: Int, error: String?) {
                ProgressDialogHelper.dismissDialog()
                VipMobileNativeLoginCpReporter.reportRequestPlain(
                    LOGIN_CHALLENGE_RESULT_PLAIN_URL,
                    apiCode,
                    error ?: ""
                )
                this@VipAccountLoginNewActivity.onMobileCaptchaLoginFailedRefreshUI(
                    reference, apiCode, error)
            }

            override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
                ProgressDialogHelper.dismissDialog()
                VipMobileNativeLoginCpReporter.reportRequestPlain(
                    LOGIN_CHALLENGE_RESULT_PLAIN_URL,
                    -99,
                    "当前账号登录示例商城异常，请前往示例商城APP咨询客服~"
                )
                // Replaces the status message with the local network-error text and then shows it;
                // nothing is shown if vipAPIStatus is null.
                vipAPIStatus?.message(getString(commonres.StringRes.networkErrorTip))
                ToastUtils.showLongToast(vipAPIStatus?.message)
            }

            override fun onSuccess(reference: Any?, apiCode: Int, messsage: String?, vipTips: String?) {
                ProgressDialogHelper.dismissDialog()
                VipMobileNativeLoginCpReporter.reportRequestPlain(
                    LOGIN_CHALLENGE_RESULT_PLAIN_URL,
                    apiCode,
                    messsage ?: ""
                )
                // Success requires both apiCode 1 and a non-null reference. Any other code, such
                // as 200003 or 200005, goes to the failure UI path.
                if (apiCode == 1 && reference != null) {
                    LoginSessionHelper.saveUserEntity("", "", reference, true)
                    finish()
                } else {
                    this@VipAccountLoginNewActivity.onMobileCaptchaLoginFailedRefreshUI(
                        reference, apiCode, messsage
                    )
                }
            }
        })
    }

    /**
     * Checks the phone before agreement, which is the opposite order to doLogin. A running
     * countdown makes it return without a message.
     */
    private fun requestSmsCodeWithRiskCheck() {
        val phone = phoneEditText.getText()?.toString()?.trim() ?: ""
        if (!Validator.isMobilePhone(phone)) {
            ToastUtils.showLongToastResId(StringRes.invalidPhoneTip)
            return
        }
        if (!isAgree) {
            ToastUtils.showLongToast(getString(StringRes.agreeProtocolTip))
            return
        }
        if (isCountingDown) {
            return
        }
        // Hides the call-notice tip left over from an earlier request.
        phoneCaptchaTipsView.visibility = View.GONE
        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_get_code")
        ProgressDialogHelper.showDialog(this@VipAccountLoginNewActivity)
        // 先判断是否需要图形验证码验证
        vipLoginManager.scene = CAPTCHA_TYPE_APP_IMG
        vipLoginManager.phoneNumber = phone
        vipLoginManager.loginName = phone
        vipLoginManager.requestAuthCaptchaAppFlow()
    }

    private fun setAgreementText() {
        val agreement = getString(StringRes.agreementText)
        val vipServiceRule = getString(StringRes.vipServiceAgreement);
        val vipAgreement = getString(StringRes.vipPrivacyPolicy);
        // Turns the two agreement titles inside the sentence into underlined links. A click is
        // matched by the clicked text to open either page.
        val spanText = StringUtils.linkKeywordsWithUnderline(agreement, arrayOf(vipServiceRule, vipAgreement), "#5898ef", { _, clickStr ->
            if (clickStr == vipServiceRule) {
                MainController.startVipServiceH5(this)
            } else if (clickStr == vipAgreement) {
                MainController.startVipPrivacyPolicyH5(this)
            }
        }, false)
        // A transparent highlight removes the coloured background a tapped span would otherwise
        // show.
        agreementTextView.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        agreementTextView.setText(spanText)
        // LinkMovementMethod is required for clicks on the spans to be delivered.
        agreementTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Forwards only afterTextChanged, once per edit, after the text is final.
     */
    private fun simpleWatcher(after: () -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, afterCount: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                after()
            }
        }
    }

    /**
     * 图行验证码完成后，开始短信验证码服务
     * 获取captchaId
     */
    private fun upSmsValidMobile(captchaFlowModel: CaptchaFlowModel) {
        // The contact phone comes from the extend JSON when it has "contact_phone"; otherwise the
        // manager's phoneNumber is used.
        val extendInfo = vipLoginManager.buildDevData()
        if (captchaFlowModel.extend != null && captchaFlowModel.extend.isNotEmpty()) {
            val jsonObject = JSONObject(captchaFlowModel.extend)
            if (jsonObject.has("contact_phone")) {
                extendInfo.contact_phone = jsonObject.getString("contact_phone")
            }
        }
        if (extendInfo.contact_phone.isNullOrEmpty()) {
            extendInfo.contact_phone = vipLoginManager.phoneNumber
        }
        extendInfo.templateId = captchaFlowModel.templateId
        // 图片验证码后，captchaId 需要切换
        vipLoginManager.captchaType = captchaFlowModel.captchaType?.toInt() ?: 0
        vipLoginManager.captchaId = captchaFlowModel.captchaId
        vipLoginManager.requestAuthAppCaptchaGetUrlByBizData(JsonUtils.parseObj2Json(extendInfo))
    }

    override fun initListener() {
        backView.setOnClickListener(this)
        agreeView.setOnClickListener(this)
        getCodeTextView.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        // The flag is cleared only after a code has been requested (lastSmsPhone is non-empty) and
        // the number has changed. Typing the old number back does not set it to true again.
        phoneEditText.addTextChangedListener(simpleWatcher {
            val phone = phoneEditText.getText()?.toString()?.trim() ?: ""
            if (lastSmsPhone.isNotEmpty() && phone != lastSmsPhone) {
                verifyCodeSent = false
            }
            refreshActionState()
        })
        codeEditText.addTextChangedListener(simpleWatcher {
            refreshActionState()
        })
        // onError and onPassed report the image-captcha result. onPassed marks the code as sent to
        // the current number, restarts the countdown, then asks for the quick-login flow using the
        // sid, captchaId and ticket it received.
        vipLoginManager.uiListener = (object : VipLoginManager.LoginUiListener {
            override fun onError(result: Int, error: String?) {
                VipMobileNativeLoginCpReporter.trigImageCaptchaResult(result)
                ToastUtils.showToastOrNetworkError(error)
            }

            override fun onPassed(sid: String?, captchaId: String?, ticket: String?) {
                VipMobileNativeLoginCpReporter.trigImageCaptchaResult(1)
                verifyCodeSent = true
                lastSmsPhone = phoneEditText.getText()?.toString()?.trim() ?: ""
                // 获取短信验证码倒计时
                countDownTimer.cancel()
                countDownTimer.start()
                refreshActionState()
                val extendInfo = vipLoginManager.buildDevData()
                extendInfo.contact_phone = lastSmsPhone
                extendInfo.sid = sid
                extendInfo.captchaId = captchaId
                extendInfo.ticket = ticket
                vipLoginManager.requestQuickLoginCaptchaFlow(lastSmsPhone, CAPTCHA_TYPE_APP_AFTER_CAPTCHA, JsonUtils.parseObj2Json(extendInfo))
            }

            override fun onClose() {
                VipMobileNativeLoginCpReporter.trigImageCaptchaCancel()
            }
        })
        vipLoginManager.flowListener = (object : VipLoginManager.CaptchaFlowListener {
            override fun onFlowSuccess(captchaFlowModel: CaptchaFlowModel?) {
                captchaFlowModel?.let {
                    // Captcha types that MessageTypeChecker.isSpecialType rejects get a generic
                    // error toast. An empty pid stops the flow silently. The accepted model's ids
                    // are then copied onto the manager before the SMS step.
                    if (!MessageTypeChecker.isSpecialType(it.captchaType?.toInt() ?: 0)) {
                        ToastUtils.showLongToast("服务器开小差了，请稍后重试")
                        return
                    }
                    if (captchaFlowModel.pid.isNullOrEmpty()) {
                        return
                    }
                    vipLoginManager.pid = captchaFlowModel.pid
                    vipLoginManager.captchaId = captchaFlowModel.captchaId
                    vipLoginManager.captchaType = captchaFlowModel.captchaType?.toInt() ?: 0
                    vipLoginManager.templateId = captchaFlowModel.templateId
                    upSmsValidMobile(captchaFlowModel)
                }
            }

            override fun onFlowFailed(apiCode: Int, msg: String?) {
                ToastUtils.showToastOrNetworkError(msg)
            }
        })
        vipLoginManager.verifyListener = (object : VipLoginManager.VerifyListener {
            override fun onVerifySuccess(captchaModel: CaptchaModel?) {
                // For type 3 a call notice is shown with the number masked: "13812345678" becomes
                // "138*****678", and a number that is not 11 characters gives an empty mask. Type
                // 2 shows a toast, and other types show nothing.
                if (vipLoginManager.captchaType == 3) {
                    phoneCaptchaTipsView.visibility = View.VISIBLE
                    val phone = vipLoginManager.phoneNumber
                    val preNumber = if (phone != null && phone.length == 11) {
                        "${phone.take(3)}*****${phone.takeLast(3)}"
                    } else {
                        ""
                    }
                    val tips = "我们将拨打您的手机${preNumber}告知验证码，请注意接听 接不到电话?";
                    phoneCaptchaTipsView.highlightColor =
                        ContextCompat.getColor(this@VipAccountLoginNewActivity, android.R.color.transparent)
                    // The leading space is part of the keyword, so it matches the end of tips
                    // exactly; the click handler compares against the same string.
                    val keyword = " 接不到电话?"
                    phoneCaptchaTipsView.text =
                        StringUtils.linkKeywordsWithUnderline(tips, arrayOf(keyword), "#4E89FF", { _, clickStr ->
                            if (clickStr == keyword) {
                                CommonNormalDialog(
                                    this@VipAccountLoginNewActivity,
                                    "",
                                    "请检查您的手机是否欠费停机、号码错误；若您的手机安装了手机管家，可能会自动拦截电话", "我知道了", null
                                ).show()
                            }
                        }, false)
                    phoneCaptchaTipsView.movementMethod = LinkMovementMethod.getInstance()
                } else if (vipLoginManager.captchaType == 2) {
                    ToastUtils.showLongToast("验证码已发送，请注意查收")
                }

            }

            override fun onVerifyFail(apiCode: Int?, msg: String?) {
                ToastUtils.showToastOrNetworkError(msg)
            }
        })
        vipLoginManager.loginListener = (object : VipLoginManager.LoginListener {
            // If tokenId is null the dialog closes and nothing else happens.
            override fun onLoginSuccess(tokenInfo: UserResult?) {
                ProgressDialogHelper.dismissDialog()
                tokenInfo?.tokenId?.let {
                    requestMobileCaptchaLogin(it)
                }
            }

            override fun onLoginFailed(apiCode: Int?, msg: String?) {
                ProgressDialogHelper.dismissDialog()
                ToastUtils.showToastOrNetworkError(msg)
            }
        })
    }

    /**
     * The reporting switch is set before any request. Views are bound here before setAgreementText
     * and refreshActionState read these lateinit fields.
     */
    override fun initView(bundle: Bundle?) {
        // 登录风控
        vipLoginManager.reportEnabled = true
        backView = findViewById<ImageView>(ResourceIds2.backView)
        agreeView = findViewById<ImageView>(ResourceIds2.agreeView)
        agreementTextView = findViewById<TextView>(ResourceIds2.agreementTextView)
        phoneEditText = findViewById<EditText>(ResourceIds2.phoneEditText)
        codeEditText = findViewById<EditText>(ResourceIds2.codeEditText)
        getCodeTextView = findViewById<TextView>(ResourceIds2.getCodeTextView)
        loginButton = findViewById<TextView>(ResourceIds2.loginButton)
        phoneCaptchaTipsView = findViewById<TextView>(ResourceIds2.phoneCaptchaTipsView)

        setAgreementText()
        // With empty fields the get-code label starts in its disabled colour and the login button
        // starts disabled.
        refreshActionState()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ResourceIds2.backView -> {
                finish()
            }
            ResourceIds2.agreeView -> {
                // The selected state mirrors isAgree so the checkbox image follows the flag, and
                // refreshActionState reflects the change right away.
                isAgree = !isAgree
                agreeView.isSelected = isAgree
                refreshActionState()
            }
            ResourceIds2.getCodeTextView -> {
                requestSmsCodeWithRiskCheck()
            }
            ResourceIds2.loginButton -> {
                doLogin()
            }
        }
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activityVipAccountLoginNew
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops the window from appearing in screenshots, screen recordings and
        // non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        applyFullScreenMode()
        // 注册广播
        val filter = IntentFilter()
        filter.addAction(SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN)
        filter.addAction(SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, this.broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // 注册新风控广播
        val newFilter = IntentFilter()
        newFilter.addAction(SessionActions.ACTION_CHALLENGE_RESULT)
        ContextCompat.registerReceiver(this, this.newBroadcastReceiver, newFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    override fun onDestroy() {
        // Cancelling stops ticks from writing to views after the screen is destroyed.
        countDownTimer.cancel()
        // unregisterReceiver throws if a receiver is not registered, so the failure is caught and
        // logged instead of stopping onDestroy.
        try {
            unregisterReceiver(broadcastReceiver)
            unregisterReceiver(newBroadcastReceiver)
        } catch (e: Exception) {
            VSLog.d(e.message)
        }
        super.onDestroy()
    }

    /**
     * Any of the four success events closes this screen, unless it is already closing. These
     * events must match the list in provideBroadcastActions.
     */
    override fun onReceiveBroadcast(event: String?, intent: Intent?) {
        if (event == SessionActions.ACTION_REGISTER_SUCCESS
            || event == SessionActions.ACTION_OTHER_LOGIN_SUCCESS
            || event == SessionActions.ACTION_LOGIN_SUCCESS
            || event == SessionActions.ACTION_WEIXIN_LOGIN_SUCCESS
        ) {
            if (isFinishing) {
                return
            }
            finish()
        }
    }

    override fun provideBroadcastActions(): Array<String> {
        return arrayOf(
            SessionActions.ACTION_REGISTER_SUCCESS,
            SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
            SessionActions.ACTION_LOGIN_SUCCESS,
            SessionActions.ACTION_WEIXIN_LOGIN_SUCCESS
        )
    }

    override fun onResume() {
        super.onResume()
        // Records a page entry on every resume, including returns from challenge or agreement
        // pages.
        CpPage.enter(CpPage("page_weixiangke_viplogin_mobile_login"))
    }

    /**
     * Copies the model into a QuickLoginResult for the dialog. Confirm sets authType "1" and
     * completes login. Close sets authType "2" and opens verificationUrl. Touching outside does
     * not dismiss the dialog.
     */
    fun showTwoRegisterDialog(result: CheckSmsAndAuthorizeModel?) {
        result?.let {
            val quickLoginResult = QuickLoginResult()
            quickLoginResult.pid = result.pid
            quickLoginResult.uid = result.uid
            quickLoginResult.avatarUrl = result.avatarUrl
            quickLoginResult.createTime = result.createTime
            quickLoginResult.tip = result.tip
            quickLoginResult.verificationUrl = result.verificationUrl
            val ispRegisterDialog = ISPRegisterDialog(
                this@VipAccountLoginNewActivity,
                object : ISPRegisterDialog.ClickDialogListener {
                    override fun onConfirm() {
                        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_two_register_login_click")
                        vipLoginManager.authType = "1"
                        vipLoginManager.requestFinalLogin()
                    }

                    override fun onClose() {
                        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_two_register_register_click")
                        vipLoginManager.authType = "2"
                        val intent = MainController.CordovaH5ActivityBuilder(
                            this@VipAccountLoginNewActivity,
                            quickLoginResult.verificationUrl
                        ).intent
                        startActivity(intent)
                    }
                }, quickLoginResult
            )
            ispRegisterDialog.setCanceledOnTouchOutside(false)
            EventTracker.logActivity("active_weixiangke_viplogin_mobile_login_two_register_dialog_expose")
            ispRegisterDialog.show()
        }
    }
}
