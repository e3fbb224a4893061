/*
 * Callback for brand goods loading: one method for the result and one for failure.
 */
package com.jalsalia.vswxk.main.ui.presenter

import com.jalsalia.vswxk.main.model.requestandresponse.WxkBrandGoodsListModel

interface WxkBrandGoodsListView  {

    fun onBrandGoodsLoaded(entity: WxkBrandGoodsListModel.Entity)

    fun onBrandGoodsLoadFailed()

}
