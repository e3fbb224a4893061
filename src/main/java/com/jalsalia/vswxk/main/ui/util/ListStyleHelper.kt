package com.jalsalia.vswxk.main.ui.util

import android.content.Context

/**
 * The goods list style of the home streams, read from the global config: two columns (waterfall)
 * or one row per item, and the compact new style.
 */
object ListStyleHelper {

    @JvmStatic
    val isDoubleColumn: Boolean
        get() = AppGlobalConfig.doubleColumn

    @JvmStatic
    val isCompactStyle: Boolean
        get() = AppGlobalConfig.useNewStyle

    @JvmStatic
    fun isWaterfall(context: Context?): Boolean = AppGlobalConfig.isDoubleColumn(context)

    @JvmStatic
    fun getUiStyle(): String = AppGlobalConfig.getUiStyle()
}
