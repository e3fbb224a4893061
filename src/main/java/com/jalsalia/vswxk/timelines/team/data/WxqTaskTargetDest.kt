/*
 * Holds an optional ad code, destination URL and target fields, all nullable, and implements
 * java.io.Serializable.
 */
package com.jalsalia.vswxk.timelines.team.data

import java.io.Serializable

data class WxqTaskTargetDest(
    val adCode: String? = null,
    val destUrlType: String? = null,
    val destUrl: String? = null,
    val targetType: String? = null,
    val targetValue: String? = null
) : Serializable
