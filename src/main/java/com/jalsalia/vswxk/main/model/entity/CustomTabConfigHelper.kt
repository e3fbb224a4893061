/*
 * Turns a JSON string into a CustomTabConfig using the shared Gson and returns null instead of
 * throwing on bad input.
 */
package com.jalsalia.vswxk.main.model.entity

import app.gson.GsonHolder

import android.text.TextUtils

import kotlin.jvm.JvmStatic

object CustomTabConfigHelper {

    @JvmStatic
    fun parse(json: String?): CustomTabConfig? {
        // Null or empty input returns null without reaching Gson.
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            GsonHolder.getGson().fromJson(json, CustomTabConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun isValidForDisplay(json: String?): Boolean {
        val config = parse(json)
        // Both unparsable JSON and a config lacking text in either field give false.
        return config != null && config.isValidForDisplay()
    }
}
