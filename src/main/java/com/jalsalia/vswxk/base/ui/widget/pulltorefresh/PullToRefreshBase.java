package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout that wraps a refreshable view (list, scroll view, web view) between a header
 * and a footer. Pulling the header down past its height and releasing starts a refresh
 * (onPullDownToRefresh); pulling the footer up does the same for loading more
 * (onPullUpToRefresh), when pull-load is enabled. The header and footer are hidden by negative
 * padding and shown by scrolling this layout.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the user pulls the header down or the footer up far enough and releases. */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Reports each state change; direction is true for the header, false for the footer. */
    public interface OnStateChangeListener {
        void onStateChanged(ILoadingLayout.State state, boolean direction);
    }

    /** Drag distance is divided by this, so the header follows the finger at a slower pace. */
    private static final float OFFSET_RADIO = 2.5f;
    private static final int SCROLL_DURATION = 150;
    private static final int LOADING_HEIGHT_DP = 60;

    protected T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingView mHeaderLayout;
    private LoadingView mFooterLayout;
    private int mHeaderHeight;
    private int mFooterHeight;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mInterceptEventEnable = true;
    private boolean mIsHandledTouchEvent = false;
    private int mTouchSlop;
    private float mLastMotionY = -1;

    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;

    private OnRefreshListener<T> mRefreshListener;
    private OnStateChangeListener mStateChangeListener;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mFooterHeight = mHeaderHeight;

        mHeaderLayout = new LoadingView(context, true);
        mFooterLayout = new LoadingView(context, false);
        mRefreshableView = createRefreshableView(context, attrs);

        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
    }

    /** Creates the view that scrolls inside this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down moves the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its end, so a pull up moves the footer. */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The refreshable view takes the whole visible height; header and footer sit outside it.
        ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
        if (lp != null && lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && mFooterLayout != null;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
        mStateChangeListener = stateChangeListener;
    }

    protected OnRefreshListener<T> getOnRefreshListener() {
        return mRefreshListener;
    }

    public boolean isPullRefreshing() {
        return mPullDownState == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpState == ILoadingLayout.State.REFRESHING;
    }

    /** Ends a pull-down refresh: the header scrolls back out of sight. */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            setPullDownState(ILoadingLayout.State.RESET);
            mInterceptEventEnable = false;
            resetHeaderLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterceptEventEnable = true;
                    setPullDownState(ILoadingLayout.State.NONE);
                }
            }, SCROLL_DURATION);
        }
    }

    /** Ends a pull-up load: the footer scrolls back out of sight. */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            setPullUpState(ILoadingLayout.State.RESET);
            mInterceptEventEnable = false;
            resetFooterLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInterceptEventEnable = true;
                    setPullUpState(ILoadingLayout.State.NONE);
                }
            }, SCROLL_DURATION);
        }
    }

    /** Shows the header and starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        doPullRefreshing(0);
    }

    public void doPullRefreshing(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(-mHeaderHeight);
                startRefreshing();
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        setPullDownState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        setPullUpState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    protected void setPullDownState(ILoadingLayout.State state) {
        mPullDownState = state;
        mHeaderLayout.setState(state);
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChanged(state, true);
        }
    }

    protected void setPullUpState(ILoadingLayout.State state) {
        mPullUpState = state;
        mFooterLayout.setState(state);
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChanged(state, false);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mInterceptEventEnable) {
            return false;
        }
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - mLastMotionY;
                final float absDiff = Math.abs(deltaY);
                // A move counts as a pull only beyond the touch slop, or while a refresh shows.
                if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastMotionY = event.getY();
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY > 0.5f;
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        mIsHandledTouchEvent = Math.abs(getScrollY()) > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    if (isReadyForPullDown()) {
                        if (mPullRefreshEnabled && mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (isReadyForPullUp()) {
                        if (isPullLoadEnabled() && mPullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        final int oldScrollY = getScrollY();
        if (delta < 0 && (oldScrollY - delta) >= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (isPullRefreshEnabled() && !isPullRefreshing()) {
            setPullDownState(Math.abs(getScrollY()) > mHeaderHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void pullFooterLayout(float delta) {
        final int oldScrollY = getScrollY();
        if (delta > 0 && (oldScrollY - delta) <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (isPullLoadEnabled() && !isPullLoading()) {
            setPullUpState(Math.abs(getScrollY()) > mFooterHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void resetHeaderLayout() {
        final int scrollY = Math.abs(getScrollY());
        final boolean refreshing = isPullRefreshing();
        if (refreshing && scrollY <= mHeaderHeight) {
            smoothScrollTo(-mHeaderHeight);
            return;
        }
        smoothScrollTo(refreshing ? -mHeaderHeight : 0);
    }

    private void resetFooterLayout() {
        smoothScrollTo(isPullLoading() ? mFooterHeight : 0);
    }

    private void smoothScrollTo(int newScrollY) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int oldScrollY = getScrollY();
        if (oldScrollY == newScrollY) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(oldScrollY, newScrollY);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /** The header or footer: a progress circle and a hint that follows the pull state. */
    static class LoadingView extends FrameLayout {
        private final boolean header;
        private final ProgressBar progressBar;
        private final TextView hintView;

        LoadingView(Context context, boolean header) {
            super(context);
            this.header = header;
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
            content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
            hintView = new TextView(context);
            hintView.setPadding(size / 2, 0, 0, 0);
            content.addView(hintView);
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setState(ILoadingLayout.State.NONE);
        }

        void setState(ILoadingLayout.State state) {
            progressBar.setVisibility(state == ILoadingLayout.State.REFRESHING ? View.VISIBLE : View.GONE);
            switch (state) {
                case PULL_TO_REFRESH:
                    hintView.setText(header ? "Pull to refresh" : "Pull to load more");
                    break;
                case RELEASE_TO_REFRESH:
                    hintView.setText("Release to refresh");
                    break;
                case REFRESHING:
                    hintView.setText("Loading");
                    break;
                case NO_MORE_DATA:
                    hintView.setText("No more data");
                    break;
                default:
                    hintView.setText("");
                    break;
            }
        }
    }
}
