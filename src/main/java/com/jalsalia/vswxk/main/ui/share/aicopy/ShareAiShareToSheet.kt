/*
 * Vertical sheet that wraps a ShareAiShareChannelRowView and a cancel button. It passes channel
 * refreshes straight to the row and exposes the cancel click as a Kotlin callback.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import appres.AppIds
import appres.AppLayouts
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.main.ui.view.ShareChannelBottomView
import kotlin.jvm.JvmOverloads

/**
 * AI 文案弹窗中的“分享到”区域。
 */
class ShareAiShareToSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val shareChannelRowView: ShareAiShareChannelRowView
    private val cancelView: View

    init {
        orientation = VERTICAL
        // Inflates into this LinearLayout, so the two views found below are looked up among its
        // children.
        inflate(context, AppLayouts.shareAiShareToSheet, this)
        shareChannelRowView = findViewById(AppIds.shareChannelRow)
        cancelView = findViewById(AppIds.cancelButton)
    }

    fun refreshShareChannel(
        startEntity: ShareStartEntity,
        onChannelClick: ShareChannelBottomView.ShareItemClickListener
    ) {
        shareChannelRowView.refreshShareChannel(startEntity, onChannelClick)
    }

    fun setOnCancelClickListener(listener: () -> Unit) {
        // Each call replaces the previous cancel listener.
        cancelView.setOnClickListener { listener() }
    }
}
