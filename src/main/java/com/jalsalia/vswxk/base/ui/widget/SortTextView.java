/*
 * A TextView that shows one of three sort icons to the right of its text, chosen by index. It
 * starts with index 0 in every constructor.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.DimenUtils;

public class SortTextView extends TextView {
    private int[] imgs = new int[]{ResourceIds.sortIconDefault, ResourceIds.sortIconAscending, ResourceIds.sortIconDescending};

    public SortTextView(Context context) {
        super(context);
        setTextDrawable(0);
    }

    public SortTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextDrawable(0);
    }

    public SortTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextDrawable(0);
    }


    /**
     * 设置右侧排序图标
     * @param state 图标下标
     */
    public void setTextDrawable(int state) {

        // An index of 3 or more is ignored and leaves the current icon in place. A negative index
        // reaches the array and throws.
        if (state < imgs.length) {
            Drawable drawable = getResources().getDrawable(imgs[state]);
            // setCompoundDrawables uses the drawable's bounds as given, so the icon size is fixed
            // here at 7 by 9 dp.
            drawable.setBounds(0, 0, DimenUtils.dpToPx(7f), DimenUtils.dpToPx(9f));
            setCompoundDrawables(null, null, drawable, null);
            setCompoundDrawablePadding(DimenUtils.dpToPx(7f));
        }
    }
}
