package com.jalsalia.vswxk.main.ui.view

/**
 * 微信圈动态列表下拉刷新后发出的事件
 */
class TimelinesRefreshEvent
