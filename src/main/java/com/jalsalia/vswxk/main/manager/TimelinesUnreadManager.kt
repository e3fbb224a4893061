package com.jalsalia.vswxk.main.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.netresult.BizResult
import com.jalsalia.vswxk.main.model.entity.TimelinesUnreadCount
import com.jalsalia.vswxk.timelines.TimelinesRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The timelines unread state shown on the tab and the update list: the count of unread new posts
 * (unreadCount), the count of unread messages (unreadMsgCount) and the bubble flag. Pushed by MQTT
 * (postUnreadCount) or fetched from the user's profile summary.
 */
object TimelinesUnreadManager {

    private val unreadLiveData = MutableLiveData<TimelinesUnreadCount>()

    fun getUnreadLiveData(): LiveData<TimelinesUnreadCount> = unreadLiveData

    /** Reads the unread message count from the profile summary and posts it with the rest kept. */
    fun fetchUnreadCount() {
        MainScope().launch {
            val result = try {
                TimelinesRepository.requestUserProfileSummary()
            } catch (e: Exception) {
                null
            }
            if (result is BizResult.SuccessResult) {
                val summary = result.data?.data ?: return@launch
                val value = copyOfCurrent()
                value.unreadMsgCount = summary.unreadMsgCount ?: 0
                unreadLiveData.value = value
            }
        }
    }

    fun postUnreadCount(unreadCount: TimelinesUnreadCount) {
        unreadLiveData.postValue(unreadCount)
    }

    /** The unread new posts, 0 when unknown. */
    fun getUnreadCount(): Int = unreadLiveData.value?.unreadCount?.toIntOrNull() ?: 0

    fun setUnreadCount(unreadCount: String?) {
        val value = copyOfCurrent()
        value.unreadCount = unreadCount
        unreadLiveData.postValue(value)
    }

    fun setUnreadMsgCount(unreadMsgCount: Int) {
        val value = copyOfCurrent()
        value.unreadMsgCount = unreadMsgCount
        unreadLiveData.postValue(value)
    }

    /** Forgets all counts (after logout). */
    fun clear() {
        unreadLiveData.postValue(TimelinesUnreadCount())
    }

    private fun copyOfCurrent(): TimelinesUnreadCount {
        val current = unreadLiveData.value
        val value = TimelinesUnreadCount()
        if (current != null) {
            value.unreadCount = current.unreadCount
            value.avatarUrl = current.avatarUrl
            value.unreadMsgCount = current.unreadMsgCount
            value.showBubble = current.showBubble
        }
        return value
    }
}
