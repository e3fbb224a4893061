/*
 * Shows a bottom dialog fragment with a promotional bitmap that opens the client list when tapped.
 * Callers set mImageBitMap and mFragmentManager before calling showView(). HomeViewManager's
 * listener is told when the dialog is created and when its view is destroyed. Without a bitmap,
 * the dialog dismisses itself while it is being built.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentManager

import resources.R
import styles.R as StyleR

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.ui.fragment.BaseDialogFragment

class UnlockUserCustomerDialog : BaseDialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<UnlockUserCustomerDialog> {

    var mFragmentManager: FragmentManager? = null
    var mImageBitMap: Bitmap? = null

    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<UnlockUserCustomerDialog>? = null


    /**
     * width is the dialog width, which is also used to compute the image height.
     */
    private fun initView(rootView: View, width: Int) {
        if (mImageBitMap == null) {
            //图片为空，直接移除
            dismiss()
            return
        }

        val homeDialogIv = rootView.findViewById<ImageView>(R.id.unlock_user_customer_dialog_image)
        val close = rootView.findViewById<View>(R.id.unlock_user_customer_dialog_close)

        mImageBitMap?.let { bitmap ->
            val bitMapWidth = bitmap.width
            val bitMapHeight = bitmap.height
            // A zero dimension keeps the layout's own height and avoids scaling by an empty size.
            if (bitMapWidth != 0 && bitMapHeight != 0) {
                // Sets the image height from the dialog width and the bitmap's width and height.
                val height = ScreenSizeUtils.getScaledSizeOrDefault(width, bitMapWidth, bitMapHeight)

                //修改下原有的高度
                val lp = homeDialogIv.layoutParams
                lp.height = height
            }
            homeDialogIv.setImageBitmap(bitmap)


            // A tap logs the click, routes to the client list page and closes the dialog.
            homeDialogIv.setOnClickListener {
                EventTracker.logActivity("active_weixiangke_my_client_new_function_click")
                val params = UrlRouterParams()
                params.pageUrl = "wxkrouter://user/my_client_list"
                UrlRouterManager.getInstance().startRoute(context, params)
                dismiss()
            }

            close.setOnClickListener { dismiss() }
        }
    }

    override fun getTagName() = "UnlockUserCustomerDialog"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val rootView = LayoutInflater.from(context).inflate(R.layout.unlock_user_customer_dialog, null)
        val dialog = Dialog(requireActivity(), StyleR.style.BaseDialogStyle_Bottom)
        val width = ScreenSizeUtils.getWidthOrDefault()
        dialog.window?.let {
            it.setContentView(rootView)
            val lp = it.attributes
            lp.width = width
            it.attributes = lp
        }
        initView(rootView, width)
        // Called at creation even when initView has already dismissed for a missing bitmap.
        onViewUpdateListener?.onViewShow()

        EventTracker.logActivity("active_weixiangke_my_client_new_function_pop")
        return dialog
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Reports dismissal on every closing path, including the close button, an image tap and
        // the missing-bitmap case.
        onViewUpdateListener?.onViewDismiss(this)
    }

    override fun setOnViewUpdateListener(listener: HomeViewManager.OnViewUpdateListener<UnlockUserCustomerDialog>?) {
        this.onViewUpdateListener = listener
    }

    override fun showView() {
        // With no manager set, nothing is shown and the listener is never notified.
        mFragmentManager?.let {
            show(it, getTagName())
        }
    }


}
