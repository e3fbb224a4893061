package com.jalsalia.vswxk.main.ui.view

/**
 * 微信圈热门Tab刷新时发出的事件
 */
class HotTabRefreshEvent
