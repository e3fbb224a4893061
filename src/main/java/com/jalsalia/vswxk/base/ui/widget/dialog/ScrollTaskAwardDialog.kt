/*
 * onCreate sets the layout and a full-screen-width window, then initView fills the dialog from the
 * given BrowseTaskRewardResult. The icon follows rewardType. The button text and its target come
 * from buttonDesc and destUrl. The tip text is formatted with its placeholders in a colour
 * resource. Pressing the button routes to destUrl and closes the dialog; the close icon only
 * closes it.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import appres.DrawableRes
import appres.IdRes
import appres.LayoutRes
import baseres.ColorRes
import app.res3.StyleRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.main.model.BrowseTaskRewardResult
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * 页面滚动任务的奖励弹窗
 */
class ScrollTaskAwardDialog(
    private val context: Context,
    private val browseTaskRewardResult: BrowseTaskRewardResult
) : Dialog(context, StyleRes.dialogStyle) {

    /**
     * Looks views up on the dialog, so it must run after setContentView; onCreate calls it in that
     * order.
     */
    fun initView() {
        val rewardTipsTv = findViewById<TextView>(IdRes.rewardTipsTv)
        val buttonTv = findViewById<TextView>(IdRes.buttonTv)
        val rewardIcon = findViewById<ImageView>(IdRes.rewardIcon)
        val closeIcon = findViewById<ImageView>(IdRes.closeIcon)
        // Only rewardType 0 and 1 pick an icon; any other value leaves the layout's default image.
        when (browseTaskRewardResult.rewardType) {
            0 -> { rewardIcon.setImageResource(DrawableRes.rewardTypeZeroIcon) }
            1 -> { rewardIcon.setImageResource(DrawableRes.rewardTypeOneIcon) }
        }
        buttonTv.text = browseTaskRewardResult.buttonDesc
        closeIcon.setOnClickListener { dismiss() }
        buttonTv.setOnClickListener {
            val params = UrlRouterParams().apply {
                pageUrl = browseTaskRewardResult.destUrl
            }
            // Routing uses the constructor context, then the dialog dismisses itself.
            UrlRouterManager.getInstance().startRoute(context, params)
            dismiss()
        }
        // A null rewardTips or placeholders becomes empty through orEmpty, so getFormatColorText
        // always gets non-null text, with the colour resolved from rewardTipsHighlight.
        rewardTipsTv.text = ViewUtils.getFormatColorText(
            browseTaskRewardResult.rewardTips.orEmpty(),
            browseTaskRewardResult.placeholders.orEmpty(),
            ContextCompat.getColor(context, ColorRes.rewardTipsHighlight)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.dialogScrollTaskAward)
        window?.also {
            val layoutParams = it.attributes
            layoutParams.width = ScreenSizeUtils.getWidthOrDefault()
            it.attributes = layoutParams
        }
        initView()
    }

    override fun show() {
        super.show()
    }

}
