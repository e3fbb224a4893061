package com.jalsalia.vswxk.item.view

/**
 * A row item view of the goods list: the panel holders implement it.
 */
typealias ItemPanel = RowItemView<Any?>
