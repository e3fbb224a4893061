/*
 * Serializable result carrying a nullable list of launch goods items and an end flag that starts
 * false.
 */
package com.jalsalia.vswxk.main.ui.repository

import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem

import java.io.Serializable

class BrandGoodsListResult : Serializable {

    var launchInfolist: List<MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems>? = null
    var end = false

}
