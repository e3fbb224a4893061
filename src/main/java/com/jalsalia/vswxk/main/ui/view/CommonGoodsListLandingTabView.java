/*
 * Tab label that switches between a highlighted text color with a background drawable when
 * selected and a muted color with no background otherwise. The colors and drawable are resolved
 * once in the constructor and reused on every selection change.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

import app.res3.DimenRes;

public class CommonGoodsListLandingTabView extends AppCompatTextView {

    private final int selectedTextColor;
    private final int unSelectedTextColor;
    private final Drawable selectedBgDrawable;
    private Context mContext;

    public CommonGoodsListLandingTabView(@NonNull Context context) {
        this(context, null);
    }

    public CommonGoodsListLandingTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonGoodsListLandingTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Resolved once here so setSelected only swaps cached values instead of looking up
        // resources each time.
        selectedTextColor = ContextCompat.getColor(context, DimenRes.highlight);
        unSelectedTextColor = ContextCompat.getColor(mContext, DimenRes.landingTabUnselectedText);
        selectedBgDrawable = ContextCompat.getDrawable(mContext, ResourceIds.landingTabSelectedBg);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setPadding(DimenUtils.dpToPx(28.0F), DimenUtils.dpToPx(5.0F),
                DimenUtils.dpToPx(28.0F), DimenUtils.dpToPx(5.0F));

        // Wrap-content params are set on the view itself; a parent that adds it with its own
        // params replaces them.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setTextColor(selectedTextColor);
            setBackground(selectedBgDrawable);
        } else {
            // A null background also removes any background given in XML or by the style, not just
            // the selected one.
            setTextColor(unSelectedTextColor);
            setBackground(null);
        }
    }
}
