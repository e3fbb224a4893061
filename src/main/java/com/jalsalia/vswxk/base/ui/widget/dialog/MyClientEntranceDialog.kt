/*
 * Builds, in its constructor, a full-screen-width dialog that cannot be cancelled. It shows a tip
 * with part of its text highlighted and a confirm view. Tapping confirm dismisses the dialog and
 * then runs the caller's clickListener.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import appres.IdRes
import appres.LayoutRes
import app.res3.StyleRes
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.base.utils.StringUtils

class MyClientEntranceDialog(
    context: Context,
    clickListener: (() -> Unit)
) : Dialog(context, StyleRes.dialogStyle) {

    init {
        val window = window
        val rootView =
            LayoutInflater.from(context).inflate(LayoutRes.dialogMyClientEntrance, null)
        val clientTipsTv = rootView.findViewById<TextView>(IdRes.clientTipsTv)
        val confirmView = rootView.findViewById<View>(IdRes.confirmView)
        // Back press and outside touch cannot close it, so the confirm view is the exit this code
        // provides.
        setCancelable(false)
        if (window != null) {
            window.setContentView(rootView)
            val lp = window.attributes
            lp.width = ScreenSizeUtils.getWidthOrDefault()
            window.attributes = lp
        }
        confirmView.setOnClickListener {
            dismiss()
            clickListener()
        }
        val tips = "可以在收益-我的客户找到我"
        // StringUtils.highlightArray receives the whole tip, the substring to mark and the colour
        // #ff3b58.
        clientTipsTv.text = StringUtils.highlightArray(tips, arrayOf("收益-我的客户"), "#ff3b58")
    }
}
