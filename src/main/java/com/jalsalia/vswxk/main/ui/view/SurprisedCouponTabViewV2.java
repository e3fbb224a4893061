/*
 * A bold, single-line, centered tab label with a fixed height of 28dp, 13dp text and a fixed text
 * color. All of its styling is applied once, in the constructor.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class SurprisedCouponTabViewV2 extends AppCompatTextView {

    private GradientDrawable gradientDrawable;
    public SurprisedCouponTabViewV2(@NonNull Context context) {
        this(context, null);
    }

    public SurprisedCouponTabViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurprisedCouponTabViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
    /**
     * Runs after super, so these calls override any text styling that came from XML attributes or
     * the default style.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        // Without font padding, the text sits centered within the fixed height.
        setIncludeFontPadding(false);
        setCompoundDrawablePadding(ScreenUtils.dpToPx(2));
        // Fixes the view at exactly 28dp, converted to pixels through ScreenUtils.
        setHeight(ScreenUtils.dpToPx(28));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setTextColor(ContextCompat.getColor(getContext(), ColorRes.coupon_tab_v2_text));
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

}
