/*
 * Single-line tab label with a rounded 40×3dp highlight bar drawn under the text. Selection
 * enlarges the text from 16 to 18dp and shows the bar, keeping one text color in both states.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

import app.res3.DimenRes;

public class DiscoveryTabView extends AppCompatTextView {

    private GradientDrawable gradientDrawable;

    public DiscoveryTabView(Context context) {
        this(context, null);
    }

    public DiscoveryTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setIncludeFontPadding(false);
        setCompoundDrawablePadding(DimenUtils.dpToPx(4.0F));
        setHeight(DimenUtils.dpToPx(28.0F));

        // Underline indicator drawn below the text
        gradientDrawable = new GradientDrawable();
        // The intrinsic size fixes the bottom drawable's bounds, so
        // setCompoundDrawablesWithIntrinsicBounds reserves 3dp plus the 4dp padding under the text
        // in both states.
        gradientDrawable.setSize(DimenUtils.dpToPx(40.0F), DimenUtils.dpToPx(3.0F));
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), DimenRes.highlight));
        gradientDrawable.setCornerRadius(DimenUtils.dpToPx(1.5F));
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, gradientDrawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The bar is hidden with alpha 0 rather than removed, so the space reserved for it below
        // the text stays the same whether or not the tab is selected.
        if (selected) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            setTextColor(ContextCompat.getColor(getContext(), ColorRes.discoveryTabText));
            // Stroke width is 1 when selected and 0 otherwise; the paint's style decides whether
            // it has any visible effect.
            getPaint().setStrokeWidth(1.0F);
            gradientDrawable.setAlpha(255);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setTextColor(ContextCompat.getColor(getContext(), ColorRes.discoveryTabText));
            getPaint().setStrokeWidth(0.0F);
            gradientDrawable.setAlpha(0);
        }
    }
}
