/*
 * Opens the team activity share screen from a router link. Router params come from the intent, or
 * else from UrlRouterIntents.fallbackParams, which is cleared when used. bizData is resolved
 * first, then stripped from the intent and params. It is kept in TeamSharePendingText and written
 * to a cache file whose path travels as "bizDataPath", so only scene, teamNo and activityUrl go on
 * the intent as extras.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.timelines.team.share.TeamSharePendingText
import com.jalsalia.vswxk.timelines.team.share.TimelinesTeamActivityShareActivity
import java.io.File

/**
 * 战队活动＞＞分享
 *
 * 入参：
 * - scene
 * - bizData
 * - teamNo / activityUrl
 */
class WxkRouterVTeamActivityShareAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent): Any? {
        var params = UrlRouterIntents.getRouterParams(intent)
        // The fallback is used only when the intent has no router params; clearing it prevents a
        // later call from reusing it.
        if (params == null && UrlRouterIntents.fallbackParams != null) {
            params = UrlRouterIntents.fallbackParams
            UrlRouterIntents.fallbackParams = null
        }

        // 先取出 bizData，再从 intent 与路由参数中剥离
        val bizData = resolveBizData(intent, params)
        stripBizData(intent, params)
        // When params came from the intent, fallbackParams may still be set, so its bizData entry
        // is removed as well.
        UrlRouterIntents.fallbackParams?.paramMap?.remove("bizData")

        val shareIntent = Intent(context, TimelinesTeamActivityShareActivity::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // 仅透传轻量字段；bizData 走旁路文件
        putStringExtraIfAbsent(shareIntent, "scene", params, intent)
        putStringExtraIfAbsent(shareIntent, "teamNo", params, intent)
        putStringExtraIfAbsent(shareIntent, "activityUrl", params, intent)

        if (!TextUtils.isEmpty(bizData)) {
            TeamSharePendingText.setPendingText(bizData)

            // bizData 原样写入 cache 文件，只传递文件路径
            val path = writeRawBizDataToCache(context, bizData!!)
            // Only the data length and whether a path was produced are logged, not the content.
            VSLog.info(
                "VTeamActivityShare " +
                    "team share poster ready, bizDataLen=${bizData.length}, path=${path != null}"
            )
            // If the cache write failed, the path is null and no bizDataPath extra is added, but
            // the pending text set above remains.
            if (!TextUtils.isEmpty(path)) {
                shareIntent.putExtra("bizDataPath", path)
            }
        } else {
            TeamSharePendingText.clear()
            VSLog.error("VTeamActivityShare team share poster missing bizData")
        }

        JumpIntentController.pageJumpActor(shareIntent, context, false)
        return null
    }

    /**
     * Precedence: an existing value on the target intent wins, then oldIntent's string extra, then
     * the paramMap value converted by anyToString. An empty string counts as absent at every step.
     */
    private fun putStringExtraIfAbsent(
        intent: Intent,
        key: String,
        params: UrlRouterParams?,
        oldIntent: Intent
    ) {
        val current = intent.getStringExtra(key)
        if (!current.isNullOrEmpty()) return
        val fromOld = oldIntent.getStringExtra(key)
        if (!fromOld.isNullOrEmpty()) {
            intent.putExtra(key, fromOld)
            return
        }
        val fromParams = anyToString(params?.paramMap?.get(key))
        if (!fromParams.isNullOrEmpty()) {
            intent.putExtra(key, fromParams)
        }
    }

    // bizData 可能同时存在于 intent extra 与路由参数中，取较长的那份
    private fun resolveBizData(intent: Intent, params: UrlRouterParams?): String? {
        // Non-string extras under this key give null here.
        val fromIntent = intent.getStringExtra("bizData")
        val fromParams = anyToString(params?.paramMap?.get("bizData"))
        // On equal lengths maxByOrNull keeps the first element, so the intent's copy wins; if both
        // are null the result is null.
        return listOfNotNull(fromIntent, fromParams).maxByOrNull { it.length }
    }

    // 移除 intent 中的 bizData、wxkRouterParams 以及路由参数中的 bizData
    private fun stripBizData(intent: Intent, params: UrlRouterParams?) {
        intent.removeExtra("bizData")
        // The whole wxkRouterParams extra is dropped from the incoming intent, not just its
        // bizData entry.
        intent.removeExtra("wxkRouterParams")
        params?.paramMap?.remove("bizData")
    }

    // bizData 原样写入 cache 目录下的文件，返回文件路径；失败时返回 null
    private fun writeRawBizDataToCache(context: Context, bizData: String): String? {
        return try {
            // The mkdirs result is ignored; a missing directory surfaces as a write exception
            // caught below.
            val dir = File(context.cacheDir, "team_activity_share")
            dir.mkdirs()
            // The millisecond timestamp names each file, so two writes in the same millisecond
            // target one file and the later overwrites it.
            val file = File(dir, "poster_${System.currentTimeMillis()}.b64")
            file.writeBytes(bizData.toByteArray(Charsets.UTF_8))
            file.absolutePath
        } catch (t: Throwable) {
            VSLog.error("VTeamActivityShare write bizData cache failed: ${t.message}")
            null
        }
    }

    private fun anyToString(value: Any?): String? {
        return when (value) {
            null -> null
            is String -> value
            is Number -> {
                // 整数值按 Long 输出，避免 15 → "15.0"
                val l = value.toLong()
                // A value is treated as integral when its Long and Double forms agree: 2.5 gives
                // toLong 2, and 2.0 ≠ 2.5, so the result is "2.5".
                if (value.toDouble() == l.toDouble()) l.toString() else value.toString()
            }
            else -> value.toString()
        }
    }

    companion object {
        private const val TAG = "VTeamActivityShare"
    }
}
