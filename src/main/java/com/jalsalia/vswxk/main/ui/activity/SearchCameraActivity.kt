/*
 * Camera search screen that hosts a SearchCameraFragment and answers its DialogCallback requests
 * for camera and album access. initData adds or reuses the fragment and keeps a reference to it.
 * The two permission checks go through the base activity and, once access is granted, either
 * notify the fragment or open an album picker. The picked image returns through onActivityResult,
 * which hands its Uri to the fragment.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.config.PermissionConfig
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.CpPage
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.ui.fragment.SearchCameraFragment
import zallenor.ComponentFactory
import camera.DialogCallback

class SearchCameraActivity : BaseCommonActivity(), DialogCallback {
    /**
     * Set in initData. The permission and result callbacks reach the fragment only through this
     * field.
     */
    private var mSearchCameraFragment: SearchCameraFragment? = null


    companion object {
        /**
         * Request code for the album picker, matched again in onActivityResult.
         */
        const val REQUEST_PICK_PICTURE = 2
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activitySearchCamera
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Reuses a fragment restored under this tag rather than adding a second one. The as? cast
        // treats a fragment of another type as absent.
        var mHomeTabFragment = supportFragmentManager.findFragmentByTag("SearchCameraActivity") as? SearchCameraFragment
        if (null == mHomeTabFragment) {
            mHomeTabFragment = SearchCameraFragment()
            supportFragmentManager.beginTransaction().add(ResourceIds2.searchCameraContainer, mHomeTabFragment, "SearchCameraActivity").commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().show(mHomeTabFragment).commitAllowingStateLoss()
        }
        mSearchCameraFragment = mHomeTabFragment
    }


    override fun initView(savedInstanceState: Bundle?) {
        showTransparentStatusBar(true)
        val tbv = findViewById<View>(ResourceIds2.backButton)
        val layoutParams = tbv.layoutParams as? RelativeLayout.LayoutParams
        // Offsets the back button by the status bar height plus 12dp because the bar is
        // transparent. This applies only when the parent uses RelativeLayout params.
        layoutParams?.topMargin = ScreenUtils.getStatusBarHeight(this) + DensityUtils.dp2px(12)
        tbv.setOnClickListener {
            finish()
        }

    }

    override fun initListener() {

    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with this request code and non-null data is forwarded, and
        // data.data may still be null.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK
                && data != null) {
            if (null != mSearchCameraFragment) mSearchCameraFragment!!.checkAlbumPermisionSccess(data.data)
        }
    }

    private fun showTransparentStatusBar(transparentStatusBar: Boolean) {
        // Failures in status bar styling are logged and ignored, so the screen still opens.
        try {
            if (window != null) {
                StatusBarHelper.setStatusBarMode(window, transparentStatusBar, false)
            }
        } catch (e: Exception) {
            AppLog.error(SearchCameraActivity::class.java, e.toString())
        }
    }

    fun storageRequestPermission(): Array<String> {
        return PermissionConfig.storagePermissions
    }

    private fun photoCameraRequestPermission(): Array<String> {
        return arrayOf("android.permission.CAMERA")
    }

    override fun checkCameraPermission() {
        // If the permission is already granted, this goes straight to the fragment. Otherwise it
        // installs a handle whose button clicks do nothing, and onPermissionPass checks again so
        // success runs only when camera permission is now held.
        if (needCheckPermission(photoCameraRequestPermission())) {
            setIPermissionDialogHandle(object : BaseCommonActivity.PermissionHandle {
                override fun onPermissionLeftClick(view: View) {

                }

                override fun onPermissionRightClick(view: View) {

                }

                override fun onPermissionPass() {
                    if (!needCheckPermission(photoCameraRequestPermission())) {
                        checkCameraPermissionSuccess()
                    }
                }
            })
            setRequestPermissionArray(photoCameraRequestPermission())
            startValidatePermission()
        } else {
            checkCameraPermissionSuccess()
        }

    }

    private fun checkCameraPermissionSuccess() {
        mSearchCameraFragment?.checkCameraPermissionSuccess()
    }

    override fun checkAlbumPermision() {
        // Same flow as the camera check, but with storage permissions. Success opens the album
        // picker instead of calling the fragment.
        if (needCheckPermission(storageRequestPermission())) {
            setIPermissionDialogHandle(object : BaseCommonActivity.PermissionHandle {
                override fun onPermissionLeftClick(view: View) {

                }

                override fun onPermissionRightClick(view: View) {

                }

                override fun onPermissionPass() {
                    if (!needCheckPermission(storageRequestPermission())) {
                        checkAlbumPermissionSuccess()
                    }
                }
            })
            setRequestPermissionArray(storageRequestPermission())
            startValidatePermission()
        } else {
            checkAlbumPermissionSuccess()
        }
    }

    private fun checkAlbumPermissionSuccess() {
        toPickPic(REQUEST_PICK_PICTURE)
    }

    private fun toPickPic(requestCode: Int) {
        val intent = ComponentFactory.createAlbumIntent()
        // Catches a failed launch, such as no app handling the album intent, and shows a toast
        // instead of crashing.
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            ToastUtils.showLongToast("很抱歉，当前您的手机不支持相册选择功能，请安装相册应用")
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a page enter each time the screen resumes.
        CpPage.enter(CpPage("page_weixiangke_take_photo"))
    }
}
