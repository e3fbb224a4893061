/*
 * Runs an ID-card OCR scan and reports one outcome to listeners of a broadcast limited to this
 * app's package. On start it fetches signing data for the OCR session from
 * IdentityVerifyRepository and checks camera permission. It then initializes the OCR SDK, whose
 * login callback opens the scan screen and routes the scan result back into the activity. A
 * successful scan is either returned as scanned or, when all card fields are present, encrypted
 * and sent for server verification. Each reported outcome goes through doVerifyCardComplete, which
 * logs an event, broadcasts the result as JSON and finishes the activity.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import app.broadcast.BroadcastActions
import app.config.PermissionConfig
import app.jump.actions.CardIdentificationUriAction
import app.netresult.BizResult
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import com.tencent.cloud.huiyansdkocr.net.resultmodel.EXIDCardResult
import com.tencent.cloud.huiyansdkocr.tools.WbCloudOcrConfig
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.EncryptUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.reponse.CardIdentificationParams
import com.jalsalia.vswxk.main.model.request.CashDeskParams
import com.jalsalia.vswxk.main.ui.repository.IdentityVerifyRepository
import com.jalsalia.vswxk.main.ui.repository.OcrInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import androidx.lifecycle.coroutineScope

class CardIdentificationActivity : BaseCommonActivity() {

    /**
     * Read from the launching intent. Only the exact value "0" skips server verification and
     * returns the raw scan; null or any other value goes through verification.
     */
    private var isIdCardVerify: String? = null

    /**
     * Defaults to "0" when the intent lacks it, and is sent without encryption in the verification
     * request.
     */
    private var accountRealNameCheck: String? = null

    private var systemId: String? = null

    /**
     * Session data from the signing request, used both as SDK input and as the order number in
     * results. Stays null if that request failed, so failure results then carry an empty order
     * number.
     */
    private var mOcrInfo: OcrInfo? = null

    override fun provideLayoutResId() = 0

    override fun initData(savedInstanceState: Bundle?) {
        isIdCardVerify = intent?.getStringExtra("isIdCardVerify")
        accountRealNameCheck = intent?.getStringExtra("accountRealNameCheck") ?: "0"
        systemId = intent?.getStringExtra("key_system_id")
        // Starts the flow only after the extras are read, so any result built later sees them.
        queryOcrTxSign()
    }

    override fun initListener() {

    }

    /**
     * Maps each outcome to the status code and message written into the result. The status is the
     * ordinal as text, except for the last entry: VerifyCancel3 gives "3" and VerifyOtherError100
     * gives "100". Reordering entries changes the codes sent out.
     */
    private enum class ECardVerifyStatus {
        VerifySuccess0, VerifySuccess1, VerifyFailure2, VerifyCancel3, VerifyPermissionError4, VerifyNetOrOtherError5, VerifyOtherError100;

        fun getStatus() = if (this == VerifyOtherError100) "100" else ordinal.toString()

        fun getMessage(): String {
            // Compares ordinals, so VerifyOtherError100 falls through to the else branch.
            return when (ordinal) {
                VerifySuccess0.ordinal -> "识别成功"
                VerifySuccess1.ordinal -> "三维验证成功"
                VerifyFailure2.ordinal -> "识别验证失败"
                VerifyCancel3.ordinal -> "用户取消操作"
                VerifyPermissionError4.ordinal -> "请在系统设置中打开摄像头权限后重试"
                VerifyNetOrOtherError5.ordinal -> "照片识别失败，请您稍后重试"
                else -> "其它错误"
            }
        }

        /**
         * Returns the same text for every entry; it is used only when a scan succeeded but a card
         * field came back empty.
         */
        fun getEmptyParamMessage(): String {
            return "识别失败，请重新上传清晰且完整的正反面照片"
        }
    }

    /**
     * Bridges the SDK's login listener to the activity and holds a reference to the activity for
     * the whole SDK session.
     */
    class OcrLoginCallback(
        private val context: Context,
        private val activity: CardIdentificationActivity
    ) :
        WbCloudOcrSDK.OcrLoginListener {
        override fun onLoginSuccess() {
            // Closes the dialog opened in startOcrWithParams before the scan screen appears.
            ProgressDialogHelper.dismissDialog()
            // The lambda receives the scan outcome, and handleOcrResult turns it into at most one
            // result call on the activity.
            WbCloudOcrSDK.getInstance().startActivityForOcr(context) { code, msg, result ->
                handleOcrResult(activity, context, code, msg, result)
            }
        }

        private fun handleOcrResult(
            activity: CardIdentificationActivity,
            context: Context,
            code: String,
            msg: String,
            result: Parcelable?
        ) {
            // "0" is treated as a successful scan and "200101" as a user cancel. Every other code
            // is reported as a failure with status "2".
            if (code == "0") {
                AppLog.info(CardIdentificationUriAction::class.java, "识别成功")
                val modeType = WbCloudOcrSDK.getInstance().modeType
                // Only these four modes lead to a result from this branch.
                if (modeType == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal
                    || modeType == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeContinus
                    || modeType == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
                    || modeType == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
                ) {
                    // Only an EXIDCardResult carries the card fields that verifyIDCardOrCallBack
                    // reads. Any other payload is reported as failure with the SDK's code and
                    // message.
                    if (result is EXIDCardResult) {
                        activity.verifyIDCardOrCallBack(context, code, result)
                    } else {
                        activity.configFailureInfo(code, msg, ECardVerifyStatus.VerifyFailure2)
                    }
                }
            } else if ("200101" == code) {
                //-- [0-3用户在OCR页面点击返回或物理返回键取消了识别]
                activity.configFailureInfo(code, msg, ECardVerifyStatus.VerifyCancel3)
            } else {
                AppLog.info(CardIdentificationUriAction::class.java, "识别失败")
                activity.configFailureInfo(code, msg, ECardVerifyStatus.VerifyFailure2)
            }
        }

        /**
         * Called when SDK initialization with the signed input data does not succeed.
         */
        override fun onLoginFailed(errorCode: String, errorMsg: String) {
            ProgressDialogHelper.dismissDialog()
            // "100103" maps to the camera-permission status "4"; any other code reports status
            // "100".
            if (TextUtils.equals("100103", errorCode)) {
                activity.configFailureInfo(errorCode, errorMsg, ECardVerifyStatus.VerifyPermissionError4)
            } else {
                activity?.configFailureInfo(errorCode, errorMsg, ECardVerifyStatus.VerifyOtherError100)
            }
        }
    }

    /**
     * Shows a dialog and fetches signing data in a coroutine bound to the activity lifecycle. It
     * then either starts the SDK or reports failure with status "5".
     */
    private fun queryOcrTxSign() {
        ProgressDialogHelper.showDialog(this@CardIdentificationActivity)
        lifecycle.coroutineScope.launch {
            val ocrTxSignResult = IdentityVerifyRepository.fetchOcrTxSign()
            when (ocrTxSignResult) {
                is BizResult.SuccessResult -> {
                    // Unwraps two levels; a null at either level leads to the failure branch
                    // below.
                    mOcrInfo = ocrTxSignResult.data?.data
                    if (mOcrInfo != null) {
                        // When permission is missing, the OCR start waits for onPermissionPass
                        // after the base class's permission flow; otherwise it starts at once.
                        if (needCheckPermission(PermissionConfig.cameraPermissions)) {
                            setRequestPermissionArray(PermissionConfig.cameraPermissions)
                            setIPermissionDialogHandle(object :
                                BaseCommonActivity.PermissionHandle {
                                override fun onPermissionPass() {
                                    startOcrWithParams(this@CardIdentificationActivity)
                                }

                                override fun onPermissionLeftClick(v: View) {

                                }

                                override fun onPermissionRightClick(v: View) {}

                            });
                            startValidatePermission()
                        } else {
                            this@CardIdentificationActivity.startOcrWithParams(this@CardIdentificationActivity)
                        }
                    } else {
                        configFailureInfo("获取签名信息失败")
                    }
                }
                is BizResult.ErrorResult -> {
                    configFailureInfo(ocrTxSignResult.errorMsg)
                }
                else -> {
                    // A result that is neither success nor error gets the same fixed message as a
                    // missing payload.
                    configFailureInfo("获取签名信息失败")
                }
            }
            // Runs after every branch, after the SDK start or failure report has already been
            // issued.
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * Does nothing when mOcrInfo is null. Otherwise it packs session data and display options into
     * a Bundle and initializes the SDK in normal mode, and OcrLoginCallback continues the flow.
     */
    fun startOcrWithParams(context: Context) {
        val bundle = Bundle()
        mOcrInfo?.let {
            // Values come from the signing response in the order the InputData constructor takes
            // them.
            val inputData = WbCloudOcrSDK.InputData(
                it.orderNo,
                it.appId,
                "1.0.0",
                it.nonce,
                it.userNo,
                it.sign
            )
            bundle.putSerializable("inputData", inputData)
            bundle.putString("title_bar_color", "#ffffff")
            bundle.putString("title_bar_content", "身份证识别")
            bundle.putString("water_mask_text", "仅供本次业务使用")
            bundle.putLong("scan_time", 20000L)
            bundle.putString("ocr_flag", "1")

            ProgressDialogHelper.showDialog(context)
            // Enables SDK logging for every session started here.
            WbCloudOcrConfig.getInstance().setEnableLog(true)
            WbCloudOcrSDK.getInstance().init(
                context,
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal,
                bundle,
                OcrLoginCallback(context, this),
            )
        }
    }

    /**
     * Called from the SDK callback after a successful scan. It builds the result in one of three
     * ways: the raw scan, server verification, or an empty-field failure.
     */
    fun verifyIDCardOrCallBack(
        context: Context,
        resultCode: String,
        cardResult: EXIDCardResult
    ) {
        // The !! relies on the SDK being started only when mOcrInfo is non-null, which
        // startOcrWithParams ensures.
        var cardIdentificationParams =
            CardIdentificationParams.toCreator().setOrderSn(mOcrInfo!!.orderNo)
        // With isIdCardVerify "0" the scanned card is attached and reported as status "0" with no
        // network call.
        if (TextUtils.equals(isIdCardVerify, "0")) {
            cardIdentificationParams.setCardResult(cardResult).setStatus(
                ECardVerifyStatus.VerifySuccess0.getStatus()
            ).setMsg(ECardVerifyStatus.VerifySuccess0.getMessage())
            doVerifyCardComplete(cardIdentificationParams)
            return
        }
        // All eight fields must be non-empty. If any is empty, the else branch reports status "5"
        // with the empty-field message and the SDK's result code.
        if (!TextUtils.isEmpty(cardResult.name)
            && !TextUtils.isEmpty(cardResult.cardNum)
            && !TextUtils.isEmpty(cardResult.sex)
            && !TextUtils.isEmpty(cardResult.nation)
            && !TextUtils.isEmpty(cardResult.address)
            && !TextUtils.isEmpty(cardResult.birth)
            && !TextUtils.isEmpty(cardResult.office)
            && !TextUtils.isEmpty(cardResult.validDate)
        ) {
            // MainScope is not tied to this activity's lifecycle, so the request keeps running
            // even if the activity finishes first.
            MainScope().launch {
                // Every card field except the issuing office goes through
                // EncryptUtils.encryptMessage. accountRealNameCheck and the OCR order number are
                // sent unencrypted.
                val cashDeskParams = CashDeskParams.toCreator()
                    .put("accountRealNameCheck", accountRealNameCheck)
                    .put(
                        "idName",
                        EncryptUtils.encryptMessage(this@CardIdentificationActivity, cardResult.name)
                    )
                    .put(
                        "idNumber",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            cardResult.cardNum
                        )
                    )
                    .put(
                        "sex",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            getSexParam(cardResult.sex)
                        )
                    )
                    .put(
                        "nation",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            cardResult.nation
                        )
                    )
                    .put(
                        "birthday",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            cardResult.birth
                        )
                    )
                    .put(
                        "address",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            cardResult.address
                        )
                    )
                    .put("issue", cardResult.office)
                    .put(
                        "validStartTime",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            getValidDate(0, cardResult.validDate)
                        )
                    )
                    .put(
                        "validEndTime",
                        EncryptUtils.encryptMessage(
                            this@CardIdentificationActivity,
                            getValidDate(1, cardResult.validDate)
                        )
                    )
                    .put("ocrOrderNo", mOcrInfo!!.orderNo)

                ProgressDialogHelper.showDialog(context)
                val idCardResult =
                    IdentityVerifyRepository.verifyIdCard(cashDeskParams.requestParams)
                // Stays empty unless a success payload supplies bizMsg. It also serves as the
                // fallback text when a throwable has no message.
                var bizMsg = ""
                when (idCardResult) {
                    is BizResult.SuccessResult -> {
                        val idCardVerifyInfo = idCardResult.data?.data
                        idCardVerifyInfo?.let { bizMsg = it.bizMsg }
                        // A missing payload or a null matched counts as not matched and gives
                        // status "2".
                        if (idCardVerifyInfo?.matched ?: false) {
                            //验证成功
                            cardIdentificationParams.setStatus(
                                ECardVerifyStatus.VerifySuccess1.getStatus()
                            ).setMsg(ECardVerifyStatus.VerifySuccess1.getMessage()).setBizMsg(bizMsg)
                        } else {
                            cardIdentificationParams.setStatus(
                                ECardVerifyStatus.VerifyFailure2.getStatus()
                            ).setMsg(ECardVerifyStatus.VerifyFailure2.getMessage()).setBizMsg(bizMsg)
                        }
                        // Both matched and unmatched outcomes are reported here with bizMsg; only
                        // error results go through configFailureInfo.
                        doVerifyCardComplete(cardIdentificationParams)
                    }
                    is BizResult.ErrorResult -> {
                        configFailureInfo(idCardResult.errorMsg)
                    }
                    is BizResult.ThrowableResult -> {
                        // Reported with status "5", like an error result.
                        configFailureInfo(idCardResult.throwable.message ?: bizMsg)
                    }
                    else -> {}
                }
                ProgressDialogHelper.dismissDialog()
            }
        } else {
            // Rebuilds the params instead of reusing the builder above; the order number falls
            // back to empty.
            cardIdentificationParams =
                CardIdentificationParams.toCreator().setOrderSn(mOcrInfo?.orderNo ?: "")
                    .setStatus(ECardVerifyStatus.VerifyNetOrOtherError5.getStatus())
                    .setMsg(ECardVerifyStatus.VerifyNetOrOtherError5.getEmptyParamMessage())
                    .setErrorCode(resultCode)
                    .setErrorMsg("证件识别部分字段为空")
            doVerifyCardComplete(cardIdentificationParams)
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reports a cancel result, status "3", after the default back handling.
        configFailureInfo(ECardVerifyStatus.VerifyCancel3)
    }

    /**
     * Always reports status "5" with its fixed message plus the given text; used for signing and
     * network failures.
     */
    private fun configFailureInfo(
        errorMsg: String
    ) {
        val status = ECardVerifyStatus.VerifyNetOrOtherError5.getStatus()
        val msg = ECardVerifyStatus.VerifyNetOrOtherError5.getMessage()

        val cardIdentificationParams = CardIdentificationParams.toCreator()
            .setOrderSn(mOcrInfo?.orderNo ?: "")
            .setStatus(status)
            .setMsg(msg)
            .setErrorMsg(errorMsg)

        doVerifyCardComplete(cardIdentificationParams)
    }


    /**
     * Uses the caller's status and keeps the SDK's code and message for both the logged event and
     * the JSON.
     */
    private fun configFailureInfo(
        errorCode: String, errorMsg: String, eCardVerifyStatus: ECardVerifyStatus
    ) {
        val cardIdentificationParams =
            CardIdentificationParams.toCreator().setOrderSn(mOcrInfo?.orderNo ?: "")
                .setStatus(eCardVerifyStatus.getStatus())
                .setMsg(eCardVerifyStatus.getMessage())
                .setErrorCode(errorCode)
                .setErrorMsg(errorMsg)

        doVerifyCardComplete(cardIdentificationParams)
    }

    /**
     * Sets only status and message, so the error code and error message stay unset.
     */
    private fun configFailureInfo(
        eCardVerifyStatus: ECardVerifyStatus
    ) {
        val cardIdentificationParams =
            CardIdentificationParams.toCreator().setOrderSn(mOcrInfo?.orderNo ?: "")
                .setStatus(eCardVerifyStatus.getStatus()).setMsg(eCardVerifyStatus.getMessage())

        doVerifyCardComplete(cardIdentificationParams)
    }


    /**
     * Logs status, error code, error message and order number, then broadcasts the JSON and
     * finishes the activity.
     */
    private fun doVerifyCardComplete(cardIdentificationParams: CardIdentificationParams) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_ocr_result",
            LogParams().putString("status", cardIdentificationParams.status)
                .putString("error_code", cardIdentificationParams.errorCode)
                .putString("error_msg", cardIdentificationParams.errorMsg)
                .putString("order_sn", cardIdentificationParams.orderSn)
        )
        val intent = Intent(BroadcastActions.cardIdentificationH5ResultAction)
        intent.putExtra("key_event_type", "event_type_cardIdentification_result")
        // Receivers get the whole result, including status, messages and any card data, as the
        // JSON form of the params.
        intent.putExtra("key_result_json", cardIdentificationParams.toJsonString())
        intent.setPackage(packageName)
        // The application context is used so delivery does not depend on this activity, which is
        // about to finish. The broadcast is limited to this app's package.
        BaseApplication.getAppContext().sendBroadcast(intent)

        finish()
    }

    /**
     * The male label maps to "M" and the female label to "F". Any other value, including an empty
     * one, falls back to "M".
     */
    private fun getSexParam(sex: String): String {
        return if (TextUtils.equals("男", sex)) {
            "M"
        } else if (TextUtils.equals("女", sex)) {
            "F"
        } else {
            "M"
        }
    }


    /**
     * Splits a "start-end" validity string. For example, "2015.01.01-2035.01.01" gives
     * "2015.01.01" for index 0 and "2035.01.01" for index 1. Empty input or input with no dash
     * returns null, and that null is then passed to encryptMessage.
     */
    private fun getValidDate(index: Int, validDate: String): String? {
        if (TextUtils.isEmpty(validDate) || !validDate.contains("-")) {
            return null
        }

        // dropLastWhile removes trailing empty parts, so "2015.01.01-" yields one element and
        // index 1 returns null through the bounds check.
        val split = validDate.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (index < split.size) {
            split[index]
        } else {
            null
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }



}
