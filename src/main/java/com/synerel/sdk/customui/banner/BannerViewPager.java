package com.synerel.sdk.customui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner on ViewPager2 (its first child): pages from a BaseBannerAdapter, optional auto play
 * with wrap-around, and page styles that show the neighbouring pages smaller.
 */
public class BannerViewPager<T> extends RelativeLayout {

    public static final int PAGE_STYLE_NORMAL = 0;
    public static final int PAGE_STYLE_MULTI_PAGE = 1 << 1;
    public static final int PAGE_STYLE_MULTI_PAGE_OVERLAP = 1 << 2;
    public static final int PAGE_STYLE_MULTI_PAGE_SCALE = 1 << 3;

    private static final float DEFAULT_PAGE_SCALE = 0.85f;

    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private long interval = 3000;
    private int pageStyle = PAGE_STYLE_NORMAL;
    private float pageScale = DEFAULT_PAGE_SCALE;
    private int revealLeft = -1;
    private int revealRight = -1;
    private int pageMargin;
    private boolean defaultTransformerRemoved;
    private final List<ViewPager2.PageTransformer> addedTransformers = new ArrayList<>();

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.getItemCount() <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getItemCount()) {
                if (!canLoop) {
                    return;
                }
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
            postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    /** Shows the adapter's pages; call after the settings. */
    public void create() {
        if (adapter == null) {
            throw new IllegalStateException("set an adapter before create()");
        }
        applyPageStyle();
        viewPager.setAdapter(adapter);
        restartLoop();
    }

    public void create(List<? extends T> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
        create();
    }

    /** Replaces the pages and shows the first one. */
    public void update(List<? extends T> data) {
        if (adapter == null) {
            return;
        }
        adapter.setData(data);
        viewPager.setCurrentItem(0, false);
        restartLoop();
    }

    public void refreshData(List<? extends T> data) {
        update(data);
    }

    public List<T> getData() {
        return adapter != null ? adapter.getData() : null;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartLoop();
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Pages kept on each side of the shown one; at least 1. */
    public BannerViewPager<T> setOffScreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        return setPageStyle(pageStyle, DEFAULT_PAGE_SCALE);
    }

    /** A multi-page style shows the neighbours scaled to pageScale. */
    public BannerViewPager<T> setPageStyle(int pageStyle, float pageScale) {
        this.pageStyle = pageStyle;
        this.pageScale = pageScale;
        return this;
    }

    /** How much of the previous and next pages shows, in pixels. */
    public BannerViewPager<T> setRevealWidth(int left, int right) {
        this.revealLeft = left;
        this.revealRight = right;
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int width) {
        return setRevealWidth(width, width);
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    /** Drops the page style's scaling transformer; the margin and added transformers stay. */
    public void removeDefaultPageTransformer() {
        defaultTransformerRemoved = true;
        applyPageStyle();
    }

    /** Adds a transformer applied after the page style's own ones. */
    public void addPageTransformer(ViewPager2.PageTransformer transformer) {
        addedTransformers.add(transformer);
        applyPageStyle();
    }

    public void startLoop() {
        removeCallbacks(loopTask);
        if (autoPlay && adapter != null && adapter.getItemCount() > 1) {
            postDelayed(loopTask, interval);
        }
    }

    public void stopLoop() {
        removeCallbacks(loopTask);
    }

    private void restartLoop() {
        stopLoop();
        if (isAttachedToWindow()) {
            startLoop();
        }
    }

    private void applyPageStyle() {
        CompositePageTransformer transformer = new CompositePageTransformer();
        if (pageMargin > 0) {
            transformer.addTransformer(new MarginPageTransformer(pageMargin));
        }
        View child = viewPager.getChildAt(0);
        if (pageStyle != PAGE_STYLE_NORMAL) {
            if (child instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child;
                int left = revealLeft >= 0 ? revealLeft : pageMargin + pageMargin;
                int right = revealRight >= 0 ? revealRight : pageMargin + pageMargin;
                recyclerView.setPadding(left, 0, right, 0);
                recyclerView.setClipToPadding(false);
            }
            final float minScale = pageScale;
            if (!defaultTransformerRemoved) transformer.addTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float scale = position < -1 || position > 1
                            ? minScale : minScale + (1 - minScale) * (1 - Math.abs(position));
                    page.setScaleY(scale);
                }
            });
        }
        for (ViewPager2.PageTransformer added : addedTransformers) {
            transformer.addTransformer(added);
        }
        viewPager.setPageTransformer(transformer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
