/*
 * Stores the advert on the fragment as withdrawSuccessAdvert only after its image loads. A failed
 * load leaves the field unchanged.
 */
package com.jalsalia.vswxk.table.ui.fragment

import com.jalsalia.vswxk.main.model.entity.Advert
import app.image.ImageLoadListener
import app.image.ImageSuccessListener

class WithdrawAdvertSaveCallback(private val fragment: IncomeHomeFragment, private val advert: Advert) : ImageSuccessListener() {
    override fun onFailure() {

    }

    override fun onSuccess(result: ImageLoadListener.ImageResult) {
        fragment.withdrawSuccessAdvert = advert
    }
}
