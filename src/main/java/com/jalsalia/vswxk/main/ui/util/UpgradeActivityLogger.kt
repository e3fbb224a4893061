/*
 * Builds JSON parameters for upgrade-activity analytics events and sends them through
 * EventTracker. Each public log method starts from one of two builders: claim events use the
 * after-upgrade set, and popup and signup-success events use the popup set. It then adds fields
 * such as mid or action and logs under a fixed event name. The builders and logSignupFail fall
 * back to the repository's cached activity when the given one is null, and write a null
 * activity_id if neither exists. The two getPopup*Action methods map the passed activity's status,
 * without that fallback, to an action string.
 */
package com.jalsalia.vswxk.main.ui.util

import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity
import com.jalsalia.vswxk.main.ui.repository.AppVersionActRepository
import device.DeviceInfo2

/**
 * 版本升级活动打点工具。
 *
 * 传入的活动为空时，使用 `AppVersionActRepository` 中缓存的活动取 activity_id。
 */
internal object UpgradeActivityLogger {

    /**
     * Differs from buildPopupParams only in the key app_version_after and in having no platform
     * field.
     */
    private fun buildAfterUpgradeParams(act: VersionUpdateEntity.AppVersionAct?): JsonObject {
        val resolvedAct = getActOrDefault(act)
        return JsonObject().apply {
            addProperty("ucode", SessionUtils.getUcode())
            addProperty("app_version_after", DeviceInfo2.getAppVersionName())
            addProperty("activity_id", resolvedAct?.resolveActivityId())
        }
    }

    private fun buildPopupParams(act: VersionUpdateEntity.AppVersionAct?): JsonObject {
        val resolvedAct = getActOrDefault(act)
        return JsonObject().apply {
            addProperty("ucode", SessionUtils.getUcode())
            addProperty("app_version", DeviceInfo2.getAppVersionName())
            addProperty("activity_id", resolvedAct?.resolveActivityId())
            addProperty("platform", "android")
        }
    }

    /**
     * The cached activity is read on every call, so a change in the repository affects every event
     * logged after it.
     */
    private fun getActOrDefault(act: VersionUpdateEntity.AppVersionAct?): VersionUpdateEntity.AppVersionAct? {
        return act ?: AppVersionActRepository.appVersionAct
    }

    fun logClaimClick(act: VersionUpdateEntity.AppVersionAct?) {
        val params = buildAfterUpgradeParams(act)
        // Among the claim events, only this click event carries mid.
        params.addProperty("mid", DeviceInfo2.getMid())
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_claim_click", params)
    }

    fun logClaimDelay(act: VersionUpdateEntity.AppVersionAct?) {
        val params = buildAfterUpgradeParams(act)
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_claim_delay", params)
    }

    fun logClaimShow(act: VersionUpdateEntity.AppVersionAct?) {
        val params = buildAfterUpgradeParams(act)
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_claim_show", params)
    }

    fun logPopupClick(act: VersionUpdateEntity.AppVersionAct?, action: String) {
        val params = buildPopupParams(act)
        params.addProperty("mid", DeviceInfo2.getMid())
        params.addProperty("platform", "android")
        params.addProperty("action", action)
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_popup_click", params)
    }

    fun logPopupClose(act: VersionUpdateEntity.AppVersionAct?, action: String) {
        val params = buildPopupParams(act)
        params.addProperty("action", action)
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_popup_close", params)
    }

    fun logPopupShow(act: VersionUpdateEntity.AppVersionAct?) {
        val params = buildPopupParams(act)
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_popup_show", params)
    }

    /** 活动状态为 0 时返回 "signup_later"，其他情况返回 "close" */
    fun getPopupCancelAction(act: VersionUpdateEntity.AppVersionAct?): String {
        // A null activity gives "close" even when a cached activity exists. For example, status 0
        // gives "signup_later" and status 1 gives "close".
        return if (act != null && act.resolveStaus() == 0) "signup_later" else "close"
    }

    /** 活动状态为 0 时返回 "signup"，其他情况返回 "upgrade" */
    fun getPopupConfirmAction(act: VersionUpdateEntity.AppVersionAct?): String {
        return if (act != null && act.resolveStaus() == 0) "signup" else "upgrade"
    }

    /**
     * Built inline rather than from a builder, so this event carries no app version or platform
     * field.
     */
    fun logSignupFail(act: VersionUpdateEntity.AppVersionAct?, failReason: String?) {
        val params = JsonObject().apply {
            addProperty("ucode", SessionUtils.getUcode())
            val resolvedAct = getActOrDefault(act)
            addProperty("activity_id", resolvedAct?.resolveActivityId())
            addProperty("fail_reason", failReason)
            addProperty("mid", DeviceInfo2.getMid())
        }
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_signup_fail", params)
    }

    fun logSignupSuccess(act: VersionUpdateEntity.AppVersionAct?) {
        val params = buildPopupParams(act)
        params.addProperty("mid", DeviceInfo2.getMid())
        EventTracker.logActivityWithParam("active_weixiangke_upgrade_signup_success", params)
    }
}
