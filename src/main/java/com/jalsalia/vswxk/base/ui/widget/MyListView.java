/*
 * A ListView that measures itself with an AT_MOST height limit far larger than any screen, so it
 * sizes to all of its rows rather than to a scrollable window. The public flag is true from each
 * measure pass until the next layout pass.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jalsalia.vswxk.commons.utils.VSLog;

public class MyListView extends ListView {

    public boolean isOnMeasure;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        VSLog.debug("onLayout");
        // Layout follows measuring, so clearing the flag here marks the measure pass as finished.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VSLog.debug("onMeasure");
        isOnMeasure = true;
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the remaining thirty bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
