/*
 * A constraint layout that shows a gradient-tinted title next to a switch for the SVIP price
 * option, and forwards checked changes through `onUserCheckedChange`. `bind` copies the
 * visibility, top margin and checked state from a `ShareSvipPriceOptionController`. Tapping the
 * title toggles the switch, so title taps report through the same listener.
 */
package com.jalsalia.vswxk.main.ui.share.svip

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import res.LayoutIds
import res.ViewIds

class ShareSvipPriceOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val switchView: SwitchCompat
    var onUserCheckedChange: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.svipPriceOption, this, true)
        titleView = findViewById(ViewIds.svipPriceTitle)
        switchView = findViewById(ViewIds.svipPriceSwitch)
        // The listener is installed at construction, so toggles made before any `bind` are already
        // forwarded.
        installSwitchListener()
        titleView.setOnClickListener {
            // Title taps do nothing while the view is hidden or disabled.
            if (visibility != View.VISIBLE || !isEnabled) {
                return@setOnClickListener
            }
            switchView.toggle()
        }
        applyTitleGradient()
    }

    fun bind(controller: ShareSvipPriceOptionController) {
        val layoutParams = layoutParams as? ConstraintLayout.LayoutParams
        if (controller.optionVisible) {
            visibility = View.VISIBLE
            // Converts 8dp to pixels; at density 3 this gives 24px.
            layoutParams?.topMargin = (8 * resources.displayMetrics.density).toInt()
        } else {
            visibility = View.GONE
            layoutParams?.topMargin = 0
        }
        // The params are set again so the changed margin is applied to the layout.
        layoutParams?.let { setLayoutParams(it) }
        if (!controller.optionVisible) {
            return
        }
        // Detach the listener so restoring the state is not reported as a user change.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = controller.selected
        // Reinstalls the same forwarding listener once the checked state has been restored.
        installSwitchListener()
    }

    private fun installSwitchListener() {
        // Every checked change is forwarded, including toggles triggered by the title tap.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            onUserCheckedChange?.invoke(isChecked)
        }
    }

    private fun applyTitleGradient() {
        // The work is posted so that the title has been measured; if the width is still zero, the
        // gradient is skipped and not retried.
        titleView.post {
            val width = titleView.width.toFloat()
            if (width <= 0f) {
                return@post
            }
            val textSize = titleView.textSize
            // The gradient runs from the origin to the title width and text size, with color stops
            // at 18% and 94%, and is clamped beyond them.
            titleView.paint.shader = LinearGradient(
                0f,
                0f,
                width,
                textSize,
                intArrayOf(
                    -10212093,
                    -4495601
                ),
                floatArrayOf(0.18f, 0.94f),
                Shader.TileMode.CLAMP
            )
            titleView.invalidate()
        }
    }
}
