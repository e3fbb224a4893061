/*
 * Holds goods detail items and an end flag that outside code can read but not assign.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel

import java.io.Serializable

class MicroGoodsDetailModel : Serializable {

    var list: List<GoodsDetailModel>? = null
        private set
    var end: Boolean = false
        private set
}
