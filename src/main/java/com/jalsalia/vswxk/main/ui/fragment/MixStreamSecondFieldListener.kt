/*
 * Handles a second-level menu choice. When the serialized choice differs from the stored one, the
 * fragment stores it, reports the click, scrolls to the top, shows a progress dialog and reloads.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.text.TextUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.model.entity.SecondFieldParam
import com.jalsalia.vswxk.main.ui.view.SecondFieldFilterView

/**
 * 二级菜单回调
 */
class MixStreamSecondFieldListener(private val fragment: MixStreamFragment) :
    SecondFieldFilterView.OnSecondFieldSelectedListener {
    override fun onSecondFieldSelected(secondFieldParam: SecondFieldParam) {
        // The value "all" becomes null, and null compares equal to an empty stored string.
        // Choosing "all" while no field is set therefore does nothing.
        val paramField = if (TextUtils.equals(secondFieldParam.fieldValue, "all")) {
            null
        } else {
            JsonUtils.toJson(secondFieldParam)
        }

        if (!TextUtils.equals(paramField ?: "", fragment.mRequestSecondFieldStr ?: "")) {
            fragment.mRequestSecondFieldStr = paramField
            fragment.sendSecondFieldClick(secondFieldParam)
            fragment.scrollListToTopWhenFilterChange()
            ProgressDialogHelper.showDialog(fragment.fragmentActivity)
            fragment.refreshData()
        }
    }
}
