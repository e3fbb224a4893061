package com.jalsalia.vswxk.table.ui.fragment

import com.jalsalia.vswxk.table.ui.IncomeOrderEffectViewStub

class LoadFinishedHandler(private val stub: IncomeOrderEffectViewStub, private val fragment: IncomeHomeFragment) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, needForceRefreshData: Boolean) {
        // When needForceRefreshData is false, order effect data is not requested and mIsFirstLoad
        // stays unchanged.
        if (!needForceRefreshData) {
            return
        }
        stub.requestData(SpeedMonitorCallback(fragment), false)
        if (fragment.mIsFirstLoad) {
            fragment.mIsFirstLoad = false
        }
    }
}
