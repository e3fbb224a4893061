/*
 * Hosts a VIPCamera view for taking a photo or picking one from the album, then opens
 * ShowCameraResultActivity with the uploaded image. initView registers this fragment as the camera
 * and capture listener. It then asks the host activity, through DialogCallback, for camera
 * permission, and the host reports back via checkCameraPermissionSuccess or
 * checkAlbumPermisionSccess. Captured bitmaps and picked URIs both go to SearchCameraModel, whose
 * mPicResultData delivers a URL and a local path that initListener observes. Pause, resume and
 * destroy are forwarded to the camera view.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.base.utils.ToastManager
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.main.camera.VIPCamera
import com.jalsalia.vswxk.main.ui.activity.ShowCameraResultActivity
import com.jalsalia.vswxk.main.ui.viewmodel.SearchCameraModel
import camera.CameraListener
import camera.CaptureListenerBase
import camera.CaptureResultListener
import camera.DialogCallback

class SearchCameraFragment : BaseCommonFragment(), CaptureResultListener, CameraListener {

    //正在等待bitmap
    private var mWaitBitmap: Boolean = false
    private var mIsPause: Boolean = false
    private val mHandler = Handler(Looper.getMainLooper())
    private var vipCamera: VIPCamera? = null
    private var mIsUploading: Boolean = false
    private var needSkipCurrentAutoFocusProcess: Boolean = false

    private val mViewModel by lazy {
        ViewModelProvider(this).get(SearchCameraModel::class.java)
    }

    private fun gotoShowCameraResultActivity(picUrl: String, picPath: String) {
        val intent = Intent(requireContext(), ShowCameraResultActivity::class.java)
        // The result activity receives the image path and URL under these two keys.
        intent.putExtra("PARAMS_IMG_PTAH", picPath)
        intent.putExtra("PARAMS_IMG_URL", picUrl)
        startActivity(intent)
    }

    /**
     * Each button press sets needSkipCurrentAutoFocusProcess before acting; capture and side
     * clicks then keep the base class's behaviour.
     */
    private val mCaptureListener = object : CaptureListenerBase() {
        override fun onLeftTopClick() {
            needSkipCurrentAutoFocusProcess = true
            activity?.finish()
        }

        override fun onRightBottomClick() {
            needSkipCurrentAutoFocusProcess = true
            // While mWaitBitmap is set, album picking is refused with a toast.
            if (mWaitBitmap) {
                ToastManager.showToastText(activity, "正在解析图片数据...")
                return
            }
            mWaitBitmap = false
            // Album permission and picking are left to the host activity; if it does not implement
            // DialogCallback, the press does nothing further.
            if (activity is DialogCallback) {
                (activity as DialogCallback).checkAlbumPermision()
            }
        }

        override fun onCaptureClick() {
            needSkipCurrentAutoFocusProcess = true
            super.onCaptureClick()
        }

        override fun onSideClick() {
            needSkipCurrentAutoFocusProcess = true
            super.onSideClick()
        }
    }

    private fun handlePickImage(uri: Uri?) {
        mViewModel.handlePickImage(uri, requireContext())
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.fragment_search_camera
    }

    /**
     * On API 23 and above the torch control is hidden until permission is confirmed, and
     * checkCameraPermissionSuccess shows it again and reopens the camera. Without a DialogCallback
     * host, no permission is requested.
     */
    private fun requestPermission() {
        if (activity is DialogCallback) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                vipCamera?.hideTorch()
            }
            (activity as DialogCallback).checkCameraPermission()
        }
    }

    override fun captureError(msg: String?) {
        // A null message is shown as an empty toast.
        ToastManager.showToastText(requireContext(), msg ?: "")
    }

    override fun captureSuccess(bitmap: Bitmap?, fromPreview: Boolean) {
        mViewModel.handleCaptureSuccess(bitmap, requireContext())
    }

    fun checkAlbumPermisionSccess(uri: Uri?) {
        handlePickImage(uri)
    }

    /**
     * Called by the host once camera permission is granted.
     */
    fun checkCameraPermissionSuccess() {
        vipCamera?.showTorch()
        vipCamera?.reOpenCamera()
    }

    fun checkCameraPermissionfail() {
    }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        mViewModel.mPicResultData.observe(viewLifecycleOwner) {
            val (picUrl: String, picPath: String) = it
            // Both URL and path must be non-empty to count as a successful upload. Otherwise the
            // user is told to retry, and the preview restarts so another photo can be taken.
            if (picUrl.isNotEmpty() && picPath.isNotEmpty()) {
                //上传成功，跳转到结果页面

                gotoShowCameraResultActivity(picUrl, picPath)
            } else {
                ToastManager.showToastText(activity, "上传图片失败，请重新尝试")
                vipCamera?.startPreview()
            }
        }
    }

    override fun initView(rootView: View) {
        vipCamera = rootView.findViewById(ResourceIds2.camera_view)
        vipCamera?.setCameraLisenter(this)
        vipCamera?.setCaptureListener(mCaptureListener)
        vipCamera?.setTips("拍照或者选择相册识别")
        requestPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending handler messages so none run after the fragment is gone, then releases
        // the camera.
        mHandler.removeCallbacksAndMessages(null)
        vipCamera?.destoryCamera()
    }

    override fun onPause() {
        super.onPause()
        // mIsPause follows the fragment's resumed state, and the camera view is paused and resumed
        // along with it.
        mIsPause = true
        vipCamera?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mIsPause = false
        vipCamera?.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    companion object {
    }
}
