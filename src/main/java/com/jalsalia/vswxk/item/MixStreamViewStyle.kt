/*
 * Enumerates the two product item display styles available to callers.
 */
package com.jalsalia.vswxk.item

enum class MixStreamViewStyle {
    PRODUCT_ITEM_STYLE_ONE,
    PRODUCT_ITEM_STYLE_TWO
}
