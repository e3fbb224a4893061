/*
 * Shows the withdraw advert dialog once the marketing action submit returns. It acts only when the
 * fragment is still active and the status is null. It then builds the dialog with the advert in
 * its arguments and shows it only if the fragment is showing and valid.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.os.Bundle
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.ui.fragment.WithdrawAdvertDialogFragment
import com.jalsalia.vswxk.utils.FragmentUtils as FragmentStateUtils

class WithdrawAdvertDialogAction(private val fragment: IncomeHomeFragment, private val advert: Advert) : (String?, VipAPIStatus?) -> Unit {
    override fun invoke(result: String?, status: VipAPIStatus?) {
        // A non-null status ends here with no dialog.
        if (FragmentUtils.isActive(fragment, fragment.getActivity()) && status == null) {
            val advertDialog = WithdrawAdvertDialogFragment()
            advertDialog.setFragmentManager(fragment.activity!!.supportFragmentManager)
            val bundle = Bundle()
            bundle.putSerializable("advert", advert)
            advertDialog.arguments = bundle
            // The dialog is built before this check, so when the fragment is hidden it is created
            // but never shown.
            if (fragment.isShowing && FragmentStateUtils.isFragmentValid(fragment)) {
                advertDialog.show()
            }
        }
    }
}
