package com.ralvevo.jalsalia.commons.urlrouter

import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 路由所用实体类
 */
class UrlRouterParams : Serializable {
    @JvmField
    var pageUrl: String? = null

    /**
     * Created on first access. handleUrlParams stores only String values, even though the map is
     * typed Any.
     */
    @get:JvmName("paramMapLazy")
    val paramMap: MutableMap<String, Any?> by lazy { HashMap<String, Any?>() }

    /** The same map under the getter name that Java and Kotlin callers both call. */
    fun getParamMap(): MutableMap<String, Any?> = paramMap

    @JvmField
    var isNeedRemoveAfterJump = true

    @JvmField
    var isNeedLogin: Boolean = false

    @JvmField
    var name: String? = null

}
