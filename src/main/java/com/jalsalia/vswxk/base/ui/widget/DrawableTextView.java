/*
 * TextView that reports taps on its right compound drawable to an OnDrawableRightClickListener. On
 * ACTION_DOWN with a listener set, it compares the raw touch x with the view's right edge on
 * screen, minus the drawable width and an 8dp margin. Other events, or any event when no listener
 * is set, go to TextView as usual.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.DimenUtils;

public class DrawableTextView extends TextView {
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnDrawableRightClickListener drawableRightClickListener;

    public void setDrawableRightClick(OnDrawableRightClickListener drawableRightClickListener) {
        this.drawableRightClickListener = drawableRightClickListener;
    }

    public OnDrawableRightClickListener getDrawableRightClick() {
        return drawableRightClickListener;
    }

    public interface OnDrawableRightClickListener {
        void onRightClick(View view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || drawableRightClickListener == null) {
            return super.onTouchEvent(event);
        }

        // Index 2 of getCompoundDrawables() is the right drawable; it is null when none is set,
        // and then the listener is never called.
        Drawable rightDrawable = getCompoundDrawables()[2];
        int[] locationOnScreens = new int[2];
        this.getLocationOnScreen(locationOnScreens);
        int rightBounary = locationOnScreens[0];
        // A screen x of 0 or less falls back to getRight(), which is relative to the parent rather
        // than the screen.
        if(rightBounary > 0) {
            rightBounary += this.getWidth();
        }else {
            rightBounary = this.getRight();
        }

        // For example, a view at screen x 100 and 300px wide gives a boundary of 400. A 48px
        // drawable plus 8dp (16px at density 2) puts the hit zone at raw x 336 and beyond.
        if (rightDrawable != null && event.getRawX() >= (rightBounary - (rightDrawable.getBounds().width() + DimenUtils.dpToPx(8)))) {
            drawableRightClickListener.onRightClick(this);
        }
        // DOWN is consumed whether or not the drawable was hit and is never passed to TextView, so
        // this view becomes the target for the rest of the gesture.
        return true;
    }
}
