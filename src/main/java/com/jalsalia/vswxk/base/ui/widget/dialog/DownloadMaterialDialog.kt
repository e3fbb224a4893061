package com.jalsalia.vswxk.base.ui.widget.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import appres.IdRes
import appres.LayoutRes
import app.res3.StyleRes
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.commons.utils.AppContext

class DownloadMaterialDialog(private val context: Context) : Dialog(context, StyleRes.dialogStyle) {

    /**
     * Holds the infinite rotation so it can be cancelled; null when nothing is spinning.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Each lookup runs only once, on first use, which must come after setContentView in onCreate.
     */
    private val titleTv by lazy { findViewById<TextView>(IdRes.titleTv) }
    private val cancelTv by lazy { findViewById<View>(IdRes.cancelTv) }
    private val wechatTv by lazy { findViewById<View>(IdRes.wechatTv) }
    private val loadingImg by lazy { findViewById<View>(IdRes.loadingImg) }
    private val successImg by lazy { findViewById<View>(IdRes.successImg) }

    companion object {
        /**
         * Shared by all instances, so it reflects the most recent show or dismiss of any of them.
         */
        private var isShowing = false

        fun isShowing() = isShowing
    }

    override fun dismiss() {
        super.dismiss()
        stopRotation()
        Companion.isShowing = false
    }


    /**
     * Stops any earlier animator first so only one runs at a time. The view turns 0 to 360 degrees
     * every durationMs, at a linear rate, repeating until stopRotation.
     */
    private fun startRotation(targetView: View, durationMs: Long) {
        stopRotation()
        rotationAnimator = ObjectAnimator.ofFloat(targetView, "rotation", 0f, 360f).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE // 无限循环
            start()
        }
    }

    private fun stopRotation() {
        // cancel is only called on a running animator, but the reference is dropped either way.
        rotationAnimator?.takeIf { it.isRunning }?.cancel()
        rotationAnimator = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.dialogDownloadMaterial)
        setCanceledOnTouchOutside(false)
        window?.also {
            val layoutParams = it.attributes
            layoutParams.width = ScreenSizeUtils.getWidthOrDefault()
            it.attributes = layoutParams
        }
        cancelTv.setOnClickListener {
            dismiss()
        }

        wechatTv.setOnClickListener {
            // runCatching swallows failures from startActivity, such as no app handling the
            // scheme; dismiss is then skipped and the dialog stays open. Nothing happens when
            // there is no current activity.
            kotlin.runCatching {
                AppContext.getInstance().currentActivity?.apply {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("weixin://")
                        )
                    )
                    dismiss()
                }
            }
        }

        // Every fresh creation starts in the loading state, spinning one turn per 1000 ms.
        showLoadingView()
    }

    override fun show() {
        super.show()
        Companion.isShowing = true
    }

    fun showLoadingView() {
        titleTv.text = "素材保存中"
        loadingImg.visibility = View.VISIBLE
        wechatTv.visibility = View.GONE
        successImg.visibility = View.GONE
        startRotation(loadingImg, 1000)
    }

    @SuppressLint("SetTextI18n")
    fun showSuccessView() {
        titleTv.text = "素材均已成功保存至相册\n快去分享吧~"
        loadingImg.visibility = View.GONE
        wechatTv.visibility = View.VISIBLE
        successImg.visibility = View.VISIBLE
        stopRotation()
    }
}
