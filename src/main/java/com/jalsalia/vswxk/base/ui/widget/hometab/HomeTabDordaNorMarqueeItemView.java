/*
 * Inflates the badge layout but keeps only its type TextView, shown without a background, as a
 * plain single text item with no flip animation.
 */
package com.jalsalia.vswxk.base.ui.widget.hometab;

import res.Layouts;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeTabDordaNorMarqueeItemView extends FrameLayout {

    private TextView mTextView;

    public HomeTabDordaNorMarqueeItemView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTabDordaNorMarqueeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabDordaNorMarqueeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(Layouts.home_tab_badge_view, this);

        mTextView = (TextView) findViewById(ViewIds.tv_act_type);

        // Resource 0 clears the label's background.
        mTextView.setBackgroundResource(0);

    }

    /**
     * Guards against the layout lacking the view id, which leaves mTextView null.
     */
    public void setBadgeData(String actType) {
        if (mTextView != null) {
            mTextView.setText(actType);
        }
    }
}
