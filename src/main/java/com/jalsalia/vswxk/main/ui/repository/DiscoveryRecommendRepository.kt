/*
 * Fetches the discovery tab ad list and keeps a local history of up to five saved tabs, newest
 * first. The history is a JSON array under one key in the cross-process KvStore. saveHistoryTab
 * reads it through getLocalTabList, prepends the new tab and writes it back. getHistoryTabList
 * reads the same array, filtered against the caller's current tabs.
 */
package com.jalsalia.vswxk.main.ui.repository

import android.text.TextUtils
import app.netresult.BizResult
import com.synerel.sdk.base.utils.JsonUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult

object DiscoveryRecommendRepository {

    suspend fun getTabInfo(isDiscoveryChannelSecondary: Boolean): BizResult<AdListInfoResult> {
        val retrofit = NetCenter.getMRetrofit()
        val api = retrofit.create(AdListApi::class.java)
        val param = mutableMapOf<String, String>()
        param["positionId"] = "16"
        // The secondary flag is added only when true; otherwise the request carries just
        // positionId.
        if (isDiscoveryChannelSecondary) {
            param["discoverySecondary"] = "1"
        }
        return api.postForm("https://api.store.example/vsp/goodslist/adlist", param)!!
    }

    // 记录本地tab历史数据
    fun saveHistoryTab(tab: AdGoodsListVoEntity) {
        // Reads the unfiltered history by passing no list, so stored selection flags are kept as
        // they are.
        val saveTep = mutableListOf<AdGoodsListVoEntity>()
        val tabListTep = getLocalTabList()
        saveTep.addAll(tabListTep)
        var cb: Boolean
        if (saveTep.isNotEmpty()) {
            cb = false
            // If a tab with the same id is already stored, the list is left unchanged, so saving
            // it again does not move it to the front.
            if (saveTep.any {
                   cb = TextUtils.equals(it.id, tab.id)
                    cb
                }
            ) {
                //记录不重复
            } else {
                saveTep.add(0, tab)
            }
        } else {
            saveTep.add(0, tab)
        }
        // Keeps the first five: with stored [A,B,C,D,E], saving F gives [F,A,B,C,D] and drops E.
        val fiveTabs = if (saveTep.size > 5) {
            saveTep.subList(0, 5)
        } else {
            saveTep
        }
        val json = JsonUtils.toJson(fiveTabs)
        KvStore.getCrossProcess().setString("KEY_DISCOVERY_HISTORY_TAB", json)
    }

    // 获取本地历史tab列表
    fun getHistoryTabList(tabList: List<AdGoodsListVoEntity>): List<AdGoodsListVoEntity> {
        val historyTabs = mutableListOf<AdGoodsListVoEntity>()
        historyTabs.addAll(getLocalTabList(tabList))
        return historyTabs
    }

    private fun getLocalTabList(tabList: List<AdGoodsListVoEntity> = emptyList()): List<AdGoodsListVoEntity> {
        val historyTabs = mutableListOf<AdGoodsListVoEntity>()
        //取出历史记录
        val tabCache = KvStore.getCrossProcess().getString("KEY_DISCOVERY_HISTORY_TAB")
        if (!TextUtils.isEmpty(tabCache)) {
            val cacheTep =
                JsonUtils.jsonArrayToList(tabCache, AdGoodsListVoEntity::class.java) as MutableList<AdGoodsListVoEntity>
            // With no stored tabs or no filter list, the parsed history is returned as is.
            if (cacheTep.isEmpty() || tabList.isEmpty()) {
                historyTabs.addAll(cacheTep)//直接使用历史记录
            } else {
                //只保留传入列表中存在的历史tab
                val tep = LinkedHashSet<AdGoodsListVoEntity>()//用set去重
                // Output follows the stored order, not tabList's order. Ids absent from tabList
                // are dropped, and the set holds an item once even if tabList repeats its id.
                cacheTep.forEach {
                    it.isSelected = false //清除选中状态
                    tabList.forEach { outerIt ->
                        if (TextUtils.equals(it.id, outerIt.id)) {
                            tep.add(it)
                        }
                    }
                }
                historyTabs.addAll(tep)
            }
        }
        return historyTabs
    }
}
