package com.jalsalia.vswxk.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Post text that starts folded to a few lines. A tap unfolds or folds it while toggling is enabled;
 * with toggling off the tap goes to the external click listener instead.
 */
class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface OnStateChangeListener {
        fun onStateChange(expanded: Boolean)
    }

    private var expanded = false
    private var toggleEnabled = true
    private var externalClickListener: OnClickListener? = null
    private var stateChangeListener: OnStateChangeListener? = null

    init {
        maxLines = COLLAPSED_MAX_LINES
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { view ->
            if (toggleEnabled) {
                setExpanded(!expanded)
                stateChangeListener?.onStateChange(expanded)
            } else {
                externalClickListener?.onClick(view)
            }
        }
    }

    fun setToggleEnabled(enabled: Boolean) {
        toggleEnabled = enabled
    }

    fun setExternalClickListener(listener: OnClickListener?) {
        externalClickListener = listener
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        stateChangeListener = listener
    }

    fun isExpanded(): Boolean = expanded

    fun setExpanded(value: Boolean) {
        expanded = value
        maxLines = if (value) Int.MAX_VALUE else COLLAPSED_MAX_LINES
    }

    companion object {
        const val COLLAPSED_MAX_LINES = 5
    }
}
