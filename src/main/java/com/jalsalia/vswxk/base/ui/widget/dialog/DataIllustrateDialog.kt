/*
 * Shows a caller-supplied bitmap in a full-screen-width dialog fragment. mImageBitMap must be set
 * before the fragment creates its dialog, because onCreateDialog inflates the layout, sets the
 * window width from ScreenSizeUtils and passes that width to initView, which sizes the image and
 * makes a tap on it close the dialog.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import appres.IdRes
import appres.LayoutRes
import app.res3.StyleRes
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.main.ui.fragment.BaseDialogFragment

class DataIllustrateDialog : BaseDialogFragment() {
    /**
     * Must be assigned before the dialog is built; if it is still null when onCreateDialog runs,
     * initView dismisses at once.
     */
    var mImageBitMap: Bitmap? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = LayoutInflater.from(context).inflate(LayoutRes.dialogDataIllustrate, null)
        val dialog = Dialog(requireActivity(), StyleRes.dialogStyle)
        val width = ScreenSizeUtils.getWidthOrDefault()
        dialog.window?.let {
            it.setContentView(rootView)
            val lp = it.attributes
            lp.width = width
            it.attributes = lp
        }
        initView(rootView, width)
        return dialog
    }

    private fun initView(rootView: View, screenWidth: Int) {
        // With no bitmap there is nothing to show, so the fragment dismisses and the view is left
        // unbound.
        if (mImageBitMap == null) {
            dismiss()
            return
        }

        val imageView = rootView.findViewById<ImageView>(IdRes.illustrateImage);
        val w = mImageBitMap?.width ?: 0
        val h = mImageBitMap?.height ?: 0
        // The height is only changed when both bitmap sides are non-zero. It is then taken from
        // ScreenSizeUtils, given the screen width and the bitmap's width and height; otherwise the
        // layout's own height stays.
        if (w != 0 && h != 0) {
            val scaleHeight = ScreenSizeUtils.getScaledSizeOrDefault(screenWidth, w, h)
            imageView.layoutParams.height = scaleHeight
        }
        imageView.setImageBitmap(mImageBitMap)
        imageView.setOnClickListener { dismiss() }
    }

    override fun getTagName(): String {
        return "DataIllustrateDialog"
    }
}
