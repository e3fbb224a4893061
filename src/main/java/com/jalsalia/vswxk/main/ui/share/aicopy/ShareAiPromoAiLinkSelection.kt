/*
 * Two independent checkbox flags; hasAnyChecked is true when either is set.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

/**
 * 指令与推广链接的勾选状态，可同时选中。
 */
data class ShareAiPromoAiLinkSelection(
    var commandChecked: Boolean = false,
    var linkChecked: Boolean = false
) {
    fun hasAnyChecked(): Boolean = commandChecked || linkChecked
}
