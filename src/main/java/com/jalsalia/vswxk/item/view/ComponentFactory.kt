package com.jalsalia.vswxk.item.view

/**
 * A row item renderer of the goods list: the card holders implement it.
 */
typealias ComponentFactory = RowItemRenderer<Any?>
