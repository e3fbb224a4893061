/*
 * Callback that receives a BizResult of any type, or null.
 */
package com.jalsalia.vswxk.main.ui.util

import app.netresult.BizResult

interface ResultCallback2 {
    fun onResult(result: BizResult<*>?)
}
