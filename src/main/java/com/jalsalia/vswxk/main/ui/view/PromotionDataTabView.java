/*
 * A single-line, centered text tab, 21dp tall with 12dp text. It restyles itself whenever its
 * selected state changes, swapping both the background drawable and the text color between a
 * selected pair and a normal pair.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import res.DrawableRes;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

import baseres.BaseColorRes;

public class PromotionDataTabView extends AppCompatTextView {

    public PromotionDataTabView(Context context) {
        this(context, null);
    }

    public PromotionDataTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionDataTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This sets the default look. The initial text color is a separate default resource, which
        // stays in place until the first setSelected call.
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setIncludeFontPadding(false);
        setHeight(DimenUtils.dpToPx(21.0F));
        // Because the size is in dip, the text does not follow the user's font-scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(ContextCompat.getColor(getContext(), ColorRes.promotion_tab_text_default));
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call runs first so the standard selected state is updated before the custom
        // background and color are applied.
        super.setSelected(selected);
        if (selected) {
            setBackgroundResource(DrawableRes.bg_promotion_tab_selected);
            setTextColor(getContext().getResources().getColor(BaseColorRes.promotion_tab_text_selected));
        } else {
            setBackgroundResource(DrawableRes.bg_promotion_tab_normal);
            setTextColor(getContext().getResources().getColor(ColorRes.promotion_tab_text_normal));
        }
    }
}
