/*
 * Adapts the image-load callback to a suspended coroutine.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class QrcodeDownloadCallback(
    private val continuation: CancellableContinuation<Boolean>
) : ImageLoadUtils.ImageLoadCallback {
    override fun onResult(code: Int, source: Int) {
        if (continuation.isActive) {
            // Only source 1 counts as success and the code is ignored, so failures reported as (0,
            // 0) resume with false.
            continuation.resume(source == 1)
        }
    }
}
