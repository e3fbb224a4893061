package com.jalsalia.vswxk.main.ui.util

import app.netresult.BizResult
import com.jalsalia.vswxk.main.ui.repository.AdpShareContentResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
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
    // Each async runs under a SupervisorJob that is a child of the calling scope, so a failing fetch
    // does not cancel the calling scope or the other fetch.
    val supervisor = SupervisorJob(this.coroutineContext[Job])
    val deferredResults  = mutableListOf(
        async(supervisor) {
        HomeLaRepositoryProxy.fetchTemplate(module, pageNo, contentId)
    })
    if (isTabDataLoaded) {
        deferredResults.add(
            async(supervisor) {
                HomeLaRepositoryProxy.fetchContent(module)
            } )

    }
    // Waits for both fetches to run concurrently; awaitAll rethrows the first failure.
    try {
        deferredResults.awaitAll()
    } finally {
        supervisor.complete()
    }
    System.currentTimeMillis()
    onResult(null,null)
}
