/*
 * Calls the fragment's speedMonitor once the order-effect stub reports that its request has
 * finished.
 */
package com.jalsalia.vswxk.table.ui.fragment

import com.jalsalia.vswxk.table.ui.IncomeOrderEffectViewStub

class SpeedMonitorCallback(private val fragment: IncomeHomeFragment) : IncomeOrderEffectViewStub.RequestCallback {
    override fun onFinish() {
        fragment.speedMonitor()
    }
}
