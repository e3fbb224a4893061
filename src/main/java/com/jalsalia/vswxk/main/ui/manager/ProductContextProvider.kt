package com.jalsalia.vswxk.main.ui.manager

import android.text.TextUtils
import app.gson.GsonHolder
import com.synerel.sdk.api.SignedParams
import com.jalsalia.vswxk.main.model.entity.ContextData
import com.jalsalia.vswxk.main.model.entity.ItemInfo
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import java.util.UUID

/**
 * 管理商品卡片的上下文数据
 */
object ProductContextProvider {

    /**
     * Entries stay until clear(contextId). The map is a plain LinkedHashMap with no locking.
     */
    private val mContextMap = mutableMapOf<String, ContextData>()

    /**
     * 注册上下文
     * @return 上下文标识符
     */
    fun registerContext() = UUID.randomUUID().toString().also {
        mContextMap[it] = ContextData()
    }

    /**
     * 清空上下文缓存数据
     * @param contextId 上下文标识符
     */
    fun clear(contextId: String?) {
        if (contextId.isNullOrEmpty()) {
            return
        }
        mContextMap.remove(contextId)
    }


    /**
     * 重置上下文数据
     * @param contextId 标识符
     */
    fun resetData(contextId: String?) {
        if (contextId.isNullOrEmpty()) {
            return
        }
        if (mContextMap.containsKey(contextId)) {
            // Only registered ids are reset. Unknown ids are not added.
            mContextMap[contextId] = ContextData()
        }
    }

    /**
     * 获取上下文数据
     * @param contextId 上下文标识符
     * @return 上下文数据
     */
    fun getContextData(contextId: String?): String {
        // Context is serialized only when refreshType is "1". Otherwise it is "" even for
        // registered ids.
        if ("1" != AppGlobalConfig.refreshType) {
            return ""
        }
        if (TextUtils.isEmpty(contextId)) {
            return ""
        }
        val data = mContextMap[contextId] ?: return ""
        return GsonHolder.getGson().toJson(data)
    }

    /**
     * 传递给上下文曝光商品信息
     * @param contextId 上下文标识符
     * @param itemInfos 商品信息
     */
    fun updateExposeItemInfos(contextId: String?, itemInfos: List<ItemInfo>) {
        val data = mContextMap[contextId] ?: return
        // Skips gids already stored. Duplicates inside itemInfos itself are all added.
        val waitingAddList = itemInfos.filter { info ->
            data.items.none { it.gid == info.gid }
        }
        data.items.addAll(waitingAddList)
        val maxHotWordCount = AppGlobalConfig.maxHotWordCount
        val originSize = data.items.size
        // A limit of 0 or less means no trim. For example, a limit of 3 with 5 items keeps the
        // last 3 (indices 2 to 4) copied into a new list.
        if (maxHotWordCount in 1 until originSize) {
            data.items = data.items.subList(originSize - maxHotWordCount, originSize).toMutableList()
        }
    }

    /**
     * 更新p13nExt
     * @param contextId 上下文标识符
     * @param p13nExt p13nExt
     */
    fun updateP13nExt(contextId: String?, p13nExt: String?) {
        if (contextId.isNullOrEmpty()) {
            return
        }
        if (p13nExt.isNullOrEmpty()) {
            return
        }
        val data = mContextMap[contextId] ?: return
        data.p13nExt = p13nExt
    }

    /**
     * 更新商品点击次数
     * @param contextId 上下文标识符
     * @param gid groupId
     */
    fun updateProductClick(contextId: String?, gid: String) {
        if (contextId.isNullOrEmpty()) {
            return
        }
        val data = mContextMap[contextId] ?: return
        // Ignores products that were never added through updateExposeItemInfos.
        val info = data.items.firstOrNull { it.gid == gid } ?: return
        info.lct = SignedParams.getElapsedTime().toString()
        // A null or non-numeric count restarts at 1.
        info.cc = ((info.cc?.toIntOrNull() ?: 0) + 1).toString()
    }

    /**
     * 更新商品分享次数
     * @param contextId 上下文标识符
     * @param gid groupId
     */
    fun updateShareClick(contextId: String?, gid: String) {
        if (contextId.isNullOrEmpty()) {
            return
        }
        val data = mContextMap[contextId] ?: return
        val info = data.items.firstOrNull { it.gid == gid } ?: return
        info.lst = SignedParams.getElapsedTime().toString()
        info.ss = ((info.ss?.toIntOrNull() ?: 0) + 1).toString()
    }

}
