/*
 * Switches to the Default dispatcher, runs its block there, then returns Unit.
 */
package com.jalsalia.vswxk.base.net.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun execTask(): Unit = withContext(Dispatchers.Default) {

}
