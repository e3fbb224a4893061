/*
 * Holds optional share text and a flag that is off by default.
 */
package app.share.model

class ShareOptions(
    val text: String? = null,
    val enabled: Boolean = false
)
