package com.ralvevo.jalsalia.commons.cordova.event

/**
 * 需要刷新页面
 */
class RefreshPageEvent(val pageId: String)
