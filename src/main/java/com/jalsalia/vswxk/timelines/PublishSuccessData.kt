/*
 * Carries the result of a successful timeline post as nullable, read-only values: each getter
 * returns its private field unchanged, and Serializable lets the whole object go through Java
 * serialization.
 */
package com.jalsalia.vswxk.timelines

import java.io.Serializable

/**
 * 发布动态成功的结果data
 */
class PublishSuccessData : Serializable {
    fun getDestUrl(): String? {
        return destUrl
    }

    fun getContentId(): String? {
        return contentId
    }

    fun getPlaceholders(): List<String>? {
        return placeholders
    }

    fun getSecondaryTip(): String? {
        return secondaryTip
    }

    fun getTertiaryTip(): String? {
        return tertiaryTip
    }

    fun getSupportReward(): Boolean? {
        return supportReward
    }

    /**
     * Every field starts null and this class has no setter, so callers must handle null from each
     * getter.
     */
    private var destUrl: String? = null
    private var contentId: String? = null
    private var placeholders: List<String>? = null
    private var secondaryTip: String? = null
    private var tertiaryTip: String? = null
    private var supportReward: Boolean? = null
}
