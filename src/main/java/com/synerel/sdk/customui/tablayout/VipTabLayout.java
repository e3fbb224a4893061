/*
 * A horizontally scrolling tab bar that keeps one row of tab views inside an inner LinearLayout
 * (TabStrip) and paints a selection indicator under them. Tabs come from a TabAdapter, either
 * through a ViewPager's adapter (setupWithViewPager) or through a fragment list handed to
 * TabFragmentManager (setupWithFragment). Every selection goes through setTabSelectedImpl, which
 * animates the indicator, posts a scroll that brings the tab into view, swaps the selected state
 * on the old and new tab, and then notifies the registered TabSelectedListeners. The internal
 * mTabSelectListener turns those notifications into ViewPager page changes. In the other
 * direction, TabPageChangeListener drags the indicator while pages scroll and selects the tab when
 * a page is chosen, and PagerAdapterObserver rebuilds all tabs whenever the adapter reports a
 * change.
 */
package com.synerel.sdk.customui.tablayout;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.ids.AttrResIds;
import app.res.ids.TextResIds;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.customui.tablayout.widget.VipTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll view's only child is mTabStrip; most fields are styling values read once from
 * attributes in the constructor and then consulted by TabStrip on each draw.
 */
public class VipTabLayout extends HorizontalScrollView {
    /**
     * 标签风格：自适应
     */
    public static int TAB_MODE_FIXED = 10;
    /**
     * 标签风格：平铺
     */
    public static int TAB_MODE_SCROLLABLE = 11;

    /**
     * scrollToTab centres the selected tab in the viewport.
     */
    public static int TAB_LOCATION_CENTER = 20;
    /**
     * scrollToTab aligns the left edge of the tab before the selected one with the viewport's left
     * edge, so the selected tab appears second.
     */
    public static int TAB_LOCATION_SECOND = 21;

    /**
     * With two or more colours, the bar indicator is painted as a horizontal LinearGradient
     * instead of the solid mColorIndicator; it is not used in drawable mode.
     */
    private int[] mGradientColor;
    protected Context mContext;
    private ViewPager mViewPager;
    private VipTabView mSelectedTab;
    private int mLocationMode;
    private int mTabMode;
    private int mPageLimit = 1;
    /**
     * setupWithFragment hides the layout when the fragment list is shorter than this, e.g. 3
     * fragments against the default 4 gives GONE.
     */
    private int mMinTabSize = 4;
    private int mDefaultIndex = 0;

    /**
     * 标签栏
     */
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    /**
     * Any non-zero value makes onDraw use drawRoundRect with this radius on both axes.
     */
    private float mIndicatorCorners;
    private int mColorIndicator;
    /**
     * After the constructor this is only ever Gravity.FILL (full strip height) or Gravity.BOTTOM
     * (a bar of mIndicatorHeight at the bottom).
     */
    private int mIndicatorGravity;
    /**
     * Applied only to the first tab, and only when positive; mMarginRight likewise applies only to
     * the last tab.
     */
    private int mMarginLeft;
    private int mMarginRight;
    /**
     * Used as the top margin of each tab in scrollable mode; fixed mode resets all margins to 0.
     */
    private int mTabMargin;
    /**
     * The default is ViewGroup.LayoutParams.WRAP_CONTENT, so in scrollable mode tabs size to their
     * content unless a width attribute is given.
     */
    private int mTabWidth;
    /**
     * 标签栏的选中图
     */
    private Drawable mIndicatorBackgroundDrawable;

    private TabStrip mTabStrip;
    /**
     * Listeners are notified in registration order; the internal mTabSelectListener is one of them
     * once setupWithViewPager has run.
     */
    private List<TabSelectedListener> mTabSelectedListeners;
    private TabPageChangeListener mTabPageChangeListener;
    private PagerAdapter mPagerAdapter;
    /**
     * Created once, then re-registered on whichever adapter setPagerAdapter receives.
     */
    private DataSetObserver mPagerAdapterObserver;
    private TabClickListener tabClickListener;
    private TabFragmentManager mTabFragmentManager;
    /**
     * Switches the bar to a 50-unit inset on each side and a fixed vertical position; it is read
     * on every draw, so a change shows on the next redraw.
     */
    private boolean isAutoListStyle = false;
    /**
     * 是否关闭viewpager切换页面的动画
     */
    private boolean closePagerAnim = false;

    public VipTabLayout(Context context) {
        this(context, null);
    }

