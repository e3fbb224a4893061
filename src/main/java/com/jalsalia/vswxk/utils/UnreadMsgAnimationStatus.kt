/*
 * Three display states for an unread-message animation.
 */
package com.jalsalia.vswxk.utils

enum class UnreadMsgAnimationStatus {
    SHOWED,
    SHOWING,
    UN_SHOW
}
