package com.jalsalia.vswxk.base.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of the X lists: a hint text, a progress circle while loading (state 2;
 * 0 is normal, 1 is ready to load) and an optional image. hide/show collapse and restore it;
 * the bottom margin follows a pull up.
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;
    private ImageView mFootImage;
    private boolean mLoadMoreEnable = true;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density + 0.5f);
        content.setPadding(0, padding, 0, padding);
        int size = (int) (20 * density + 0.5f);
        mFootImage = new ImageView(context);
        mFootImage.setVisibility(View.GONE);
        content.addView(mFootImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        content.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
        mHintView = new TextView(context);
        mHintView.setPadding(size / 2, 0, 0, 0);
        content.addView(mHintView);
        mContentView = content;
        addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING && mLoadMoreEnable ? View.VISIBLE : View.GONE);
    }

    public void setHintText(String text) {
        mHintView.setText(text);
    }

    /** With load-more off the footer never shows loading. */
    public void setloadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (!enable) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setFootImageVisible(boolean visible) {
        mFootImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFooterColor(int colorResId) {
        setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
