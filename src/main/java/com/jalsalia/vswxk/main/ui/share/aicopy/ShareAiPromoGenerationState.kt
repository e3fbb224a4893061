/*
 * Four phases of promo generation: idle, running, completed or failed.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

enum class ShareAiPromoGenerationState {
    IDLE,
    GENERATING,
    COMPLETED,
    FAILED
}
