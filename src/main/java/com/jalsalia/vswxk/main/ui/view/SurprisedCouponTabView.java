/*
 * A tab label that puts a 14dp icon to the left of its text and swaps both icon and text color
 * whenever its selected state changes. Both icons are loaded once during construction and given
 * the same square bounds, so setSelected only has to pick one icon and one color.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class SurprisedCouponTabView extends AppCompatTextView {

    /**
     * Icon for the selected state; if the lookup returns null, no left icon is drawn.
     */
    private Drawable drawable;
    /**
     * Icon for the unselected state, loaded through an id taken from the color resource class.
     */
    private Drawable alphaDrawable;

    public SurprisedCouponTabView(Context context) {
        this(context, null);
    }
    public SurprisedCouponTabView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public SurprisedCouponTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds variant,
     * draws each drawable at the bounds it already has.
     */
    private void init(Context context){
        int iconSize = ScreenUtils.dpToPx(14);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, ResourceIds.coupon_tab_icon);
            if (drawable != null) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
        }
        if (alphaDrawable == null) {
            alphaDrawable = ContextCompat.getDrawable(context,ColorRes.coupon_tab_icon_alpha);
            if (alphaDrawable != null){
                alphaDrawable.setBounds(0,0,iconSize,iconSize);
            }
        }
        setCompoundDrawablePadding(ScreenUtils.dpToPx(5));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    /**
     * init attaches no icon, so the icon and the state color appear only once this method has been
     * called.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected){
            setCompoundDrawables(drawable, null, null, null);
            setTextColor(getContext().getResources().getColor(ColorRes.coupon_tab_text_selected));
        }else {
            setCompoundDrawables(alphaDrawable, null, null, null);
            setTextColor(getContext().getResources().getColor(ColorRes.coupon_tab_text_normal));
        }
    }
}
