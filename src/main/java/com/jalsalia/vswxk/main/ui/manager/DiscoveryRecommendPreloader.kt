package com.jalsalia.vswxk.main.ui.manager

import com.jalsalia.vswxk.commons.utils.PreferenceUtils
import com.jalsalia.vswxk.main.manager.UserManager
import com.jalsalia.vswxk.main.model.entity.MixStreamResult
import com.jalsalia.vswxk.main.model.reponse.AdListInfoResult
import com.jalsalia.vswxk.main.presenter.DiscoveryRecommendPresenter
import com.jalsalia.vswxk.main.presenter.RecommendCallback
import com.jalsalia.vswxk.main.ui.repository.DiscoveryRecommendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.DataResult

/**
 * Process-wide cache. Both results stay null until their requests finish, and a failed request
 * leaves them null.
 */
object DiscoveryRecommendPreloader {
    var mixStreamResult: MixStreamResult? = null
        private set
    var adListInfoResult: AdListInfoResult? = null
        private set
    /**
     * preloadIfNeeded never sets this itself. Callers must toggle it through setPreloading, or
     * repeat calls fire duplicate requests.
     */
    private var isPreloading = false

    class PreloadCallback : RecommendCallback {
        override fun onResult(result: MixStreamResult?) {
            mixStreamResult = result
        }

        /**
         * Failures are ignored, so mixStreamResult stays null after the clear.
         */
        override fun onException(t: Throwable) {
        }

    }

    private fun requestDiscoveryList() {
        val presenter = DiscoveryRecommendPresenter(PreloadCallback())
        presenter.requestListData(false, "")
    }

    private fun preRequestTabInfo() {
        CoroutineScope(Dispatchers.c()).launch {
            val result = DiscoveryRecommendRepository.getTabInfo()
            if (result is DataResult.Success) {
                adListInfoResult = result.data
            }
        }
    }

    fun preloadIfNeeded() {
        // A missing key reads as 0, so preloading runs unless the key holds a non-zero value.
        val isNotShowAnimation = PreferenceUtils.getInstance().getInt("KEY_IS_NEED_SHOW_TRANSLATION_ANIMATION", 0) == 0
        if (UserManager.getInstance().isLogin && !isPreloading && isNotShowAnimation) {
            // Stale results are cleared first, so readers never mix old data with the new
            // requests.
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
