/*
 * A centered, single-line text tab with 15dp text in the share-coupon tab color. The tab's weight
 * is bold or normal depending on the flag passed to init. The constructor calls init(true), so a
 * new tab starts bold.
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

public class ShareCouponTabView extends AppCompatTextView {

    private GradientDrawable gradientDrawable;

    public ShareCouponTabView(Context context) {
        this(context, null);
    }

    public ShareCouponTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCouponTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(true);
    }

    /**
     * This is public so callers can call it again to change the weight. Each call also reapplies
     * the gravity, line limit, font padding, text size and color, so it overwrites any of these
     * that were set elsewhere.
     */
    public void init(boolean selected) {
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setIncludeFontPadding(false);

        if(selected) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Because the size is in dip, it ignores the user's font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        setTextColor(ContextCompat.getColor(getContext(), ColorRes.share_coupon_tab_text));
    }
}
