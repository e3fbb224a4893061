/*
 * Shows a full-screen dialog with a transparent background that previews a screenshot bitmap and
 * offers a close button and two share buttons. The bitmap is handed over through a companion
 * field: newInstance stores it, and onCreate moves it into the instance and clears the field.
 * onViewCreated then binds the bitmap to the preview, or dismisses at once if none arrived. Either
 * share button passes a fixed integer type and the host activity to ScreenshotSharePanelHandler,
 * and a caller-supplied callback runs after each dismissal.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare.ui

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StyleRes
import com.jalsalia.vswxk.main.ui.screenshotshare.ScreenshotSharePanelHandler

class ScreenshotShareDialogFragment : DialogFragment() {
    companion object {
        private const val TAG = "ScreenshotShareDialogFragment"
        /**
         * Every instance shares this field. A second newInstance call before the first fragment's
         * onCreate overwrites it, and a fragment the system recreates finds it null.
         */
        private var pendingBitmap: Bitmap? = null

        fun newInstance(bitmap: Bitmap): ScreenshotShareDialogFragment {
            pendingBitmap = bitmap
            return ScreenshotShareDialogFragment()
        }
    }

    private var previewBitmap: Bitmap? = null
    private var onDismissListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleRes.screenshotShareDialog)
        previewBitmap = pendingBitmap
        // Clearing the handoff stops the companion from keeping the bitmap after this instance has
        // taken it.
        pendingBitmap = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds3.dialogScreenshotShare, container, false)
    }

    override fun onDestroyView() {
        // Because the reference is dropped here, a view recreated on the same instance finds no
        // bitmap and the dialog dismisses itself.
        previewBitmap = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bitmap = previewBitmap
        if (bitmap == null) {
            // With no bitmap, as after system recreation, the dialog closes instead of showing an
            // empty preview.
            dismissAllowingStateLoss()
            return
        }

        view.findViewById<ImageView>(ResourceIds2.previewImage).setImageBitmap(bitmap)
        view.findViewById<TextView>(ResourceIds2.closeButton).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(ResourceIds2.primaryShareButton).setOnClickListener {
            share(2)
        }
        view.findViewById<TextView>(ResourceIds2.secondaryShareButton).setOnClickListener {
            share(4)
        }
    }

    private fun share(shareType: Int) {
        // Returns silently if the fragment is no longer attached to an activity.
        val act = activity ?: return
        ScreenshotSharePanelHandler.shareFromPanel(act, shareType)
    }
}
