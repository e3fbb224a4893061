package com.jalsalia.vswxk.base.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.res2.ResourceIds2;

/**
 * The pull-to-refresh header of the X lists. Its visible height follows the pull
 * (setVisiableHeight); the content (ResourceIds2.headerContent) has the full header height, and
 * shows a progress circle while refreshing (state 2; 0 is normal, 1 is ready to refresh).
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.BOTTOM);
        RelativeLayout content = new RelativeLayout(context);
        content.setId(ResourceIds2.headerContent);
        mProgressBar = new ProgressBar(context);
        int size = (int) (24 * density + 0.5f);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(size, size);
        plp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(mProgressBar, plp);
        mProgressBar.setVisibility(View.INVISIBLE);
        mContainer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density + 0.5f)));
        addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        mState = state;
    }

    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return mContainer.getLayoutParams().height;
    }
}
