package com.jalsalia.vswxk.main.ui.presenter

/**
 * Callback for list results
 */
interface ListResultCallback {
    /**
     * The element type is unchecked, so receivers must cast items themselves.
     */
    fun onListResult(list: List<*>)
}
