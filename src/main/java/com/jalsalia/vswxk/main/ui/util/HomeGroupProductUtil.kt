/*
 * Fetches ad-position data off the main thread, when forced or when switch "2611" is on, and
 * pushes it into the visible home-list light-art views. The IO coroutine loads the response and
 * hands it to the best-selling prefetch. It then uses a cross-process timestamp so that template
 * preloading runs at most once per five minutes unless forced. On the main thread it maps
 * light-art entries for three allowance template ids and walks adapter positions, so each attached
 * view with one of those ids gets its entry's data; the callback fires only after a preloading
 * run.
 */
package com.jalsalia.vswxk.main.ui.util

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.api.ServerTime
import com.jalsalia.vswxk.base.operationswitch.SwitchManager
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.ui.view.HomeOperateLightArtView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the list whose view holders are updated; its context is also used for template preloading.
 */
class HomeGroupProductUtil(private val recyclerView: RecyclerView) {

    fun refreshAdvertise(
        lifecycleOwner: LifecycleOwner,
        flowNo: String?,
        forceRefresh: Boolean,
        onCompletion: (Any?) -> Unit
    ) {
        // Without forcing, the whole refresh depends on the remote switch, and when it is off
        // nothing runs and onCompletion is never called.
        if (forceRefresh || SwitchManager.getInstance().getSwitchById("2611")) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // A null response ends the coroutine silently, so onCompletion is not invoked.
                val adRsp = MainController.getInstance().getAdPositionData("", flowNo) ?: return@launch

                WxkDataCacheManager.prefetchBestSellingForHome(adRsp.data)

                val lastForceRefresh = KvStore.getCrossProcess().getLong(KEY_HOME_ADVERTISE_REFRESH_TIME, 0)
                // Example: a stored time of 1,000,000 ms and a server time of 1,400,000 ms give a
                // gap of 400,000, which is above 300,000, so preloading runs and the stored time
                // is reset. A missing key reads 0, so the first run preloads.
                val forceRefreshPreload =
                    forceRefresh || ServerTime.getCurrentTime() - lastForceRefresh > 5 * 60 * 1000
                if (forceRefreshPreload) {
                    KvStore.getCrossProcess().setLong(KEY_HOME_ADVERTISE_REFRESH_TIME, ServerTime.getCurrentTime())
                }

                if (forceRefreshPreload) {
                    HomeOperateUtils.preloadTemplates(recyclerView.context, adRsp.data)
                }

                withContext(Dispatchers.Main) {
                    val data = adRsp.data
                    if (data.isNullOrEmpty()) return@withContext

                    // Keyed by template id, so if several items share one id, the later item
                    // overwrites the earlier.
                    val awardsData = mutableMapOf<String, AdPositionData.AdvertLightArtData>()
                    data.forEach { advertItem ->
                        advertItem?.lightArtData?.let { lightArtData ->
                            when (lightArtData.templateId) {
                                "la_wxk_home_superAllowance_goods_list_goods",
                                "la_wxk_home_superAllowance_crazy_rush_buy",
                                "la_wxk_home_superAllowance_rankGoods" -> {
                                    awardsData[lightArtData.templateId] = lightArtData
                                }
                            }
                        }
                    }

                    val itemCount = recyclerView.adapter?.itemCount ?: 0
                    var i = 0
                    while (i <= itemCount) {
                        // Only holders that are currently laid out return non-null, so rows that
                        // are off screen are skipped.
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                        if (viewHolder != null) {
                            val itemView = viewHolder.itemView
                            if (itemView is HomeOperateLightArtView) {
                                when {
                                    TextUtils.equals(
                                        "la_wxk_home_superAllowance_goods_list_goods",
                                        itemView.templateId
                                    ) -> {
                                        // If the response had no entry for this template, null is
                                        // passed to the view.
                                        itemView.updateSuperAllowanceUI(awardsData[itemView.templateId]?.data)
                                    }

                                    TextUtils.equals(
                                        "la_wxk_home_superAllowance_crazy_rush_buy",
                                        itemView.templateId
                                    ) -> {
                                        itemView.updateSuperAllowanceUI(awardsData[itemView.templateId]?.data)
                                    }

                                    TextUtils.equals(
                                        "la_wxk_home_superAllowance_rankGoods",
                                        itemView.templateId
                                    ) -> {
                                        itemView.updateSuperAllowanceUI(awardsData[itemView.templateId]?.data)
                                    }
                                }
                            }
                        }
                        i++
                    }

                    // Runs on the main thread and only when this run preloaded, so throttled
                    // refreshes and empty data give no callback.
                    if (forceRefreshPreload) {
                        onCompletion.invoke(adRsp)
                    }
                }
            }
        }
    }

    companion object {
        const val KEY_HOME_ADVERTISE_REFRESH_TIME = "key_home_advertise_refresh_time"
    }

}
