package com.jalsalia.vswxk.commons.utils

import com.google.gson.Gson
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager

/**
 * Reads a dynamic config value by its code as text: a string value as it is, any other value
 * (a map or list from the synced config) as its JSON, null when the code has no value yet.
 */
class ConfigUtils private constructor() {

    fun getString(code: String): String? {
        val value = DynamicConfigManager.getConfigByCode(code) ?: return null
        return value as? String ?: Gson().toJson(value)
    }

    companion object {
        private val INSTANCE = ConfigUtils()

        @JvmStatic
        fun getInstance(): ConfigUtils = INSTANCE
    }
}
