package com.jalsalia.vswxk.main.ui.activity

import android.view.View
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity

/**
 * Button handler of the grade award dialog on the share success page: opens the advert's
 * destination through the page's advert jump.
 */
class GoodsShareSuccessDialogCallback(
    private val activity: GoodsShareSuccessActivityV2,
    private val advert: GoodsShareSuccessEntity.UserGradeAdvert
) : OnMultiClickListener() {

    override fun onMultiClick(v: View?) {
        activity.handlerAdvertClick(NumberUtils.parseInt(advert.destUrlType), advert.destUrl)
    }
}
