/*
 * Receives a single BizResult of any payload type through onResult.
 */
package com.jalsalia.vswxk.main.ui.util

import app.netresult.BizResult

interface ResultCallback3 {
    fun onResult(result: BizResult<*>)
}
