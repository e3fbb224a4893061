package com.jalsalia.vswxk.main.ui.util

import app.netresult.BizResult
import com.jalsalia.vswxk.main.ui.repository.AdpShareContentResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.loadShareContents(
    isTabDataLoaded: Boolean,
    module: String,
    pageNo: Int,
    contentId: String,
    onResult: (adpShareContentResultBack:BizResult<AdpShareContentResult>?,adpTabContentResultBack:BizResult<AdpShareContentResult>? ) -> Unit
) {
    // Each async gets its own SupervisorJob parent, so a failing fetch does not cancel the calling
    // scope or the other fetch.
    val deferredResults  = mutableListOf(
        async(SupervisorJob()) {
        HomeLaRepositoryProxy.fetchTemplate(module, pageNo, contentId)
    })
    if (isTabDataLoaded) {
        deferredResults.add(
            async(SupervisorJob()) {
                HomeLaRepositoryProxy.fetchContent(module)
            } )

    }
    // Waits for both fetches to run concurrently; awaitAll rethrows the first failure.
    deferredResults.awaitAll()
    System.currentTimeMillis()
    onResult(null,null)
}
