/*
 * Adds a goods task to a list of groups and reports the outcome as a (success, message) pair in
 * resultData. addTask shows a progress dialog, waits for the repository call in viewModelScope,
 * maps the BizResult into the pair, and then dismisses the dialog.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import kotlinx.coroutines.launch

class RobotOrderViewModel : ViewModel() {

    /**
     * The first value is success, the second is the message to show.
     */
    val resultData = MutableLiveData<Pair<Boolean, String?>>()

    fun addTask(context: Context, groupNoList: List<String>, goodsId: String, groupName: String) {
        viewModelScope.launch {
            ProgressDialogHelper.showDialog(context)
            val result = GoodsDetailRepository.addTask(groupNoList, goodsId)
            // A success uses the server message, or a fixed confirmation text if that is null. A
            // result that is neither success nor error gets a fixed network-error text.
            if (result is BizResult.SuccessResult) {
                resultData.value = true to (result.successMsg ?: "已添加")
            } else if (result is BizResult.ErrorResult) {
                resultData.value = false to result.errorMsg
            } else {
                resultData.value = false to "网络异常，请重试"
            }
            ProgressDialogHelper.dismissDialog()
        }
    }
}
