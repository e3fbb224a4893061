/*
 * Switches a TextView between selectable and non-selectable text. enableSelection makes the view
 * selectable and focusable, tints its highlight, cursor and selection handles, and installs a
 * touch listener that keeps the parent from taking over drags while a selection exists.
 * disableSelection removes the listener, movement method and cursor drawable that enabling set,
 * then drops focus.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.method.ArrowKeyMovementMethod
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import app.res2.ResourceIds

internal object TextSelectionHelper {

    /**
     * Returns a tinted copy of the theme's drawable for the attribute, or null when the attribute
     * is missing or is not a resource reference.
     */
    private fun resolveTintedDrawable(context: Context, attr: Int): Drawable? {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) {
            return null
        }
        val resId = typedValue.resourceId
        if (resId == 0) {
            return null
        }
        val drawable = AppCompatResources.getDrawable(context, resId) ?: return null
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource.
        return DrawableCompat.wrap(drawable.mutate()).also {
            DrawableCompat.setTint(it, 0xFFFF3B58.toInt())
        }
    }

    private fun styleSelectionHandles(textView: TextView) {
        // The cursor and selection-handle setters exist only from Android Q, so older versions
        // keep the default styling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        val context = textView.context
        AppCompatResources.getDrawable(context, ResourceIds.textCursor)?.let {
            textView.textCursorDrawable = it
        }
        resolveTintedDrawable(context, android.R.attr.textSelectHandle)?.let {
            textView.setTextSelectHandle(it)
        }
        resolveTintedDrawable(context, android.R.attr.textSelectHandleLeft)?.let {
            textView.setTextSelectHandleLeft(it)
        }
        resolveTintedDrawable(context, android.R.attr.textSelectHandleRight)?.let {
            textView.setTextSelectHandleRight(it)
        }
    }

    fun enableSelection(textView: TextView) {
        textView.setTextIsSelectable(true)
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        textView.highlightColor = 0x33FF3059
        styleSelectionHandles(textView)
        // An existing movement method is left in place, and only a view without one gets arrow-key
        // movement.
        if (textView.movementMethod == null) {
            textView.movementMethod = ArrowKeyMovementMethod.getInstance()
        }
        textView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> false
                MotionEvent.ACTION_MOVE -> {
                    // While text is selected, a move stops a scrolling parent from intercepting
                    // the gesture. Every branch returns false, so the TextView still handles the
                    // event itself.
                    view.parent?.requestDisallowInterceptTouchEvent(textView.hasSelection())
                    false
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Releases the parent's interception lock when the gesture ends, so later
                    // scrolls behave normally.
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    false
                }
                else -> false
            }
        }
    }

    private fun clearCursorDrawable(textView: TextView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        textView.textCursorDrawable = null
    }

    fun disableSelection(textView: TextView) {
        textView.setTextIsSelectable(false)
        textView.setOnTouchListener(null)
        textView.movementMethod = null
        clearCursorDrawable(textView)
        textView.clearFocus()
    }
}
