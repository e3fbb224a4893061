/*
 * Serialises and parses JSON through one lazily built default Gson instance.
 */
package com.jalsalia.vswxk.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtils {

    private val internalGson: Gson by lazy {
        val builder = GsonBuilder()
        builder.create()
    }

    // 通过具体化泛型获取目标类型后解析
    inline fun <reified T> fromJson(json: String?): T? {
        // The anonymous TypeToken keeps the reified type's arguments, so generic types such as
        // List<Foo> keep their element type.
        return fromJson(json, object : TypeToken<T>() {}.type)
    }

    @JvmStatic
     fun <T> fromJson(json: String?, type: Type): T? {
        // Null or empty input and any exception during parsing all give null instead of throwing.
        return try {
            if (!TextUtils.isEmpty(json)) {
                getGson().fromJson<T>(json, type)
            } else null
        } catch (e: Exception) {
           null
        }
    }

    private fun getGson(): Gson {
        return obtainInternalGson()
    }
    private fun obtainInternalGson(): Gson {
        return internalGson
    }
    /**
     * Like toJson, but a null source gives "".
     */
    @JvmStatic
    fun toJsonOrEmpty(src: Any?): String {
        // Gson itself turns null into the text "null", which this avoids.
        return if (src == null) "" else toJson(src)
    }

    @JvmStatic
    fun toJson(src: Any?): String {
        val gson = getGson()
        return  gson.toJson(src)
    }

}
