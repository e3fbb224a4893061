package com.jalsalia.vswxk.table.ui.fragment

import com.jalsalia.vswxk.table.ui.IncomeOrderEffectViewStub

class LoadFinishedHandler(private val stub: IncomeOrderEffectViewStub, private val fragment: IncomeHomeFragment) : (Int, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: Boolean) {
        // When p2 is false, order effect data is not requested and mIsFirstLoad stays unchanged.
        if (!p2) {
            return
        }
        stub.requestData(SpeedMonitorCallback(fragment), false)
        if (fragment.mIsFirstLoad) {
            fragment.mIsFirstLoad = false
        }
    }
}
