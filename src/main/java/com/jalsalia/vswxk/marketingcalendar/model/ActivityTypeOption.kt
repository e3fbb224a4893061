/*
 * Serializable activity type choice with a nullable code and a nullable display description.
 */
package com.jalsalia.vswxk.marketingcalendar.model

import java.io.Serializable

data class ActivityTypeOption(
    var typeCode: String? = null,
    var typeDesc: String? = null
) : Serializable
