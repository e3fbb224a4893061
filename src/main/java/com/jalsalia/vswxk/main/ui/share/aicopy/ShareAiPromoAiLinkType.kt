/*
 * Kinds of share extras that the AI promo copy can append.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

enum class ShareAiPromoAiLinkType {
    COMMAND,
    LINK,
}
