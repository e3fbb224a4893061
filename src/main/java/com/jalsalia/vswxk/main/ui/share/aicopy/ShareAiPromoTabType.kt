/*
 * Three tab kinds, PROMO, COMMUNITY and XHS, as plain constants with no attached data.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

enum class ShareAiPromoTabType {
    PROMO,
    COMMUNITY,
    XHS
}
