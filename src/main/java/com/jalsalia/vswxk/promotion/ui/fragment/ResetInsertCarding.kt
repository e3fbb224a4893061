/*
 * Suspends for 700 ms and then clears the insert-carding state on RealTimeCardManager.
 */
package com.jalsalia.vswxk.promotion.ui.fragment

import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import kotlinx.coroutines.delay

/**
 * 延时700ms后重置插卡状态
 */
private suspend fun resetInsertCarding() {
    delay(700)
    RealTimeCardManager.setInsertCarding(false)
}
