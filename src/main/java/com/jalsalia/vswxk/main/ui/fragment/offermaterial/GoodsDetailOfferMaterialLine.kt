/*
 * A serializable value record of tag, tag colour and description strings.
 */
package com.jalsalia.vswxk.main.ui.fragment.offermaterial

import java.io.Serializable

data class GoodsDetailOfferMaterialLine(
    val tag: String,
    val tagColor: String,
    val desc: String
) : Serializable
