/*
 * Serializable pair of nullable title and content strings for a template.
 */
package com.jalsalia.vswxk.timelines

import java.io.Serializable

class ContentTemplateData : Serializable {
    val title: String? = null
    val content: String? = null
}
