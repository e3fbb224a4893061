/*
 * Shows a photo search result by hosting ShowCameraResultFragment in a window without a title bar.
 * initData creates the fragment once from the image URL and path extras, or reuses the one the
 * fragment manager already holds under its tag. onResume reports a page-view event each time the
 * screen returns.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.view.Window
import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.ui.fragment.ShowCameraResultFragment
import resources.LayoutIds
import resources.ViewIds

class ShowCameraResultActivity: BaseCommonActivity() {

    private var showCameraResultFragment: ShowCameraResultFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        banBaseImmersive()
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setLayoutInScreen()
    }

    override fun provideLayoutResId(): Int {
        return LayoutIds.activityShowCameraResult
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager
        // A fragment restored after recreation is found by this tag and shown again, instead of a
        // second copy being added.
        var frg = supportFragmentManager.findFragmentByTag("SearchCameraActivity") as? ShowCameraResultFragment
        if (frg == null) {
            frg = ShowCameraResultFragment()
            val bundle = Bundle()
            bundle.putString("PARAMS_IMG_URL", intent.getStringExtra("PARAMS_IMG_URL"))
            bundle.putString("PARAMS_IMG_PTAH", intent.getStringExtra("PARAMS_IMG_PTAH"))
            frg.arguments = bundle
            // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
            // state has been saved.
            fm.beginTransaction().add(ViewIds.fragmentContainer, frg, "SearchCameraActivity").commitAllowingStateLoss()
        } else {
            fm.beginTransaction().show(frg).commitAllowingStateLoss()
        }
        showCameraResultFragment = frg
    }

    override fun onResume() {
        super.onResume()
        val cpPage = CpPage("page_weixiangke_photo_search")
        val cpProperties = JsonObject()
        // The properties are an empty JSON object, so the event carries only the page name.
        CpPage.property(cpPage, cpProperties.toString())
        CpPage.enter(cpPage)
    }

    override fun initListener() {
    }

    private fun setLayoutInScreen() {
        StatusBarHelper.setStatusBarMode(window, true, false)
    }
}
