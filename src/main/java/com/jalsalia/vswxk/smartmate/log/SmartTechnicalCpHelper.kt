/*
 * Sends technical tracking events named m_common_technicality through EventTracker, each carrying
 * a businessCode plus string parameters. The public methods build parameter maps for error,
 * task-time and task-registration events and read config from SmartMateManager. Each one passes
 * the isSendCpRangeHit check before the private sendCp does the actual logging. When no error
 * message is supplied, a fixed label chosen by error code is used instead.
 */
package com.jalsalia.vswxk.smartmate.log

import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogOption
import com.synerel.sdk.logger.LogParams
import com.jalsalia.smartmate.SmartMate
import com.jalsalia.vswxk.smartmate.app.SmartMateManager
import com.jalsalia.vswxk.smartmate.bean.SmartDataConfig
import com.jalsalia.vswxk.utils.GsonUtils

object SmartTechnicalCpHelper {

    /**
     * A single option object shared by every event sent from sendCp.
     */
    private val logOption = LogOption(1, true, false)

    /**
     * Only "-2", "103" and "2001" have labels; null or any other code yields "unknown".
     */
    private fun getMessageByCode(errorCode: String?): String {
        var msg = "unknown"
        when (errorCode) {
            "-2" -> {
                msg = "unInitialized"
            }
            "103" -> {
                msg = "imageError"
            }
            "2001" -> {
                msg = "modelResUnReady"
            }
        }
        return msg
    }

    /**
     * Every sender here uses this check, and the answer comes from SmartMate.isSendCpRangeHit().
     */
    @JvmStatic
    fun isSendCpRangeHit(config: String?): Boolean {
        return SmartMate.isSendCpRangeHit()
    }

    /**
     * bizCode is stored as businessCode first. Then every entry of params is copied in the map's
     * iteration order.
     */
    private fun sendCp(bizCode: String, params: Map<String, String>) {
        val logParams = LogParams()
        logParams.putString("businessCode", bizCode)
        for (key in params.keys) {
            logParams.putString(key, params[key])
        }
        EventTracker.logActivityWithOption("m_common_technicality", logParams, null, null, logOption)
    }

    @JvmStatic
    fun sendErrorTechnicalCp(bizCode: String, bizId: String, errorCode: String?, errorMsg: String?) {
        // A null or empty errorMsg falls back to the code label. For example, errorCode "103" with
        // errorMsg "" gives msg "imageError".
        val realMsg = if (errorMsg != null && errorMsg.isNotEmpty())
            errorMsg
        else
            getMessageByCode(errorCode)

        val params = LinkedHashMap<String, String>()
        params["biz_id"] = bizId
        params["error_code"] = errorCode ?: ""
        params["msg"] = realMsg
        // The version is looked up by bizId, not by bizCode.
        params["package_version"] = SmartMateManager.getPackageVersionByBizcode(bizId)
        // Routing through sendTaskResultCp applies the same sampling check to this event.
        SmartTechnicalCpHelper.sendTaskResultCp(bizCode, params)
    }

    @JvmStatic
    fun sendTaskResultCp(businessCode: String, bizParams: Map<String, String>) {
        val smartDataConfig = SmartMateManager.getSmartDataConfig()
        if (!SmartTechnicalCpHelper.isSendCpRangeHit(smartDataConfig?.appBusinessStatSampling)) {
            return
        }
        SmartTechnicalCpHelper.sendCp(businessCode, bizParams)
    }

    @JvmStatic
    fun sendTaskTimeCp(bizId: String, errorCode: String?, errorMsg: String?, duration: String?) {

        val smartDataConfig: SmartDataConfig? = SmartMateManager.getSmartDataConfig()
        if (!SmartTechnicalCpHelper.isSendCpRangeHit(smartDataConfig?.runTaskDurationStatSampling)) {
            return
        }
        val realMsg = if (errorMsg != null && errorMsg.isNotEmpty())
            errorMsg
        else
            getMessageByCode(errorCode)

        val params = LinkedHashMap<String, String>()
        params["error_code"] = errorCode ?: ""
        params["msg"] = realMsg
        params["time"] = duration ?: ""
        // bizId becomes this event's businessCode. No biz_id or package_version entry is added.
        SmartTechnicalCpHelper.sendCp(bizId, params)
    }

    /**
     * Returns false when sampling skips the event and true once it has been sent. input is
     * serialised with GsonUtils.toJsonOrEmpty.
     */
    fun sendRegisterTaskCp(businessCode: String, bizId: String, pageId: String, msg: String, input: Map<String, Any>?): Boolean {

        val smartDataConfig: SmartDataConfig? = SmartMateManager.getSmartDataConfig()
        if (!SmartTechnicalCpHelper.isSendCpRangeHit(smartDataConfig?.appTecStatSampling)) {
            return false
        }

        val sendParams = LinkedHashMap<String, String>()
        sendParams["biz_id"] = bizId
        sendParams["page_id"] = pageId
        sendParams["msg"] = msg
        sendParams["input_params"] = GsonUtils.toJsonOrEmpty(input)
        sendParams["package_version"] = SmartMateManager.getPackageVersionByBizcode(bizId)
        sendCp(businessCode, sendParams)
        return true
    }
}
