/*
 * Reports remaining lottery chances as an analytics event. report launches a coroutine that
 * fetches info from WxkInfoRepository, then logs total, listSize and any non-empty list as JSON.
 * Nothing is sent without a remembered session, on a failed fetch or on a null payload.
 */
package com.jalsalia.vswxk.table.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.ui.repository.LotteryInfoResult
import com.jalsalia.vswxk.main.ui.repository.WxkInfoRepository
import app.gson.GsonHolder
import app.netresult.BizResult
import app.res3.SessionUtils
import kotlinx.coroutines.launch

object UserMarketingReporter {
    fun report(lifecycleOwner: LifecycleOwner) {
        // The coroutine is cancelled with the owner's lifecycle, so the event can be lost.
        lifecycleOwner.lifecycleScope.launch {
            if (!SessionUtils.isRemembered()){
                return@launch
            }
            WxkInfoRepository.fetchWxkInfo().let { bizResult ->
                if (bizResult is BizResult.SuccessResult<BaseResult<LotteryInfoResult>>) {
                    try {
                        // Either null layer ends the coroutine without logging.
                        val lotteryInfo = bizResult.data?.data?: return@launch
                        val paramObject = JsonObject().apply {
                            addProperty("total", lotteryInfo.total)
                            addProperty("listSize", lotteryInfo.listSize)
                            lotteryInfo.list?.also {
                                if (it.isNotEmpty())
                                    // Serializing then reparsing nests the list as a JSON array
                                    // instead of an escaped string.
                                    add("list", JsonParser.parseString(GsonHolder.gson.toJson(lotteryInfo.list)))
                            }
                        }
                        EventTracker.logActivityWithParam("active_weixiangke_remain_lottery_chances", paramObject.toString())
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
