/*
 * Warms up discovery data ahead of use: preloadIfNeeded clears both cached results, then starts a
 * tab-info fetch on an IO coroutine and a list request through a presenter. Each result lands in
 * its read-only property when it arrives, so readers may see null until then. isPreloading is only
 * changed through setPreloading, so callers decide when preloading is blocked.
 */
package com.jalsalia.vswxk.main.ui.manager

import com.jalsalia.vswxk.commons.utils.PreferenceUtils
import com.synerel.sdk.session.Session
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult
import com.jalsalia.vswxk.main.presenter.DiscoveryRecommendPresenter
import com.jalsalia.vswxk.main.presenter.MixStreamResultCallback
import com.jalsalia.vswxk.main.ui.repository.DiscoveryRecommendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.netresult.BizResult

object DiscoveryRecommendPreloader {
    var mixStreamResult: MixStreamResult? = null
        private set
    var adListInfoResult: AdListInfoResult? = null
        private set
    /**
     * While this is true, preloadIfNeeded does nothing; nothing in this object sets it.
     */
    private var isPreloading = false

    class PreloadCallback : MixStreamResultCallback {
        override fun onResult(result: MixStreamResult?) {
            mixStreamResult = result
        }

        /**
         * Exceptions are ignored, leaving mixStreamResult null after the earlier clear.
         */
        override fun onException(t: Throwable) {
        }

    }

    private fun requestDiscoveryList() {
        val presenter = DiscoveryRecommendPresenter(PreloadCallback())
        presenter.requestListData(false, "")
    }

    private fun preRequestTabInfo() {
        CoroutineScope(Dispatchers.IO).launch {
            val result = DiscoveryRecommendRepository.getTabInfo(false)
            if (result is BizResult.SuccessResult) {
                adListInfoResult = result.data
            }
        }
    }

    fun preloadIfNeeded() {
        // An unset key reads as 0, which allows preloading; any other stored value skips it.
        val isNotShowAnimation = PreferenceUtils.getInstance().getInt("KEY_IS_NEED_SHOW_TRANSLATION_ANIMATION", 0) == 0
        if (Session.isLogin() && !isPreloading && isNotShowAnimation) {
            // Results from an earlier preload are dropped before the new requests start.
            clearMixStreamResult()
            clearAdListInfoResult()
            preRequestTabInfo()
            requestDiscoveryList()
        }
    }

    fun clearMixStreamResult() {
        mixStreamResult = null
    }

    fun clearAdListInfoResult() {
        adListInfoResult = null
    }

    fun setPreloading(isPreloading: Boolean) {
        this.isPreloading = isPreloading
    }
}
