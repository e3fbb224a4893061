package com.synerel.lightart.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synerel.lightart.LAView;
import com.synerel.lightart.component.ComponentFactory;
import com.synerel.lightart.component.LAComponent;
import com.synerel.lightart.component.TabComponent;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LATabProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.BoundsHelper;

/**
 * The paging area of a tab with its bar on top or bottom: one page per tab protocol, built the
 * first time it is shown and kept in the tab's content map (tab index to component). Circular
 * banners repeat the pages in both directions. With autoplay the banner moves on one page every
 * interval ms, each move taking stepInterval ms.
 */
public class CustomBanner extends FrameLayout {

    public interface BannerChangeListener {
        void onBannerPageChanged(int position);
    }

    /** Pages a circular banner can run either way before it wraps. */
    private static final int CIRCULAR_ROUNDS = 1000;

    private final ChildViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerChangeListener listener;
    private int interval;
    private int stepInterval;
    private boolean circular;
    private int current;
    private int ctrlType;
    private LAView container;
    private LATabProtocol tabProtocol;
    private TabComponent parent;
    private Map contentMap;
    private final List data = new ArrayList();
    private boolean autoPlaying;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!autoPlaying || data.size() <= 1) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (!circular && next >= data.size()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            handler.postDelayed(this, interval);
        }
    };

    public CustomBanner(Context context) {
        super(context);
        viewPager = new ChildViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onBannerPageChanged(position);
                }
            }
        });
    }

    public void setSliderValueChangeListener(BannerChangeListener listener) {
        this.listener = listener;
    }

    public CustomBanner setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public CustomBanner setStepInterval(int stepInterval) {
        this.stepInterval = stepInterval;
        if (stepInterval > 0) {
            viewPager.setAnimDuration(stepInterval);
        }
        return this;
    }

    public CustomBanner setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public CustomBanner setCurrent(int current) {
        this.current = current;
        return this;
    }

    public CustomBanner setContainer(LAView container) {
        this.container = container;
        return this;
    }

    /** The tab's control type, kept with the banner. */
    public CustomBanner setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
        return this;
    }

    public CustomBanner setTabProtocol(LATabProtocol tabProtocol) {
        this.tabProtocol = tabProtocol;
        return this;
    }

    public CustomBanner setParent(TabComponent parent) {
        this.parent = parent;
        return this;
    }

    public CustomBanner setContentMap(Map contentMap) {
        this.contentMap = contentMap;
        return this;
    }

    /** Sets the pages' protocols and shows the current page. */
    public CustomBanner setData(List pages) {
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(startPosition(current), false);
        return this;
    }

    private int startPosition(int index) {
        if (circular && data.size() > 1) {
            return data.size() * (CIRCULAR_ROUNDS / 2) + index;
        }
        return index;
    }

    /** The tab index of a pager position. */
    public int fixIndexForCircular(int position) {
        if (data.isEmpty()) {
            return 0;
        }
        return position % data.size();
    }

    /** Moves to the nearest pager position of the given tab index. */
    public void scrollToPage(int index) {
        if (data.isEmpty()) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int target = currentItem - fixIndexForCircular(currentItem) + index;
        viewPager.setCurrentItem(target, true);
    }

    public void startAutoPlay() {
        if (interval <= 0 || data.size() <= 1) {
            return;
        }
        autoPlaying = true;
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, interval);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(autoPlayTask);
    }

    private LAComponent pageAt(int index) {
        LAComponent component = contentMap != null ? (LAComponent) contentMap.get(index) : null;
        if (component != null) {
            return component;
        }
        LAProtocol target = (LAProtocol) data.get(index);
        if (parent != null) {
            ViewGroup.LayoutParams containerLp = parent.getOverrideLayoutParams();
            LABounds parentBounds = new LABounds();
            parentBounds.mWidth = containerLp.width;
            parentBounds.mHeight = containerLp.height;
            BoundsHelper.resolveBounds(container, parentBounds, target.getBounds());
        }
        component = ComponentFactory.createComponent(container, target);
        component.initView();
        component.setParentComponent(parent);
        component.measureIntrinsicBounds(target);
        if (contentMap != null) {
            contentMap.put(index, component);
        }
        return component;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (circular && data.size() > 1) {
                return data.size() * CIRCULAR_ROUNDS;
            }
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            LAComponent component = pageAt(fixIndexForCircular(position));
            View page = component.getRenderView();
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            LAProtocol target = component.getProtocol();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(target.getBounds().mWidth, target.getBounds().mHeight);
            if (TextUtils.isEmpty(target.getBounds().mWidthPercent)) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (TextUtils.isEmpty(target.getBounds().mHeightPercent)) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            group.addView(page, lp);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            if (((View) object).getParent() == group
                    && fixIndexForCircular(position) != fixIndexForCircular(viewPager.getCurrentItem())) {
                group.removeView((View) object);
            }
        }
    }
}
