/*
 * Extends RecyclerView with a pull-down refresh header, a load-more footer started by pulling up
 * or clicking, and extra header and footer rows that are handed to a HeaderWrapAdapter when
 * setAdapter runs. A RecycleScrollConverter registered at construction reports the visible range
 * into scrollInfo, which onTouchEvent, resetAll and the position getters read. Touch moves resize
 * the header by a damped drag distance. On release the header either holds at its full height
 * while refreshing or scrolls back to zero through a Scroller that computeScroll drives. Refresh
 * and load-more requests go to a ListViewListener, and the caller ends them with stopRefresh and
 * stopLoadMore.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.base.utils.DebugLog;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with a pull-to-refresh header and a load-more footer.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class XRecyclerView extends RecyclerView implements RecycleScrollConverter.ScrollCallback {

    // Footer bottom margin in pixels that must be exceeded to arm or start load-more: a margin of
    // 51 qualifies, 50 does not.
    private static final int PULL_LOAD_MORE_DELTA = 50; // when pull up >= 50px
    // Example: a 90 px downward drag grows the header by 90 / 1.8 = 50 px.
    private static final float OFFSET_RADIO = 1.8f; // drag distance is divided by this when pulling the header
    // 自动回滚到header的位置需要的一些静态常量
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    // 自动从 x到0 的回滚时间
    private final static int SCROLL_DURATION = 400;
    // 刷新及加载更多的回调
    private ListViewListener mListViewListener;
    // 标题栏需要的listener
    private TitleListener mTitleListener;
    // Optional listeners; each is null-checked before it is called.
    private MoveListener mMoveListener;
    private OnMoveEventListener mOnMoveListener;
    private OnScrollEndListener mOnScrollEndListener;
    // 允许下来刷新
    private boolean mEnablePullRefresh = true;
    // 是否正在刷新
    private boolean mPullRefreshing = false;
    //是否已经禁止来了touch事件的传递
    private boolean banTouchState = false;
    // 顶部视图
    private View topView;
    // 脚部视图
    private View mBottomFooterView;
    protected XListViewHeader mHeaderView;
    private RelativeLayout mHeaderViewContent;
    private XListViewFooter mFooterView;
    // Stays 0 until the header content has been laid out, so before that any open header counts as
    // pulled past its full height.
    private int mHeaderViewHeight; // header view content, use it to calculate
    // -1 means there is no previous y; onTouchEvent seeds it from the first event it sees, and
    // ACTION_UP and resetAll set it back.
    protected float mLastY = -1; // save event y
    protected float mTouchY = -1;
    protected boolean mMoveCallback = false;
    // True from startLoadMore until stopLoadMore or setPullLoadEnable(true); while it is set,
    // startLoadMore does not call onLoadMore again and updateFooterHeight leaves the footer state
    // alone.
    private boolean mPullLoading;
    protected boolean mEnablePullLoad;
    protected Scroller mScroller; // used for scroll back
    // Holds SCROLLBACK_HEADER or SCROLLBACK_FOOTER so computeScroll knows which view the running
    // Scroller animation belongs to; only the header value changes a view there.
    private int mScrollBack;
    private ArrayList<View> mHeaders;
    // Both lists start as the shared static empty list, which is already initialized because
    // statics load before instance fields. addHeaderView and addFooterView swap in a private list
    // before the first add, so those methods never add to the shared one.
    protected ArrayList<View> mFooters = mHeaders = EMPTY_INFO_LIST;
    private static final ArrayList<View> EMPTY_INFO_LIST = new ArrayList<>();
    // When false, the nested-scrolling overrides below skip RecyclerView's handling and report no
    // nested parent and no consumption.
    boolean isNestedEnable = true;
    // Visible range written by onScroll; getFirstVisiblePosition and getLastVisiblePosition return
    // these cached values rather than asking the layout manager.
    protected RecycleScrollConverter.ItemRange scrollInfo = new RecycleScrollConverter.ItemRange();
    /**
     * 刷新的handler
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListViewListener.onRefresh();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // 进行初始化
        addOnScrollListener(new RecycleScrollConverter(this));
        // Decelerating scroller that animates the header height in resetHeaderHeight and
        // autoRefresh; resetFooterHeight also starts it.
        mScroller = new Scroller(context, new DecelerateInterpolator());

        // A 1 px high topView wrapped in a LinearLayout becomes the first header row, ahead of the
        // pull-to-refresh header.
        LinearLayout parent = new LinearLayout(context);
        topView = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        topView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        parent.addView(topView);
        topView.setVisibility(VISIBLE);
        // Only records the view in mHeaders; it reaches the list when setAdapter receives a
        // HeaderWrapAdapter.
        addHeaderView(parent);

        // init header view
        mHeaderView = new XListViewHeader(context);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderViewContent = mHeaderView.findViewById(ResourceIds2.headerContent);
        // get real height
        mHeaderView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Stores the content height as the full header height that the refresh
                        // checks compare against.
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        addHeaderView(mHeaderView);

        // init footer view
        mFooterView = new XListViewFooter(context);
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.GONE);
            if (mHeaderView != null) {
                mHeaderView.setVisibility(View.GONE);

                // Collapses both the visible height and the layout height to zero so the header
                // row takes no space while hidden.
                mHeaderView.setVisiableHeight(0);
                ViewGroup.LayoutParams param = mHeaderView.getLayoutParams();
                if (param != null) {
                    param.height = 0;
                    mHeaderView.setLayoutParams(param);
                }
            }
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
            if (mHeaderView != null) {
                mHeaderView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams param = mHeaderView.getLayoutParams();
                if (param != null) {
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    mHeaderView.setLayoutParams(param);
                }
            }
        }
        // Rebinding makes the adapter lay out the header row again with its new height.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;

        // Disabling leaves mPullLoading as it was; enabling clears it so the next pull or click
        // can call onLoadMore again.
        if (!mEnablePullLoad) {
            mFooterView.setState(0);
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);

            // both "pull up" and "click" will invoke load more.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    // Unlike setPullLoadEnable(false), this only clears the flag and leaves the footer's
    // visibility, state and click handler untouched.
    public void disablePullLoadEnable() {
        mEnablePullLoad = false;
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Because mPullRefreshing is cleared first, resetHeaderHeight scrolls the header all the
        // way back to 0 instead of holding it at full height.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void setMoveListener(MoveListener moveListener){
        mMoveListener = moveListener;
    }
    public void setmTitleListener(TitleListener l){
        this.mTitleListener = l;
    }
    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        // Returns the footer to state 0 and lets the next startLoadMore call onLoadMore.
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    public void setShowHeadView(boolean show) {
        if (null == mHeaderView) {
            return;
        }
        if (show) {
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏顶部视图
     *
     * @param show
     */
    public void setShowTopView(boolean show) {
        if (null == topView) {
            return;
        }
        if (show) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置顶部填充视图的背景颜色
     *
     * @param color
     */
    public void setTopViewColor(int color) {
        // color is a resource id resolved through the context resources, not a packed ARGB value.
        if (null != topView) {
            topView.setBackgroundColor(topView.getContext().getResources().getColor(color));
        }
    }

    public void hideFooter() {
        if (null != mFooterView) {
            mFooterView.hide();
        }
    }

    // Duplicates are ignored. Views added after setAdapter do not reach the current adapter,
    // because only setAdapter copies this list into a HeaderWrapAdapter.
    public void addFooterView(View view) {
        if (mFooters.contains(view)) {
            return;
        }
        if (mFooters == EMPTY_INFO_LIST) {
            mFooters = new ArrayList<>();
        }
        mFooters.add(view);
    }

    // Same rules as addFooterView: duplicates are skipped and only the next setAdapter call passes
    // the view on.
    public void addHeaderView(View view) {
        if (mHeaders.contains(view)) {
            return;
        }
        if (mHeaders == EMPTY_INFO_LIST) {
            mHeaders = new ArrayList<>();
        }
        mHeaders.add(view);
    }

    // Only changes the stored list; an adapter that already received the view is not touched.
    public void removeFootView(View view) {
        mFooters.remove(view);
    }

    public void removeHeaderView(View view) {
        mHeaders.remove(view);
    }

    // Counts every stored header, including the topView wrapper and the pull-to-refresh header
    // added at construction, so it is at least 2 unless those are removed.
    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    /**
     * 更新底部视图的位置及状态
     *
     * @param delta
     */
    protected void updateFooterHeight(float delta) {
        // Example: a margin of 30 plus a 25 px pull gives 55, which is above 50, so the footer
        // goes to state 1; a total of 40 would put it back to 0. The margin is set even while
        // loading or with load-more disabled; only the state update is skipped then.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
                // more
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // A margin of 0 or less needs no animation; otherwise the scroll runs from the current
        // margin down to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    // ///////////////////////////////////////////
    // -- Header view and footer view
    // ///////////////////////////////////////////
    private void updateHeaderHeight(float delta) {
        // delta may be negative, which shrinks the header; setSelection(0) keeps position 0 in
        // view while it resizes.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        setSelection(0); // scroll to top each time
    }
    /**
     * 重置刷新视图的位置状态
     */
    public void resetHeaderHeight() {
        // Three outcomes: height 0 does nothing; while refreshing, a header at or below full
        // height stays as it is; otherwise it animates to full height when refreshing or to 0 when
        // not. Example: height 180 and full height 120 while refreshing gives startScroll(0, 180,
        // 0, -60), ending at 120; when not refreshing, dy is -180 and it ends at 0.
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        } else if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }
    // ///////////////////////////////////////////
    // -- Recycle adatper
    // ///////////////////////////////////////////
    @Override
    public void setAdapter(Adapter adapter) {
        // Extra rows are attached only to a HeaderWrapAdapter; any other adapter is set as is.
        // Each view gets a fresh view type. Headers go in insertion order (topView wrapper, pull
        // header, then custom ones). Footers go as custom ones, then the load-more footer, then
        // the bottom footer if addBottomFooterView ran first.
        if (adapter instanceof HeaderWrapAdapter) {
            final HeaderWrapAdapter mWrapAdapter = (HeaderWrapAdapter) adapter;
            for (View view : mHeaders) {
                mWrapAdapter.addHeaderView(view, mWrapAdapter.generateViewType());
            }
            for (View view : mFooters) {
                mWrapAdapter.addFooterView(view, mWrapAdapter.generateViewType());
            }
            mWrapAdapter.addFooterView(mFooterView, mWrapAdapter.generateViewType());
            if (mBottomFooterView != null) {
                mWrapAdapter.addFooterView(mBottomFooterView, mWrapAdapter.generateViewType());
            }
        }
        super.setAdapter(adapter);
    }
    // ///////////////////////////////////////////
    // -- On touch
    // ///////////////////////////////////////////
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int atc = ev.getAction();
        // Returning true in the branches below skips both the pull logic and super.onTouchEvent
        // for that event.
        if (banTouchState) {
            //如果已经禁止来了touch事件的传递，下面需要处理三种事件
            //点击，抬起，移动事件
            if (atc == MotionEvent.ACTION_UP) {
                //如果抬起事件，则不应该传递给父布局以及子view，否则自己和子view会处理该事件当做了点击事件。
                banTouchState = false;
                return true;
            } else if (atc == MotionEvent.ACTION_MOVE) {
                //如果是move事件，也不应该传递给父类和子view，父类和子view会解释为滑动事件。
                return true;
            } else if (atc == MotionEvent.ACTION_CANCEL) {
                //如果cancel事件，也不应传递给父类和子view。
                banTouchState = false;
                return true;
            } else {
                //如果是点击事件，需要交给子view处理，子view处理结束后，调用本类的down事件。
                //此时仍让控制流应传递给me
                banTouchState = false;
            }
        }
        // Covers gestures whose first event seen here is not ACTION_DOWN, so the first move
        // measures a delta of 0 instead of measuring from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY(); // save current y
        }

        boolean returnValue = false;
        RecycleScrollConverter.ItemRange range = scrollInfo;
        switch (atc) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mTouchY = ev.getRawY();
                mMoveCallback = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. It uses raw screen coordinates, so this
                // view's own scrolling does not change it.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header handling wins whenever pull refresh is on, the header row is attached,
                // and the header is already open or the drag is downward; an upward drag then
                // shrinks an open header. Title callbacks need start > 0. Near the bottom (end >
                // total - 3, for example end 18 of 20) onScrollUp always fires; otherwise the drag
                // must exceed 10 px either way, so moves within ±10 px fire nothing.
                if (isOnTop() && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0) && mEnablePullRefresh) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (range.end == range.total - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up: nothing to do here.
                } else if (mTitleListener != null && range.start > 0) {
                    //正常线程中，根据滑动来处理
                    if (range.end > range.total - 3) {
                    //当已经是底部的时候，不显示
                        mTitleListener.onScrollUp();
                    } else if (deltaY > 10) {
                        mTitleListener.onScrollUp();
                    } else if (deltaY < -10) {
                        mTitleListener.onScrollDown();
                    }
                }

                // These run on every handled move, whichever branch above was taken.
                if (mMoveListener != null) {
                    mMoveListener.onMove();
                }
                if (mOnMoveListener != null) {
                    mOnMoveListener.onMoveEvent(deltaY, ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastY = -1; // reset
                // Refresh needs the header pulled beyond its full laid-out height; releasing short
                // of that just scrolls it back. The load-more branch is checked only when position
                // 0 is not the first visible one.
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (!mPullRefreshing && mEnablePullRefresh
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        // The flag is set before onRefresh, so a listener that calls stopRefresh
                        // right away sees a running refresh and resets the header.
                        mPullRefreshing = true;
                        mHeaderView.setState(2);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == range.total - 1) {
                    // invoke load more.
                    if (!mPullLoading && mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            // CANCEL and any other action, such as an extra pointer going down, land in resetAll,
            // which may also start a refresh or load-more.
            default:
                resetAll();
                break;
        }

        // Exceptions from RecyclerView's own handling are logged and the event is reported as not
        // consumed.
        try {
            returnValue = super.onTouchEvent(ev);
        } catch (Exception e) {
            DebugLog.logError(XListView.class, "onTouchEvent error", e);
        }
        return returnValue;
    }

    // Like the ACTION_UP path, the refresh here starts only when the header was pulled past its
    // full height and no refresh is already running.
    protected void resetAll() {
        mLastY = -1; // reset
        // Unlike the ACTION_UP path, this tests header attachment instead of the first visible
        // position, and the load-more branch relies on startLoadMore's own guard to keep
        // onLoadMore from repeating.
        if (isOnTop()) {
            // invoke refresh
            if (!mPullRefreshing && mEnablePullRefresh
                    && mHeaderView.getVisiableHeight() > mHeaderViewHeight)
                startRefresh();
            resetHeaderHeight();
        } else if (scrollInfo.end == scrollInfo.total - 1) {
            // invoke load more.
            if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                startLoadMore();
            }
            resetFooterHeight();
        }
    }

    protected void startRefresh() {
        mPullRefreshing = true;
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
        mHeaderView.setState(2);
    }

    // Footer state goes to 2 on every call, but onLoadMore fires only on the first call until
    // stopLoadMore or setPullLoadEnable(true) clears mPullLoading. The footer click, the pull
    // release and onScroll all rely on this guard.
    public void startLoadMore() {
        mFooterView.setState(2);
        if (mListViewListener != null && !mPullLoading) {
            mListViewListener.onLoadMore();
        }
        mPullLoading = true;
    }

    // Reads the range cached by onScroll, so it reflects the last scroll callback rather than the
    // current layout.
    public int getFirstVisiblePosition() {
        return scrollInfo.start;
    }

    public XListViewFooter getFootView() {
        return mFooterView;
    }

    public int getLastVisiblePosition() {
        return scrollInfo.end;
    }

    /**
     * 获取当前屏幕显示的view
     *
     * @return
     */
    public List<View> getListItemsOnScreen() {
        // Snapshot of the attached children in child order, which may include header and footer
        // rows; a new list is built on each call.
        List<View> viewList = new ArrayList<>();
        for (int idx = 0, size = this.getChildCount(); idx < size; idx++) {
            viewList.add(this.getChildAt(idx));
        }
        return viewList;
    }
    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    // topView is created 1 px high, so while it is visible this returns 1 unless its params
    // change; negative size constants such as MATCH_PARENT clamp to 0.
    public int getTopViewHeight() {
        if (topView != null && topView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = topView.getLayoutParams();
            if (params != null) {
                return Math.max(params.height, 0);
            }
        }
        return 0;
    }

    public void setXListViewListener(ListViewListener l) {
        mListViewListener = l;
    }

    public boolean isPullLoding() {
        return mPullLoading;
    }

    @Override
    public void computeScroll() {
        // On each frame while the scroller runs, a header animation writes the current y as the
        // header height, and postInvalidate schedules the next frame until the scroll finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }

        super.computeScroll();
    }

    public void setFooterHintText(final String text) {
        if (null != mFooterView) {
            mFooterView.setHintText(text);
        }
    }

    public void setFooterHintTextAndShow(final String text) {
        if (null != mFooterView) {
            mFooterView.setHintText(text);
            mFooterView.show();
        }
        for (int i = 0; i < 10; i += 2) {
        }
    }

    // Jumps to the adapter position without animation; it does nothing while no layout manager is
    // set.
    public void setSelection(int index) {
        if (getLayoutManager() != null) {
            getLayoutManager().scrollToPosition(index);
        }
    }

    /**
     * 设置指定位置的item
     *
     * @param index
     */
    public void setSelection(int index, boolean isFromTop) {
        // Targets at or before the first visible position, or past the last, scroll by position. A
        // target already on screen scrolls by its child's top, taking child index = index - first.
        // Example: first 4, last 9, index 6 picks child 2 and scrolls by its top. isFromTop
        // selects the animated calls. Errors are logged, not thrown.
        try {
            int firstPos = getFirstVisiblePosition();
            int endPos = getLastVisiblePosition();
            if (index <= firstPos) {
                if (isFromTop) {
                    smoothScrollToPosition(index);
                } else {
                    scrollToPosition(index);
                }
            } else if (index <= endPos) {
                int itemIndex = index - firstPos;
                if (itemIndex >= 0 && null != getChildAt(itemIndex)) {
                    int position = getChildAt(itemIndex).getTop();
                    if(isFromTop){
                        smoothScrollBy(0,position);
                    }else{

                        scrollBy(0,position);
                    }
                }
            } else {
                if (isFromTop) {
                    smoothScrollToPosition(index);
                } else {
                    scrollToPosition(index);
                }
            }
        } catch (Exception e) {
            DebugLog.logDebug(XRecyclerView.class, e.getLocalizedMessage());
        }
    }
    public void autoRefresh() {
        mPullRefreshing = true;
        mScrollBack = SCROLLBACK_HEADER;
        // With a duration of 0, the next computeScroll sets the header straight to full height
        // plus 10 px. If the header was never laid out, mHeaderViewHeight is 0 and it opens only
        // 10 px. onRefresh follows 200 ms later through the handler.
        mScroller.startScroll(0, 0, 0, mHeaderViewHeight + 10, 0);

        if (mListViewListener != null) {
            handler.sendEmptyMessageDelayed(1, 200);
        }

        invalidate();
    }
    // 创建底部视图（只创建一次）
    public void addBottomFooterView() {
        try {
            // Inflated once and only held here; it joins the list as the last footer on the next
            // setAdapter call with a HeaderWrapAdapter, so call this first. Inflation errors,
            // including a root that is not a LinearLayout, are logged and leave the field null.
            if (null == mBottomFooterView) {
                mBottomFooterView = (LinearLayout) (LayoutInflater.from(getContext()).inflate(ResourceIds3.bottomFooterLayout, null));
            }
        } catch (Exception e) {
            DebugLog.logDebug(XRecyclerView.class, e.getLocalizedMessage());
        }
    }
    public void banTouch() {
        // Takes effect from the next touch event: moves are swallowed until another action
        // arrives, and UP or CANCEL are swallowed as well.
        this.banTouchState = true;
    }
    @Override
    public void onScroll(RecyclerView view, int first, int visibleCount, int total) {
        scrollInfo.start = first;
        scrollInfo.count = visibleCount;
        // end is inclusive: first 3 with 5 visible gives end 7, and with total 8 the last item
        // counts as visible for the load-more checks.
        scrollInfo.end = first + visibleCount - 1;
        scrollInfo.total = total;

        // 滚动到底部时加载更多
        if (mEnablePullLoad) {
            // startLoadMore is passed as the callback; its mPullLoading guard keeps repeated
            // scroll callbacks at the bottom from calling onLoadMore more than once per load.
            ViewUtils.isRvLoadMore(view, this::startLoadMore);
        }

    }
    @Override
    public void onScrollStateChanged(RecyclerView l, int s) {
        // On idle, onScrollEnd runs at once and onScrollUp runs 200 ms later, posted to this
        // view's message queue.
        if (s == SCROLL_STATE_IDLE) {
            if (null != mOnScrollEndListener) {
                mOnScrollEndListener.onScrollEnd();
            }
            // 停止滚动时显示标题栏
            if (null != mTitleListener) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTitleListener.onScrollUp();
                    }
                }, 200);
            }
        }
    }
    @Override
    public boolean startNestedScroll(int axes, int type) {
        // Each nested-scrolling override below follows this pattern: with nesting disabled it
        // returns false or does nothing, so parent views never receive this view's nested scroll
        // events.
        if (isNestedEnable) {
            return super.startNestedScroll(axes, type);
        } else {
            return false;
        }
    }
    @Override
    public void stopNestedScroll(int type) {
        if (isNestedEnable) {
            super.stopNestedScroll(type);
        }
    }
    @Override
    public boolean hasNestedScrollingParent(int type) {
        if (isNestedEnable) {
            return super.hasNestedScrollingParent(type);
        } else {
            return false;
        }
    }
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow, int type) {
        if (isNestedEnable) {
            return super.dispatchNestedScroll(dxConsumed,
                    dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
        } else {
            return false;
        }
    }
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow, int type) {
        if (isNestedEnable) {
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow,
                    type);
        } else {
            return false;
        }
    }

    /**
     * 头部视图是否已绑定到父控件
     */
    public boolean isOnTop() {
        // Tests attachment, not scroll offset: it is false whenever the header row's view is not a
        // child, for instance after it scrolls off and is removed, or when it was never handed to
        // an adapter.
        return mHeaderView.getParent() != null;
    }


    public boolean isNestedEnable() {
        return isNestedEnable;
    }

    public void setNestedEnable(boolean nestedEnable) {
        isNestedEnable = nestedEnable;
    }


    public void setOnMoveListener(OnMoveEventListener onMoveListener) {
        mOnMoveListener = onMoveListener;
    }
    public List<View> getHeaders() {
        return mHeaders;
    }

    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        mOnScrollEndListener = onScrollEndListener;
    }
    public interface OnScrollEndListener{
        public void onScrollEnd();
    }
    public interface ListViewListener {
        /**
         * 刷新监听
         */
        public void onRefresh();

        /**
         * 加载更多监听
         */
        public void onLoadMore();
    }
}
