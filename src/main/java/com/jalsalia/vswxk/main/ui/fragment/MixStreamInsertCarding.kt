/*
 * Suspends for 700 ms, then clears RealTimeCardManager's insert-carding flag, so it can only be
 * called from a coroutine.
 */
package com.jalsalia.vswxk.main.ui.fragment

import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import kotlinx.coroutines.delay

suspend fun resetInsertCarding() {
    delay(700)
    RealTimeCardManager.setInsertCarding(false)
}
