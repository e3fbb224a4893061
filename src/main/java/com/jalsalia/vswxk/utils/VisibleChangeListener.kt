package com.jalsalia.vswxk.utils

/**
 * 通用显隐接口，可扩展
 */
interface VisibleChangeListener {
    /**
     * 页面/组件显隐状态变化回调
     * @param isVisible 当前是否可见
     */
    fun onVisibleChange(isVisible: Boolean)
}
