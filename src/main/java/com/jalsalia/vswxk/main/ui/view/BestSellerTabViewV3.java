/*
 * Single-line, centered, bold text tab of fixed 25dp height that shows a colored label flanked by
 * icons when selected and plain colored text otherwise. Selection styling is applied only through
 * setSelected, so a fresh view keeps its init styling until the owner selects or deselects it.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

import app.res3.DimenRes;

public class BestSellerTabViewV3 extends AppCompatTextView {

    public BestSellerTabViewV3(Context context) {
        this(context, null);
    }

    public BestSellerTabViewV3(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestSellerTabViewV3(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets layout defaults once; the 3dp compound padding only becomes visible when setSelected
     * attaches the side icons.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setIncludeFontPadding(false);
        setCompoundDrawablePadding(DimenUtils.dpToPx(3.0F));
        setHeight(DimenUtils.dpToPx(25.0F));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected adds a drawable at each side, each sized to its intrinsic bounds; deselecting
        // passes null for all four slots, which also clears any drawables set elsewhere, such as
        // from XML.
        if (selected) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            setTextColor(ContextCompat.getColor(getContext(), DimenRes.bestSellerTabSelectedText));
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), ResourceIds.bestSellerTabLeftIcon), null,
                    ContextCompat.getDrawable(getContext(), ResourceIds.bestSellerTabRightIcon), null);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            setTextColor(ContextCompat.getColor(getContext(), DimenRes.bestSellerTabUnselectedText));
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
