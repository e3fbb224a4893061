package com.ralvevo.jalsalia.commons.cordova.baseaction.paymentaction

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.cordova.CordovaParam
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class GoOcrSdkAction : BaseCordovaAction() {

    /**
     * Returns an empty map when args cannot be parsed into CordovaParam entries; on repeated keys
     * the last entry's value is kept.
     */
    private fun getParams(args: JSONArray?): Map<String, String> {
        var entryList: MutableList<CordovaParam>?
        try {
            entryList = JsonUtil.toList(args)
        } catch (e: Exception) {
            e.printStackTrace()
            entryList = null
        }

        val params: MutableMap<String, String> = HashMap()
        if (entryList == null) {
            return params
        }

        for (entry in entryList) {
            val key = entry.key
            val value = entry.value
            params[key] = value
        }
        return params
    }

    override fun execAction(cordovaPlugin: CordovaPlugin?, context: Context?, args: JSONArray?): CordovaResult {
        val result = CordovaResult()
        val params = getParams(args)
        val data = JSONObject()
        // The same object is filled below, so what either branch adds reaches the caller through
        // result.jsonData.
        result.jsonData = data
        val isIdCardVerify = params["is_id_card_verify"]
        val accountRealNameCheck = params["account_real_name_check"]
        val systemId = params["system_id"]
        // Both keys must be non-null and non-empty. For example, system_id "7" without
        // is_id_card_verify gives code 0 and status 100. account_real_name_check is optional.
        if (TextUtils.isEmpty(systemId) || TextUtils.isEmpty(isIdCardVerify)) {
            result.code = 0
            result.isSuccess = false
            data.put("code", "0")
            data.put("status", "100")
            data.put("data", "缺少必传参数")
        } else {
            result.code = 1
            data.put("code", "1")
            result.isSuccess = true
        }
        // Built and routed in both branches, so on failure the missing values go out as null
        // extras.
        val intent = Intent()
        intent.putExtra("key_system_id", systemId)
        intent.putExtra("accountRealNameCheck", accountRealNameCheck)
        intent.putExtra("isIdCardVerify", isIdCardVerify)
        // A null context makes the !! throw.
        UrlRouterManager.getInstance().callAction(context!!, "viprouter://payment/action/go_ocr_sdk", intent)
        return result
    }
}