    public VipTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The strip is created here but only added as a child in onFinishInflate or
     * onAttachedToWindow, so tab indices are meaningful only after one of those has run.
     */
    public VipTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTabSelectedListeners = new ArrayList<>();
        // Each value falls back to a default when the attribute is absent; the indicator height
        // defaults to 3.0F passed through AndroidUtils.dipToPxContext.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrResIds.tabLayout);
        mColorIndicator = a.getColor(AttrResIds.tabLayoutIndicatorColor, context.getResources().getColor(TextResIds.defaultIndicatorColor));
        mIndicatorHeight = (int) a.getDimension(AttrResIds.tabLayoutIndicatorHeight, AndroidUtils.dipToPxContext(mContext, 3.0F));
        mIndicatorWidth = (int) a.getDimension(AttrResIds.tabLayoutIndicatorWidth, 0);
        mIndicatorCorners = a.getDimension(AttrResIds.tabLayoutIndicatorCorners, 0);
        mIndicatorGravity = a.getInteger(AttrResIds.tabLayoutIndicatorGravity, Gravity.FILL);
        mMarginLeft = (int) a.getDimension(AttrResIds.tabLayoutMarginLeft, 0);
        mMarginRight = (int) a.getDimension(AttrResIds.tabLayoutMarginRight, 0);
        mLocationMode = a.getInteger(AttrResIds.tabLayoutLocationMode, TAB_LOCATION_CENTER);
        //指示器只支持Gravity.FILL和Gravity.BOTTOM两种位置
        if (mIndicatorGravity == Gravity.FILL) {
            mIndicatorGravity = Gravity.FILL;
        } else {
            // Any other value, such as Gravity.TOP or Gravity.CENTER, is drawn at the bottom.
            mIndicatorGravity = Gravity.BOTTOM;
        }
        mTabMode = a.getInteger(AttrResIds.tabLayoutTabMode, TAB_MODE_FIXED);
        // getDimension returns the float default unchanged, so the int cast keeps WRAP_CONTENT's
        // negative constant and LayoutParams still treats it as wrap.
        mTabWidth = (int) a.getDimension(AttrResIds.tabLayoutTabWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        a.recycle();
        // mIndicatorBackgroundDrawable has not been assigned yet, so the strip starts in bar mode
        // until setIndicatorBackgroundDrawable supplies a drawable.
        mTabStrip = new TabStrip(mContext, mIndicatorBackgroundDrawable);
    }

    /**
     * Only affects later setupWithFragment calls made with setVisibility true.
     */
    public void setMinTabSize(int size) {
        mMinTabSize = size;
    }

