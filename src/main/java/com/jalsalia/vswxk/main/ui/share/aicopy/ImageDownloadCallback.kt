/*
 * Adapts the image saver's string callback to a suspended coroutine.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.text.TextUtils
import com.jalsalia.vswxk.base.utils.ImageDownLoader
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ImageDownloadCallback(
    private val continuation: CancellableContinuation<Boolean>,
) : ImageDownLoader.StringCallback {
    override fun onResult(s: String?) {
        // Any non-empty string resumes with true; the isActive check skips resuming once the
        // coroutine is cancelled or finished.
        if (continuation.isActive) continuation.resume(!TextUtils.isEmpty(s))
    }
}
