/*
 * Mutable holder for an item list and two strings: sr starts as "0" and p13nExt starts blank.
 */
package com.jalsalia.vswxk.main.model.entity

import androidx.annotation.Keep

@Keep
data class ContextData(var items: MutableList<ItemInfo> = arrayListOf(), var sr: String = "0", var p13nExt: String = "")
