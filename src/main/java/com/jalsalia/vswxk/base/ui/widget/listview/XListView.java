package com.jalsalia.vswxk.base.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Dragging the list down at its
 * top opens the header; released past the header height it calls onRefresh. With pull-load
 * enabled, the user's scroll reaching the last row or a tap on the footer calls onLoadMore; a
 * layout pass does not. stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Refresh and load-more callbacks. */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Drag distance is divided by this, so the header follows the finger at a slower pace. */
    private static final float OFFSET_RADIO = 1.8f;

    private float mLastY = -1;
    private XListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mHeaderVisible = true;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    private String mFooterHintText;
    private boolean mUserScroll;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density + 0.5f);

        // The header starts at height 0 and grows with the pull.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        int size = (int) (20 * density + 0.5f);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(size, size));
        mHeaderHint = new TextView(context);
        mHeaderHint.setPadding(size / 2, 0, 0, 0);
        content.addView(mHeaderHint);
        mHeaderContent = content;
        mHeaderView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeaderViewHeight));
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderProgress.setVisibility(View.GONE);
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        int footerPadding = (int) (12 * density + 0.5f);
        mFooterView.setPadding(0, footerPadding, 0, footerPadding);
        mFooterProgress = new ProgressBar(context);
        mFooterView.addView(mFooterProgress, new LinearLayout.LayoutParams(size, size));
        mFooterHint = new TextView(context);
        mFooterHint.setPadding(size / 2, 0, 0, 0);
        mFooterView.addView(mFooterHint);
        mFooterProgress.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        // The footer goes in once, as the last row, before the adapter is set.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(mFooterHintText);
            mFooterView.setVisibility(mFooterHintText == null || mFooterHintText.length() == 0 ? View.GONE : View.VISIBLE);
        } else {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(mFooterHintText);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    /** Shows or hides the refresh header row. */
    public void setHeaderViewVisible(boolean visible) {
        mHeaderVisible = visible;
        mHeaderView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The footer's hint; an empty text with pull-load off hides the footer. */
    public void setFooterHintText(String text) {
        mFooterHintText = text;
        mFooterHint.setText(text);
        if (!mEnablePullLoad) {
            mFooterView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** The footer's hint, with the footer shown or hidden as asked. */
    public void setFooterHintText(String text, boolean visible) {
        mFooterHintText = text;
        mFooterHint.setText(text);
        mFooterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Footer background and hint text colours. */
    public void setFooterViewBackGround(int backgroundColor, int textColor) {
        mFooterView.setBackgroundColor(backgroundColor);
        mFooterHint.setTextColor(textColor);
    }

    /** Footer background from a colour resource. */
    public void setFooterColor(int colorResId) {
        mFooterView.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(mFooterHintText);
        }
    }

    /** Shows the footer as loading and calls onLoadMore, unless a load is running. */
    public void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /** Position of the first row on screen (the refresh header counts as row 0). */
    public int getFirstVisibleItem() {
        return getFirstVisiblePosition();
    }

    /** Shows or hides the footer's hint text; the footer row itself stays as it is. */
    public void setVisibleFootHitView(boolean visible) {
        mFooterHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(XListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int height = Math.max(0, (int) delta + lp.height);
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
        if (mEnablePullRefresh && !mPullRefreshing) {
            mHeaderHint.setText(height > mHeaderViewHeight ? "Release to refresh" : "Pull to refresh");
        }
        setSelection(0);
    }

    public void resetHeaderHeight() {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int height = lp.height;
        if (height == 0) {
            return;
        }
        // While refreshing, the header stays open at its full height.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        lp.height = mPullRefreshing ? mHeaderViewHeight : 0;
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && mHeaderVisible && getFirstVisiblePosition() == 0
                        && (mHeaderView.getLayoutParams().height > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getLayoutParams().height > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("");
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A user's drag, and the fling it ends in, may start one load-more; a pull on a list whose
        // footer is already in view starts it too.
        mUserScroll = scrollState == SCROLL_STATE_TOUCH_SCROLL
                || (scrollState == SCROLL_STATE_FLING && mUserScroll);
        loadMoreAtFooter(getFirstVisiblePosition(), getChildCount(), getCount());
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadMoreAtFooter(firstVisibleItem, visibleItemCount, totalItemCount);
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * The user's drag or fling bringing the list's own rows to the footer loads more, once per drag;
     * a layout pass (no drag under way) doesn't, nor does a list of only its header and footer.
     */
    private void loadMoreAtFooter(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mUserScroll && mEnablePullLoad
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mUserScroll = false;
            startLoadMore();
        }
    }
}
