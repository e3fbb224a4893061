/*
 * Callback interface that receives a finished BizResult of any payload type.
 */
package com.jalsalia.vswxk.main.ui.util

import app.netresult.BizResult

interface ResultCallback {
    fun onResult(result: BizResult<*>)
}
