/*
 * Shows the current position as text in the form current/total, built from three TextViews in a
 * row with a 1dp gap after the first two. Text color and size are applied to all three together,
 * and setSelect fills them in.
 */
package com.synerel.lightart.view;

import util.BoundsHelper;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class MarqueeTextIndicator extends LinearLayout {
    private TextView curIndicatorTv;
    private TextView totalTv;
    private TextView dividerTv;

    public MarqueeTextIndicator(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        curIndicatorTv = new TextView(context);
        totalTv = new TextView(context);
        dividerTv = new TextView(context);
        LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        para.rightMargin = BoundsHelper.dpToPx(1.0f);
        addView(curIndicatorTv, para);
        LayoutParams divparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        divparams.rightMargin = BoundsHelper.dpToPx(1.0f);
        addView(dividerTv, divparams);
        addView(totalTv);
    }

    public void setIndicatorTextColor(@ColorInt int color) {
        curIndicatorTv.setTextColor(color);
        totalTv.setTextColor(color);
        dividerTv.setTextColor(color);
    }

    public void setIndicatorTextSize(int size) {
        // Size is taken in pixels, not scaled units.
        curIndicatorTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        totalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        dividerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSelect(int curPos, int totalCount) {
        // Positions are zero-based on input and shown one-based: setSelect(0, 5) shows 1/5.
        curIndicatorTv.setText(String.valueOf(curPos + 1));
        totalTv.setText(String.valueOf(totalCount));
        // The divider text is set on every call, so it stays empty until the first setSelect.
        dividerTv.setText("/");
    }
}
