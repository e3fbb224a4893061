/*
 * Resumes its stored continuation with true when run, so a coroutine can wait on a posted
 * Runnable.
 */
package com.jalsalia.vswxk.main.ui.view

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeRunnable(val continuation: Continuation<Boolean>) : Runnable {
    override fun run() {
        continuation.resume(true)
    }

}
