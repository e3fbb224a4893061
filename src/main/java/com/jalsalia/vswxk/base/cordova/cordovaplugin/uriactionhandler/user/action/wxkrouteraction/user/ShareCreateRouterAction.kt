/*
 * Opens the share-creation screen from a router request whose shareVo parameter holds URL-encoded
 * JSON. callAction takes params from the intent or from the one-shot fallback, then decodes and
 * parses shareVo into a ShareVoEntity. buildShareInfo maps that entity into a ShareInfoV2Param,
 * which is passed with the entity's returnSpecifyId to ShareController to get the target intent.
 * Any exception during decoding, parsing or launching is printed and swallowed, so a bad payload
 * just skips the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.ShareVoEntity
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import app.gson.GsonHolder
import java.net.URLDecoder

class ShareCreateRouterAction : ActionHandler {

    override fun callAction(context: Context?, intent: Intent?): Any? {
        var params = UrlRouterIntents.getRouterParams(intent)
        if (params == null) {
            params = UrlRouterIntents.fallbackParams
            // The fallback is cleared as soon as it is taken, so it serves only this one call.
            UrlRouterIntents.fallbackParams = null
        }
            params?.let {
                // Only a String shareVo is used. A missing or non-String value, or an empty string
                // at the check below, returns null without any jump.
                if (it.getParamMap()["shareVo"] is String) {
                    val msgJson = it.getParamMap()["shareVo"] as? String
                    val fromUserBoard = it.getParamMap()["fromUserBoard"] as String?

                    var shareInfo: ShareInfoV2Param
                    if (!TextUtils.isEmpty(msgJson)) {
                        try {
                            // The value is URL-decoded as UTF-8 before Gson reads it, so %7B%7D
                            // becomes {}. If the decoded text is null, fromJson yields null and
                            // the !! below throws into the catch.
                            var decode = URLDecoder.decode(msgJson, "UTF-8")
                            var shareEntity = GsonHolder.getGson().fromJson(decode, ShareVoEntity::class.java)
                            shareInfo = buildShareInfo(shareEntity!!)
                            shareEntity.let { it ->
                            var commonNewShareCreateActivityIntent = ShareController.instance.getCommonNewShareCreateActivityIntent(context, shareInfo, AdpCommonShareModel(), it.returnSpecifyId)
                                UrlRouterIntents.copyRouterExtras(intent, commonNewShareCreateActivityIntent)
                                UrlRouterIntents.removeRouterParamsAfterJump(commonNewShareCreateActivityIntent)
                                JumpIntentController.pageJumpActor(commonNewShareCreateActivityIntent, context, true)

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        return null
    }

    /**
     * Copies the fields one to one, renaming activeId to shareId and vivaUrl to landUrl. It always
     * sets _isNeedHideCouponList to false.
     */
    private fun buildShareInfo(shareEntity: ShareVoEntity): ShareInfoV2Param {
        val shareInfo = ShareInfoV2Param()
        shareInfo.adCode = shareEntity.adCode
        shareInfo.shareId = shareEntity.activeId
        shareInfo.landUrl = shareEntity.vivaUrl
        shareInfo.shareType = shareEntity.shareType
        shareInfo.localShareOwner = shareEntity.localShareOwner
        shareInfo.localOriginId = shareEntity.localOriginId
        shareInfo.entranceInfo = shareEntity.entranceInfo
        shareInfo._isNeedHideCouponList = false
        return shareInfo
    }

    companion object
}
