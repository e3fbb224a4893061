/*
 * A rounded text chip whose look follows its selected state, and which stamps the selection time
 * onto a preference category stored as its tag. init builds both backgrounds and both trailing
 * icons once and ends with setSelected(false). After that, every setSelected call only swaps
 * between these prebuilt drawables and updates the timestamp. The tag has to be set before
 * setSelected is called, or no timestamp is written.
 */
package com.jalsalia.vswxk.promotion.ui.view;

import res.Drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import baseres.BaseColors;

import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendModel;

public class Chip extends AppCompatTextView {
    private final Context mContext;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private Drawable selectedEndDrawable;
    private Drawable unselectedEndDrawable;

    public Chip(@NonNull Context context) {
        this(context, null);
    }

    public Chip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before init runs, because init and setSelected read the context for colors and
        // drawables.
        mContext = context;
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        GradientDrawable unselectedBackground = new GradientDrawable();
        unselectedBackground.setStroke(ScreenUtils.dpToPx(1),ContextCompat.getColor(mContext, BaseColors.chip_border));
        unselectedBackground.setCornerRadius(ScreenUtils.dpToPx(15));
        unselectedBackground.setColor(ContextCompat.getColor(mContext, BaseColors.chip_background));
        unselectedDrawable = unselectedBackground;

        // Shows the unselected background right away; setSelected(false) at the end of init
        // applies it again along with the text color and the trailing icon.
        setBackground(unselectedDrawable);
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setCornerRadius(ScreenUtils.dpToPx(15));
        selectedBackground.setColor(ContextCompat.getColor(mContext, BaseColors.chip_highlight));
        selectedDrawable = selectedBackground;
        setCompoundDrawablePadding(ScreenUtils.dpToPx(10));
        selectedEndDrawable = ContextCompat.getDrawable(mContext, Drawables.ic_chip_selected);
        // setCompoundDrawables draws a drawable at its current bounds, so both icons need explicit
        // 10dp bounds or they would not show.
        selectedEndDrawable.setBounds(0,0,ScreenUtils.dpToPx(10),ScreenUtils.dpToPx(10));
        unselectedEndDrawable = ContextCompat.getDrawable(mContext, Drawables.ic_chip_unselected);
        unselectedEndDrawable.setBounds(0,0,ScreenUtils.dpToPx(10),ScreenUtils.dpToPx(10));
        setPadding(ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(5));
        // No tag is set during construction, so this first call changes only the look and never
        // touches a category.
        setSelected(false);
    }
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only a PreferenceCategory tag is stamped; a null tag or any other tag type leaves
        // category null and skips the timestamp update.
        DiscoveryRecommendModel.PreferenceCategory category = getTag() instanceof DiscoveryRecommendModel.PreferenceCategory ? (DiscoveryRecommendModel.PreferenceCategory)getTag() : null;
        if (selected) {
            setTextColor(ContextCompat.getColor(mContext, BaseColors.chip_selected_text));
            setBackground(selectedDrawable);
            setCompoundDrawables(null, null,selectedEndDrawable,null);
            if(category != null){
                // Records the selection moment in epoch milliseconds, so later selections carry
                // larger values.
                category.set_timeStamp(System.currentTimeMillis());
            }
        } else {
            setTextColor(ContextCompat.getColor(mContext, BaseColors.chip_highlight));
            setBackground(unselectedDrawable);
            setCompoundDrawables(null, null,unselectedEndDrawable,null);
            if(category != null){
                // Zero marks the category as not selected.
                category.set_timeStamp(0L);
            }
        }
    }
}
