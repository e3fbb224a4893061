/*
 * After the advert image loads, it submits the "income_page" marketing action with
 * WithdrawAdvertDialogAction handling the result. A failed image load submits nothing, so no
 * dialog appears.
 */
package com.jalsalia.vswxk.table.ui.fragment

import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.Advert
import app.image.ImageLoadListener
import app.image.ImageSuccessListener

class WithdrawAdvertShowCallback(private val fragment: IncomeHomeFragment, private val advert: Advert) : ImageSuccessListener() {
    override fun onFailure() {

    }

    override fun onSuccess(imageResult: ImageLoadListener.ImageResult) {
        MainManager.submitMarketingAction("income_page", WithdrawAdvertDialogAction(fragment, advert))
    }
}
