/*
 * Keeps the latest account price check result in a LiveData; callers observe checkPriceStatus and
 * call requestCheckGiftPriceStatus to start a load.
 */
package com.jalsalia.vswxk.table.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult
import com.jalsalia.vswxk.main.ui.repository.GiftCouponRepository
import kotlinx.coroutines.launch
import app.netresult.BizResult

class IncomeHomeViewModel : ViewModel() {

    val checkPriceStatus = MutableLiveData<CheckPriceResult>()

    /**
     * 检查主推品价格
     */
    fun requestCheckGiftPriceStatus() {
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // This local shadows the LiveData field, which is why the assignment below uses the
            // qualified this.
            val checkPriceStatus =
                GiftCouponRepository.checkAccountStatus(1)
            // Only a success with non-null nested data updates the LiveData; failures and null
            // data keep the previous value.
            if (checkPriceStatus is BizResult.SuccessResult) {
                checkPriceStatus.data?.data?.let {
                    this@IncomeHomeViewModel.checkPriceStatus.value = it
                }
            }
        }
    }
}
