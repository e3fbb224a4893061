/*
 * Pairs a layout resource id with the tag used to look it up.
 */
package com.jalsalia.vswxk.appstart

data class AsyncInflateItem(val containerViewId: Int, val tag: String)
