/*
 * Exposes the root, status bar, title bar and content views of a web page.
 */
package com.ralvevo.jalsalia.commons.cordova

import android.view.View

interface IWebView {
    fun getRootView(): View
    fun getStatusBarView(): View
    fun getTitleBarView(): View
    fun getContentView(): View
}