    /**
     * FrameLayout.LayoutParams match the scroll view's FrameLayout base; MATCH_PARENT height lets
     * the indicator use the full bar height.
     */
    private void initTabStrip() {
        addView(mTabStrip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * fillViewport is a property of the whole scroll view, so it is set again for each tab added;
     * fixed mode needs it so the strip stretches to the viewport and the weights have width to
     * share (4 tabs in 400 px give 100 px each). Any other mode value leaves the
     * WRAP_CONTENT/MATCH_PARENT params untouched.
     */
    private void initTabWithMode(LinearLayout.LayoutParams lp) {
        if (mTabMode == TAB_MODE_FIXED) {//自适应
            lp.width = 0;
            lp.weight = 1;
            lp.setMargins(0, 0, 0, 0);
            setFillViewport(true);
        } else if (mTabMode == TAB_MODE_SCROLLABLE) {//平铺
            lp.width = mTabWidth;
            lp.weight = 0;
            lp.setMargins(0, mTabMargin, 0, 0);
            setFillViewport(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            removeAllViews();
        }
        initTabStrip();
    }

    @Override
    protected void onAttachedToWindow() {
        // Covers layouts created in code, where onFinishInflate never runs; the parent check stops
        // the strip from being added a second time.
        super.onAttachedToWindow();
        if (mTabStrip.getParent() == null) {
            initTabStrip();
        }
    }

    /**
     * The three dispatch helpers call every listener by index, in the order they were added.
     */
    private void dispatchTabReselected(@NonNull VipTabView view, final int position) {
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            mTabSelectedListeners.get(i).onTabReselected(view, position);
        }
    }

    private void dispatchTabSelected(@NonNull VipTabView view, final int position, final Intent intent, boolean autoScroll) {
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            mTabSelectedListeners.get(i).onTabSelected(view, position, intent, autoScroll);
        }
    }

    private void dispatchTabUnselected(@NonNull VipTabView view, final int position) {
        for (int i = 0; i < mTabSelectedListeners.size(); i++) {
            mTabSelectedListeners.get(i).onTabUnselected(view, position);
        }
    }

    /**
     * Null is ignored; the same listener added twice stays in the list twice and is notified
     * twice.
     */
    public void addOnTabSelectedListener(TabSelectedListener listener) {
        if (null != listener) {
            mTabSelectedListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeOnTabSelectedListener(TabSelectedListener listener) {
        if (null != listener) {
            mTabSelectedListeners.remove(listener);
        }
    }

    public void removeAllTabSelectedListener() {
        mTabSelectedListeners.clear();
    }

    /**
     * Reached only from PagerAdapterObserver, which is registered in setupWithViewPager after
     * mViewPager is assigned, so mViewPager is set here.
     */
    private void populateFromPagerAdapter() {
        populateFromPagerAdapter(mViewPager.getCurrentItem());
    }

    /**
     * Rebuilds every tab from the adapter and then selects defaultIndex. The adapter must
     * implement TabAdapter, otherwise IllegalArgumentException is thrown after the old tabs are
     * already gone.
     */
    private void populateFromPagerAdapter(int defaultIndex) {
        removeAllTabs();
        if (null != mPagerAdapter) {
            final int adapterCount = mPagerAdapter.getCount();
            if (mPagerAdapter instanceof TabAdapter) {
                addTabView((TabAdapter) mPagerAdapter);
            } else {
                throw new IllegalArgumentException("PagerAdapter does not instanceof  TabViewAdapter");
            }
            // removeAllTabs cleared mSelectedTab, so the selected position is -1 and any index
            // from 0 to tab count minus 1 is selected with autoScroll true; with 3 tabs, an index
            // of 5 or -1 selects nothing.
            if (null != mViewPager && adapterCount > 0 && defaultIndex != getSelectedTabPosition() && defaultIndex < getTabCount()) {
                setTabSelectedImpl(defaultIndex, true, true, true, null);
            }
        }
    }

    /**
     * index and count only decide the edge margins; throws IllegalStateException for a null view.
     */
    public void addTab(VipTabView tabView, final int index, final int count) {
        if (tabView == null) {
            throw new IllegalStateException("tabview can't be null");
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initTabWithMode(lp);
        // With count 1 the single tab is both first and last, so it gets both margins.
        if (index == 0 && mMarginLeft > 0) {
            lp.leftMargin = mMarginLeft;
        }
        if (index == count - 1 && mMarginRight > 0) {
            lp.rightMargin = mMarginRight;
        }
        mTabStrip.addView(tabView, lp);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time instead of captured, so it stays correct
                // if tabs are removed or reordered later. The click listener runs before the
                // selection.
                int position = mTabStrip.indexOfChild(v);
                setTabClicked(v, position);
                setTabSelected(position);
            }
        });
    }

    /**
     * Clears existing tabs first; getCount is read on every pass, both for the loop bound and for
     * the last-tab margin.
     */
    public void addTabView(TabAdapter adapter) {
        removeAllTabs();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(adapter.getTabView(i), i, adapter.getCount());
            }
        }
    }

    /**
     * Only the selection reference is cleared; the indicator edges keep their old coordinates
     * until the next move or reset.
     */
    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        mSelectedTab = null;
    }

    /**
     * Returns null for an index outside the strip, since ViewGroup.getChildAt returns null out of
     * range.
     */
    public VipTabView getTabAt(int position) {
        return (VipTabView) mTabStrip.getChildAt(position);
    }

    protected void setTabClicked(View view, int position) {
        if (null != this.tabClickListener) {
            this.tabClickListener.onTabClicked(view, position);
        }
    }

    /**
     * 设置底部的指示器位置
     *
     * @param position
     */
    public void setTabSelected(int position) {
        // All four public overloads move the indicator and differ only in the intent and the
        // autoScroll flag passed on to listeners.
        setTabSelectedImpl(position, true, true, false, null);
    }

    public void setTabSelected(int position, Intent intent) {
        setTabSelectedImpl(position, true, true, false, intent);
    }

    public void setTabSelected(int position, boolean autoScroll) {
        setTabSelectedImpl(position, true, true, autoScroll, null);
    }

    public void setTabSelected(int position, Intent intent, boolean autoScroll) {
        setTabSelectedImpl(position, true, true, autoScroll, intent);
    }


    /**
     * If the tab at position is already selected, only a reselect is dispatched, and nothing
     * happens when both are null. Otherwise position must index an existing tab, because curTab is
     * dereferenced. Unselect is dispatched before select, using the old tab's current index.
     */
    private void setTabSelectedImpl(final int position, boolean moveIndicate, boolean changePager, final boolean autoScroll, final Intent intent) {
        final VipTabView oldSelectedTab = mSelectedTab;
        final VipTabView curTab = getTabAt(position);
        if (oldSelectedTab == curTab) {
            if (oldSelectedTab != null) {
                dispatchTabReselected(curTab, position);
            }
        } else {
            // Must run before mSelectedTab changes: moveIndicatorWithAnimator compares the target
            // with getSelectedTabPosition to choose the animation direction.
            if (moveIndicate) {
                mTabStrip.moveIndicatorWithAnimator(position);
            }

            // Posted so the scroll uses child positions after the pending layout, for example
            // right after tabs were rebuilt.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToTab(position);
                }
            });
            if (mSelectedTab != null) {
                mSelectedTab.setTabSelected(false);
            }
            curTab.setTabSelected(true);
            mSelectedTab = curTab;
            if (oldSelectedTab != null) {
                dispatchTabUnselected(oldSelectedTab, getTabPosition(oldSelectedTab));
            }

            dispatchTabSelected(curTab, position, intent, autoScroll);
        }
    }

    /**
     * Passes -1 as the default index.
     */
    public void setupWithFragment(FragmentManager fragmentManager, int containerId, List<Fragment> fragments, TabAdapter tabViewAdapter, boolean setVisibility) {
        setupWithFragment(fragmentManager, containerId, fragments, tabViewAdapter, setVisibility, -1);
    }

    /**
     * Releases any previous fragment manager and resets scroll and indicator edges, so nothing
     * animates from the coordinates of the old tabs. A right edge of 0 makes onDraw recompute the
     * edges from a tab.
     */
    public void setupWithFragment(FragmentManager fragmentManager, int containerId, List<Fragment> fragments, TabAdapter tabViewAdapter, boolean setVisibility, int defaultIndex) {
        if (mTabFragmentManager != null) {
            mTabFragmentManager.release();
            try {
                scrollTo(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != mTabStrip) {
            mTabStrip.mIndicatorLeftX = 0;
            mTabStrip.mIndicatorRightX = 0;
        }
        addTabView(tabViewAdapter);
        mTabFragmentManager = new TabFragmentManager(fragmentManager, containerId, fragments, this, defaultIndex);
        if (setVisibility) {
            // Visible only with at least mMinTabSize fragments; a null or empty list hides the
            // bar.
            if (fragments != null && !fragments.isEmpty() && fragments.size() >= mMinTabSize) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Selects page 0 after setup; the next overload keeps indicator suppression and count-based
     * visibility off.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean setVisibility, boolean closeAnimation) {
        setupWithViewPager(viewPager, setVisibility, closeAnimation, 0);
    }

    public void setupWithViewPager(ViewPager viewPager, boolean setVisibility, boolean closeAnimation, int defaultIndex) {
        setupWithViewPager(viewPager, setVisibility, closeAnimation, defaultIndex, false, false);
    }

    /**
     * Detaches the page listener from any previous pager, checks the new pager and its adapter
     * (throwing IllegalArgumentException otherwise), attaches listeners, rebuilds the tabs through
     * setPagerAdapter, applies visibility and then re-syncs the indicator. mDefaultIndex and
     * closePagerAnim are updated before the checks.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean setVisibility, boolean closeAnimation, int defaultIndex, boolean indicatorSuppressed, boolean setVisibilityByCount) {
        mDefaultIndex = defaultIndex;
        if (null != this.mViewPager && null != mTabPageChangeListener) {
            this.mViewPager.removeOnPageChangeListener(mTabPageChangeListener);
        }
        this.closePagerAnim = closeAnimation;
        PagerAdapter pagerAdapter;
        if (null != viewPager) {
            pagerAdapter = viewPager.getAdapter();
            if (null == pagerAdapter) {
                throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
            }
        } else {
            throw new IllegalArgumentException("ViewPager is null");
        }

        this.mViewPager = viewPager;
        if (null == mTabPageChangeListener) {
            mTabPageChangeListener = new TabPageChangeListener();
        }
        mTabPageChangeListener.setIndicatorSuppressed(indicatorSuppressed);
        viewPager.addOnPageChangeListener(mTabPageChangeListener);
        // Removing before adding keeps exactly one copy of the internal listener across repeated
        // setups and moves it to the end of the list.
        removeOnTabSelectedListener(mTabSelectListener);
        addOnTabSelectedListener(mTabSelectListener);
        setPagerAdapter(pagerAdapter, true, defaultIndex);
        if (setVisibility) {
            int adapterCount = mPagerAdapter.getCount();
            // With count-based visibility one page is enough to show the bar; by default it needs
            // at least two, so a single page gives GONE.
            if (setVisibilityByCount) {
                if (adapterCount < 1) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            } else {//默认情况需要超过1个fragment才显示tabLayout
                if (adapterCount > 1) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }

        }
        // After layout, snaps the indicator to the selected tab's real bounds without animation,
        // since the selection made during populate may have run before the children had positions.
        post(new Runnable() {
            @Override
            public void run() {
                mTabStrip.updateIndicatorX();
                invalidate();
            }
        });

    }

    /**
     * Drives the pager from tab selection. It is also invoked when the pager itself selected the
     * page, in which case setCurrentItem targets the page that is already current.
     */
    TabSelectedListener mTabSelectListener = new TabSelectedListener() {
        @Override
        public void onTabSelected(VipTabView tabView, int position, Intent intent, boolean fromUser) {
            if (mViewPager != null && null != mViewPager.getAdapter() && mViewPager.getAdapter().getCount() >= position) {
                // closePagerAnim, set at setup, makes the pager jump without a smooth scroll.
                if (closePagerAnim) {
                    mViewPager.setCurrentItem(position, false);
                } else {
                    mViewPager.setCurrentItem(position);
                }

            }
        }

        @Override
        public void onTabUnselected(VipTabView tabView, int pos) {

        }

        @Override
        public void onTabReselected(VipTabView tabView, int pos) {

        }
    };

    /**
     * 设置viewpager
     *
     * @param pagerAdapter           viewpager适配器
     * @param addObserverToAdapter   观察者
     * @param curIndecatorGravityTop 当前指示器的选中位置
     */
    private void setPagerAdapter(@Nullable PagerAdapter pagerAdapter, boolean addObserverToAdapter, int curIndecatorGravityTop) {
        if (null != mPagerAdapter && null != mPagerAdapterObserver) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = pagerAdapter;
        if (addObserverToAdapter && null != pagerAdapter) {
            if (null == mPagerAdapterObserver) {
                mPagerAdapterObserver = new PagerAdapterObserver();
            }
            pagerAdapter.registerDataSetObserver(mPagerAdapterObserver);
        }

        populateFromPagerAdapter(curIndecatorGravityTop);
    }

    /**
     * Returns -1 when no tab is selected, for example right after removeAllTabs.
     */
    public int getSelectedTabPosition() {
        return getTabPosition(mSelectedTab);
    }

    /**
     * null gives -1, but a tab that is not in the strip gives 0, the same as the first tab.
     */
    public int getTabPosition(VipTabView tab) {
        if (tab == null) {
            return -1;
        } else {
            int pos = mTabStrip.indexOfChild(tab);
            return pos == -1 ? 0 : pos;
        }
    }

    public int getTabCount() {
        return mTabStrip.getChildCount();
    }

    /**
     * Exposes the strip itself; views added to it directly do not get the click handling set up in
     * addTab.
     */
    public LinearLayout getTabView() {
        return mTabStrip;
    }

    /**
     * Both fragment getters return -1 or null until setupWithFragment has created a manager.
     */
    public int getCurrentPosition() {
        return mTabFragmentManager != null ? mTabFragmentManager.getCurrentPosition() : -1;
    }

    public Fragment getCurrentFragment() {
        return mTabFragmentManager == null ? null : mTabFragmentManager.getCurrentFragment();
    }

    /**
     * Holds the tab views and paints the indicator between mIndicatorLeftX and mIndicatorRightX in
     * strip coordinates, either as a drawable behind the tabs or as a coloured bar.
     */
    private class TabStrip extends LinearLayout {
        /**
         * Left and right edges are read and written by onDraw, the animators, page-scroll tracking
         * and setupWithFragment's reset; mIndicatorY and mIndicatorBottomY hold the top and
         * bottom.
         */
        private float mIndicatorLeftX;
        private float mIndicatorY;
        private float mIndicatorRightX;
        private float mIndicatorBottomY;
        private RectF mIndicatorRect;
        private Paint mIndicatorPaint;
        private int mLastWidth;
        /**
         * Kept so that a running animation can be ended before a new one starts.
         */
        private AnimatorSet mIndicatorAnimatorSet;//支持多动画集合的动画类
        private Drawable mIndicatorBackgroundDrawable;

        /**
         * setWillNotDraw(false) is required because a ViewGroup skips onDraw by default, and the
         * indicator is painted there.
         */
        public TabStrip(Context context, Drawable mTabSelector) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            setClipChildren(false);
            mIndicatorPaint = new Paint();
            mIndicatorPaint.setAntiAlias(true);
            mIndicatorGravity = mIndicatorGravity == 0 ? Gravity.LEFT : mIndicatorGravity;
            mIndicatorRect = new RectF();
            mIndicatorBackgroundDrawable = mTabSelector;
            // Vertical bounds need the laid-out height, so they are computed in a posted runnable.
            setIndicatorGravity();
        }

        public void setIndicatorBackgroundDrawable(Drawable drawable) {
            mIndicatorBackgroundDrawable = drawable;
            setIndicatorGravity();
        }

        /**
         * 根据页面偏移计算指示器的左右位置
         *
         * @param mIndicatorY
         */
        private void calcIndicatorY(float mIndicatorY) {
            View curView = getChildAt((int) Math.floor(mIndicatorY));
            if (null == curView) {
                return;
            }
            // On the last tab there is no next tab, and a value whose ceiling is 0, such as
            // exactly 0.0, snaps straight to the current tab's bounds.
            if (Math.floor(mIndicatorY) == getChildCount() - 1 || Math.ceil(mIndicatorY) == 0) {
                mIndicatorLeftX = curView.getLeft();
                mIndicatorRightX = curView.getRight();
                return;
            } else {
                View nextView = getChildAt((int) Math.floor(mIndicatorY) + 1);
                if (null == nextView) {
                    return;
                }
                mIndicatorLeftX = curView.getLeft() + (nextView.getLeft() - curView.getLeft()) * (mIndicatorY - (int) Math.floor(mIndicatorY));
                mIndicatorRightX = curView.getRight() + (nextView.getRight() - curView.getRight()) * (mIndicatorY - (int) Math.floor(mIndicatorY));
                return;
            }
        }

        /**
         * With no selection the position is -1, getChildAt returns null and the edges stay
         * unchanged.
         */
        private void updateIndicatorX() {
            int position = getSelectedTabPosition();
            if (getChildCount() > position) {
                View childAt = getChildAt(position);
                if (childAt != null) {
                    mIndicatorLeftX = childAt.getLeft();
                    mIndicatorRightX = childAt.getRight();
                }
            }
        }

        /**
         * Used while the pager is dragged: no animation, just new edges and a redraw each scroll
         * callback.
         */
        protected void moveIndicator(float mIndicatorGravityTop) {
            calcIndicatorY(mIndicatorGravityTop);
            invalidate();
        }

        /**
         * @param position 当前指示器的位置
         */
        protected void moveIndicatorWithAnimator(int position) {
            final int diff = position - getSelectedTabPosition();

            float target2MoveLeft = 0;
            float target2MoveRight = 0;
            View childView = getChildAt(position);
            View srcChildView = getChildAt(getSelectedTabPosition());
            if (childView != null) {
                target2MoveLeft = childView.getLeft();
                target2MoveRight = childView.getRight();
            }
            // Already at the target, so nothing is started and no scale callback is made.
            if (mIndicatorLeftX == target2MoveLeft && mIndicatorRightX == target2MoveRight)
                return;

            // end() jumps the running animation to its final values, so the new one starts from
            // settled edges instead of from mid-flight.
            if (mIndicatorAnimatorSet != null && mIndicatorAnimatorSet.isRunning()) {
                mIndicatorAnimatorSet.end();
            }

            // Drawable mode keeps the current width and slides both edges together over 100 ms,
            // driven by the leading edge.
            if (mIndicatorBackgroundDrawable != null) {//有缩放动画
                float indicatorWidth = mIndicatorRightX - mIndicatorLeftX;//计算指示区域宽度
                final float distance = indicatorWidth;//指示区域宽度保持不变
                final float tempRight = target2MoveRight;
                final float tempLeft = target2MoveLeft;
                ValueAnimator animator = null;
                if (diff > 0) {
                    animator = ValueAnimator.ofFloat(mIndicatorRightX, target2MoveRight).setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // The ratio passed to scaleView is the leading edge over its target,
                            // e.g. a right edge moving from 200 to 400 gives 0.5 at the start and
                            // 1.0 at the end.
                            mIndicatorRightX = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            mIndicatorLeftX = mIndicatorRightX - distance;
                            if (childView instanceof VipTabView) {
                                ((VipTabView) childView).scaleView(true, mIndicatorRightX / tempRight);
                            }
                            if (srcChildView instanceof VipTabView) {
                                ((VipTabView) srcChildView).scaleView(false, mIndicatorRightX / tempRight);
                            }
                            invalidate();
                        }
                    });
                } else if (diff < 0) {
                    animator = ValueAnimator.ofFloat(mIndicatorLeftX, target2MoveLeft).setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mIndicatorLeftX = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            mIndicatorRightX = mIndicatorLeftX + distance;
                            // A target left edge of 0 (the first tab flush left) would divide by
                            // zero, so the right edge gives the ratio instead.
                            float ratio = tempLeft != 0 ? mIndicatorLeftX / tempLeft : mIndicatorRightX / tempRight;
                            if (childView instanceof VipTabView) {
                                ((VipTabView) childView).scaleView(true, ratio);
                            }
                            if (srcChildView instanceof VipTabView) {
                                ((VipTabView) srcChildView).scaleView(false, ratio);
                            }
                            invalidate();
                        }
                    });
                }
                if (animator != null) {
                    mIndicatorAnimatorSet = new AnimatorSet();
                    mIndicatorAnimatorSet.play(animator);
                    mIndicatorAnimatorSet.start();
                }
            } else {//无缩放动画
                ValueAnimator animator = null;
                ValueAnimator followAnimator = null;
                if (diff > 0) {
                    animator = ValueAnimator.ofFloat(mIndicatorRightX, target2MoveRight).setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float pos = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            mIndicatorRightX = pos;
                            invalidate();
                        }
                    });
                    followAnimator = ValueAnimator.ofFloat(mIndicatorLeftX, target2MoveLeft).setDuration(100);
                    followAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float pos = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            mIndicatorLeftX = pos;
                            invalidate();
                        }
                    });
                } else if (diff < 0) {
                    animator = ValueAnimator.ofFloat(mIndicatorLeftX, target2MoveLeft).setDuration(100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float pos = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            mIndicatorLeftX = pos;
                            invalidate();
                        }
                    });
                    followAnimator = ValueAnimator.ofFloat(mIndicatorRightX, target2MoveRight).setDuration(100);
                    followAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float pos = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                            mIndicatorRightX = pos;
                            invalidate();
                        }
                    });
                }
                if (animator != null) {
                    mIndicatorAnimatorSet = new AnimatorSet();
                    // play(followAnimator).after(animator) starts the trailing-edge animator only
                    // once the leading-edge one has finished.
                    mIndicatorAnimatorSet.play(followAnimator).after(animator);
                    mIndicatorAnimatorSet.start();
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // onDraw runs before the children are drawn, so in both modes the indicator appears
            // underneath the tab views.
            if (mIndicatorBackgroundDrawable != null) {
                // A right edge of 0 means the edges were never placed or were reset by
                // setupWithFragment, so they are taken from the selected tab.
                if (mIndicatorRightX == 0 && getChildCount() > 0) {
                    View childAt = getChildAt(getSelectedTabPosition());
                    if (childAt != null) {
                        mIndicatorLeftX = childAt.getLeft();
                        mIndicatorRightX = childAt.getRight();
                    }
                }
                // Skips drawing when the edges are negative or the width is zero or less.
                if (mIndicatorLeftX >= 0 && mIndicatorRightX > mIndicatorLeftX) {
                    //等于容器的高度
                    int indicatorHeight = getHeight();
                    int l = (int) mIndicatorLeftX;
                    int t = 0;
                    int r = (int) mIndicatorRightX;
                    int b = indicatorHeight;
                    mIndicatorBackgroundDrawable.setBounds(l, t, r, b);
                    mIndicatorBackgroundDrawable.draw(canvas);
                }

                super.onDraw(canvas);
            } else {
                super.onDraw(canvas);
                // Auto-list style insets the bar by 50 units on each side; when the edges are
                // still unplaced it starts from tab 0.
                if (isAutoListStyle) {
                    if (mIndicatorRightX == 0) {
                        View childAt = getChildAt(0);
                        if (childAt != null) {
                            mIndicatorLeftX = childAt.getLeft();
                            mIndicatorRightX = childAt.getRight();
                        }
                    }

                    mIndicatorRect.left = mIndicatorLeftX + AndroidUtils.dipToPxContext(getContext(), 50.0F);
                    mIndicatorRect.right = mIndicatorRightX - AndroidUtils.dipToPxContext(getContext(), 50.0F);
                } else {
                    mIndicatorRect.left = mIndicatorLeftX;
                    mIndicatorRect.right = mIndicatorRightX;
                }
                // A new shader is built on every draw from the bar's current edges, so the whole
                // gradient always fits the bar as it moves.
                if (mGradientColor != null && mGradientColor.length > 1) {
                    Shader shader = new LinearGradient(mIndicatorRect.left, 0, mIndicatorRect.right, 0, mGradientColor, null, Shader.TileMode.CLAMP);
                    mIndicatorPaint.setShader(shader);
                } else {
                    mIndicatorPaint.setColor(mColorIndicator);
                }
                // The fixed width is taken from the selected tab's bounds, so the animated edges
                // do not affect where the bar is drawn. A tab at 100..300 with width 40 gives left
                // = 100 + (200 - 40) / 2 = 180 and right = 220.
                if (mIndicatorWidth > 0) {
                    View child = null;
                    try {
                        int currentItem = getSelectedTabPosition();
                        if (currentItem >= 0) {
                            child = getChildAt(currentItem);
                        }
                    } catch (Exception e) {
                    }
                    if (child != null) {
                        int left = child.getLeft();
                        int right = child.getRight();
                        mIndicatorRect.left = left + (right - left - mIndicatorWidth) / 2;
                        mIndicatorRect.right = mIndicatorRect.left + mIndicatorWidth;
                    }
                }
                // The vertical bounds are recomputed on each draw, so a height change is picked
                // up. In auto-list style the bar's bottom is fixed at 44 minus 5 converted units,
                // and its top is that minus mIndicatorHeight.
                if (mIndicatorGravity == Gravity.FILL) {
                    mIndicatorY = 0;
                    mIndicatorBottomY = getHeight();
                } else if (mIndicatorGravity == Gravity.BOTTOM) {
                    if (isAutoListStyle) {
                        mIndicatorY = AndroidUtils.dipToPxContext(getContext(), 44.0F) - mIndicatorHeight - AndroidUtils.dipToPxContext(getContext(), 5.0F);
                        mIndicatorBottomY = AndroidUtils.dipToPxContext(getContext(), 44.0F) - AndroidUtils.dipToPxContext(getContext(), 5.0F);
                    } else {
                        mIndicatorY = getHeight() - mIndicatorHeight;
                        mIndicatorBottomY = getHeight();
                    }
                }

                mIndicatorRect.top = mIndicatorY;
                mIndicatorRect.bottom = mIndicatorBottomY;
                if (mIndicatorCorners != 0) {
                    canvas.drawRoundRect(mIndicatorRect, mIndicatorCorners, mIndicatorCorners, mIndicatorPaint);
                } else {
                    canvas.drawRect(mIndicatorRect, mIndicatorPaint);
                }
            }

        }

        /**
         * Seeds the same vertical bounds that onDraw recomputes, after layout has given the strip
         * a height.
         */
        protected void setIndicatorGravity() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mIndicatorGravity == Gravity.FILL) {
                        mIndicatorY = 0;
                        mIndicatorBottomY = getHeight();
                    } else if (mIndicatorGravity == Gravity.BOTTOM) {
                        if (isAutoListStyle) {
                            mIndicatorY = AndroidUtils.dipToPxContext(getContext(), 44.0F) - mIndicatorHeight - AndroidUtils.dipToPxContext(TabStrip.this.getContext(), 5.0F);
                            mIndicatorBottomY = AndroidUtils.dipToPxContext(getContext(), 44.0F) - AndroidUtils.dipToPxContext(TabStrip.this.getContext(), 5.0F);
                        } else {
                            mIndicatorY = getHeight() - mIndicatorHeight;
                            mIndicatorBottomY = getHeight();
                        }
                        invalidate();
                    }
                }
            });
        }

        protected void updateIndicator() {
            moveIndicatorWithAnimator(getSelectedTabPosition());
        }

    }

    /**
     * smoothScrollBy clamps the result to the scrollable range, so tabs near either end scroll
     * only as far as the content allows.
     */
    private void scrollToTab(int position) {
        int scrollX = getScrollX();
        if (mLocationMode == TAB_LOCATION_SECOND) {
            View child = position > 0 ? getTabAt(position - 1) : getTabAt(0);
            if (child != null) {
                // Example: selecting tab 3 when tab 2's left is 500 and scrollX is 200 scrolls by
                // 300, putting tab 2 at the left edge.
                smoothScrollBy(child.getLeft() - scrollX, 0);
            }
        } else {
            View child = getTabAt(position);
            if (child != null) {
                // Tab centre relative to the viewport: left 600, width 100 and scrollX 200 give
                // 450; with a 600 px viewport the half-width is 300, so the bar scrolls by 150. An
                // already centred tab causes no call.
                int center = child.getLeft() + (child.getWidth() / 2) - scrollX;
                int width = getWidth() / 2;
                if (center > width) {
                    smoothScrollBy(center - width, 0);
                } else if (center < width) {
                    smoothScrollBy(center - width, 0);
                }
            }
        }
    }

    /**
     * Mirrors pager movement onto the tabs; shouldMoveIndicator decides whether the indicator
     * follows the scroll or is animated on selection.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean shouldMoveIndicator;
        boolean indicatorSuppressed = false;
        private int scrollState;
        private int previousScrollState;

        public TabPageChangeListener() {
        }

        public void setIndicatorSuppressed(boolean indicatorSuppressed) {
            this.indicatorSuppressed = indicatorSuppressed;
        }


        public void onPageScrollStateChanged(int state) {
            this.previousScrollState = this.scrollState;
            this.scrollState = state;
            // With ViewPager's states (0 idle, 2 settling), a jump straight from idle to settling
            // comes from a programmatic page change rather than a drag, so the indicator does not
            // track that scroll; suppression disables tracking altogether.
            this.shouldMoveIndicator = state != 2 || this.previousScrollState != 0;
            this.shouldMoveIndicator = indicatorSuppressed ? false : shouldMoveIndicator;
        }

        public void onPageScrolled(int position, float mIndicatorGravityTop, int positionOffsetPixels) {
            if (this.shouldMoveIndicator) {
                // The page index plus the offset gives the fractional position, e.g. 2 + 0.4 =
                // 2.4.
                mTabStrip.moveIndicator(position + mIndicatorGravityTop);
            }
        }

        /**
         * Skipped when the tab is already selected, for example after a tab click set the page,
         * which stops a selection loop. The indicator is animated only when it was not tracking
         * the scroll.
         */
        public void onPageSelected(int position) {
            if (position != getSelectedTabPosition()) {
                setTabSelectedImpl(position, !shouldMoveIndicator, true, false, null);
            }
        }
    }

    /**
     * Any data change or invalidation rebuilds every tab and reselects the pager's current item.
     */
    private class PagerAdapterObserver extends DataSetObserver {
        public void onChanged() {
            populateFromPagerAdapter();
        }

        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    }

    /**
     * Calls the fragment manager without a null check, so it must follow setupWithFragment.
     */
    public void replaceFragment(int position, Fragment fragment) {
        mTabFragmentManager.replaceFragment(position, fragment);
    }

    public Fragment getFragment(int position) {
        if (mTabFragmentManager == null) {
            return null;
        }
        return mTabFragmentManager.getFragment(position);
    }

    public interface TabClickListener {
        void onTabClicked(View view, int pos);
    }

    /**
     * For one selection change, onTabUnselected for the old tab fires before onTabSelected for the
     * new one; onTabReselected fires instead of both when the same tab is chosen again.
     */
    public interface TabSelectedListener {
        /**
         * 页面被选中
         *
         * @param tableView 当前标签
         * @param selectPos 当前选中的位置
         * @param intent    当前的意图
         * @param autoScroll    是否需要自动滚动
         */
        void onTabSelected(VipTabView tableView, int selectPos, Intent intent, boolean autoScroll);

        /**
         * 页面被取消选中
         *
         * @param tableView 当前标签
         * @param selectPos 当前选中的位置
         */
        void onTabUnselected(VipTabView tableView, int selectPos);

        /**
         * 再次选择了当前标签
         * @param tableView
         * @param selectPos
         */
        void onTabReselected(VipTabView tableView, int selectPos);
    }

    /**
     * A null listener is ignored, so the current click listener cannot be cleared this way.
     */
    public void setTabClickListener(TabClickListener listener) {
        if (null != listener) {
            this.tabClickListener = listener;
        }
    }

    /**
     * Releases the fragment manager if one exists; tabs and listeners stay in place.
     */
    public void destroy() {
        if (mTabFragmentManager != null) {
            mTabFragmentManager.release();
        }
    }

    /**
     * 注销framgent
     */
    public void detachViewPagerFragment(FragmentManager fManager) {
        try {
            FragmentTransaction ft = null;
            List<Fragment> list = fManager.getFragments();
            if (list != null && list.size() > 0) {
                ft = fManager.beginTransaction();
                for (Fragment f : list) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fManager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No redraw is requested here; the style applies at the next draw.
     */
    public void setStyle(boolean isAutoListStyle) {
        this.isAutoListStyle = isAutoListStyle;
    }

    /**
     * Used only in bar mode, and only when no gradient of two or more colours is set.
     */
    public void setIndicatorColor(int color) {
        mColorIndicator = color;
    }

    /**
     * Stores the drawable on the layout and pushes it to the strip, which switches the strip
     * between drawable mode and bar mode.
     */
    public void setIndicatorBackgroundDrawable(Drawable drawable) {
        mIndicatorBackgroundDrawable = drawable;
        if (null != mTabStrip) {
            mTabStrip.setIndicatorBackgroundDrawable(drawable);
        }
    }

    /**
     * 支持线性颜色渐变。
     *
     * @param colors
     */
    public void setIndicatorLinearGradient(int[] colors) {
        mGradientColor = colors;
    }

    /**
     * 设置标签栏的透明度
     *
     * @param alpha
     */
    public void setAlphaX(float alpha) {
        if (this.mTabStrip != null) {
            this.mTabStrip.setAlpha(alpha);
        }
    }
}
