/*
 * Shows its child protocols as pages of a ChildViewPager inside a FrameLayout. With two or more
 * items it loops over a large virtual page count and stacks pages through
 * StackGalleryPagerTransformer. Each page carries a dimming mask whose alpha follows its shift,
 * and a Handler advances the pages, pausing while the pager is touched. A single item is shown
 * centred, with no looping, mask or transformer. Pages are keyed by virtual position in the
 * adapter's holders; exposure is reported once per real item, and only the selected page keeps
 * clicks enabled.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAGallaryrotocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.ChildViewPager;
import com.synerel.lightart.view.StackGalleryPagerTransformer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.BoundsHelper;

public class LAStackGallery extends GroupComponent {
    private ChildViewPager viewPager;
    private PageAdapter adapter;
    private StackGalleryPagerTransformer pageTransformer;
    private int gap;
    private int itemWidth;
    private final int mode = 1;
    private int componentCount;
    private double maskRadius;
    /**
     * Virtual start position, item count times 1000, set only when looping.
     */
    private int loopBase;
    /**
     * Virtual pager position; autoplay pre-increments it, and onPageSelected overwrites it after
     * swipes so autoplay continues from the page the user left.
     */
    private int currentIndex;
    private Handler handler;

    /**
     * Set by the touch listener; while true, autoplay messages are dropped without rescheduling.
     */
    private boolean isTouching = false;
    /**
     * Real item indexes already reported through reportExpose. update does not clear it, so each
     * item is exposed at most once for this component's lifetime.
     */
    private Set loadedPositions;

    public LAStackGallery(LAView laView, LAProtocol protocol) {
        super(laView, protocol);

        LAGallaryrotocol gallaryrotocol = (LAGallaryrotocol) this.protocol;
        gap = gallaryrotocol.gap;
        itemWidth = gallaryrotocol.itemWidth;
        maskRadius = gallaryrotocol.maskRadius;

        loadedPositions = new HashSet();
    }

    /**
     * Two or more items turn on looping, the mask, the touch handling and the stacked transformer;
     * a null, empty or single-item list turns none of them on.
     */
    private boolean hasMultipleComponents() {
        LAGallaryrotocol gallaryrotocol = (LAGallaryrotocol) protocol;
        return gallaryrotocol.getComponents() != null &&
                gallaryrotocol.getComponents().size() >= 2;
    }

    /**
     * 计算动画时长，取 interval 的 4/3
     */
    private int toAnimDuration(int interval) {
        // Example: interval 300 gives 400, and interval 1000 gives 1333 after the cast truncates.
        return (int) (interval * (4f / 3));
    }

    /**
     * Step delay: the step interval minus the extra animation time, never below zero.
     */
    private int computeStepDelay(int stepIntervalTime) {
        // maxStepTime is the extra third of the interval that the animation adds. Example:
        // interval 300 makes it 100, so stepInterval 2000 yields 1900 and stepInterval 50 yields
        // 0.
        LAGallaryrotocol gallaryrotocol = (LAGallaryrotocol) protocol;

        int maxStepTime = toAnimDuration(gallaryrotocol.interval) - gallaryrotocol.interval;
        return Math.max(0, stepIntervalTime - maxStepTime);
    }

    private void prepareItem(int position) {
        // Holders are keyed by virtual position but exposure by real one, so with three items the
        // pages at 3000 and 3003 count once. If the page is not instantiated yet the holder is
        // null and nothing is recorded, so a later call can still report it.
        PageAdapter.PageHolder holder = adapter.getHolder(position);
        int realPosition = adapter.toRealPosition(position);
        if (holder != null && holder.component != null && !loadedPositions.contains(realPosition)) {
            loadedPositions.add(realPosition);
            holder.component.reportExpose();
        }
    }

    private void updateSelectedState(int selectedPosition) {
        if (adapter == null) {
            return;
        }

        // Only pages currently instantiated are visited; a page created later keeps its
        // component's click state until the next selection.
        Map holders = adapter.getHolders();
        if (holders == null) {
            return;
        }

        for (Object object : holders.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            if (entry == null) {
                continue;
            }

            PageAdapter.PageHolder holder = (PageAdapter.PageHolder) entry.getValue();
            if (holder == null || holder.component == null) {
                continue;
            }

            // Keys are virtual positions, so only the exact page selected is enabled, not other
            // copies of the same item.
            boolean isSelected = selectedPosition == (int) entry.getKey();
            if (holder.component instanceof GroupComponent) {
                ((GroupComponent) holder.component).setFlagRecursive(isSelected, true);
            } else {
                holder.component.setClickEnabled(isSelected);
            }
        }
    }

    private void applyPageAlpha(View page, float shift) {
        PageAdapter.PageHolder holder = (PageAdapter.PageHolder) page.getTag();
        View maskView = holder.mask;

        // Clamps shift into 0..1 for the mask alpha: 0.4 gives 0.4, -0.5 gives 0 and 1.7 gives 1.
        // The page tag is the PageHolder set in createPageView, and the transformer and the mask
        // are both created only with two or more items.
        if (shift >= 0f && shift <= 1f) {
            maskView.setAlpha(Math.abs(shift));
        } else if (shift < 0) {
            maskView.setAlpha(0);
        } else {
            maskView.setAlpha(1);
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            // The handler binds to the looper of the thread that first calls startAutoPlay, so
            // steps and setCurrentItem run on that thread.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);

                    // Each step moves one virtual page forward and schedules the next after the
                    // animation plus the step delay: interval 300 and stepInterval 2000 give 400 +
                    // 1900 = 2300 ms. A message arriving during a touch ends the chain until
                    // touch-up restarts it.
                    if (msg.what == 1 && (!isTouching)) {
                        viewPager.setCurrentItem(++currentIndex);

                        LAGallaryrotocol gallaryrotocol = (LAGallaryrotocol) protocol;
                        int delay = toAnimDuration(gallaryrotocol.interval) + computeStepDelay(gallaryrotocol.stepInterval);

                        handler.sendEmptyMessageDelayed(1, delay);
                    }
                }
            };
        }
    }

    /**
     * Existing views are cleared first so that update can rebuild the gallery. An empty component
     * list leaves the frame empty.
     */
    private void setupGallery(LAGallaryrotocol gallaryrotocol) {
        Context context = view.getContext();
        ((FrameLayout) view).removeAllViews();

        List components = gallaryrotocol.getComponents();
        if (gallaryrotocol.getComponents() == null || gallaryrotocol.getComponents().size() == 0) {
            return;
        }

        // toRealPosition also reads componentCount, so it must be set before the adapter
        // instantiates any page.
        componentCount = components.size();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The right gap is always applied; the left gap only for a single item.
        lp.rightMargin = gap;
        if (componentCount > 1) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = gap;
        }

        viewPager = new ChildViewPager(context);
        viewPager.setChildViewPagerDisallowIntercept(componentCount < 2 ? false : true);
        ((FrameLayout) view).addView(viewPager, lp);

        // 设置适配器，处理 Looping 的情况
        boolean looping = hasMultipleComponents();
        adapter = new PageAdapter(context, components);
        adapter.setLooping(looping);

        if (looping) {
            // Touches pause autoplay and call disableCustomDuration; returning false leaves the
            // event to the pager itself. On lift or cancel, autoplay restarts with a fresh full
            // step interval.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //Stop handler when Stack gallery touched
                        isTouching = true;
                        stopAutoPlay();
                        viewPager.disableCustomDuration();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        //Stop handler when stack gallery is moved
                        isTouching = true;
                        stopAutoPlay();
                        viewPager.disableCustomDuration();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isTouching = false;
                        startAutoPlay();
                        viewPager.disableCustomDuration();
                    }
                    return false;
                }
            });

            // More than two items keep three pages offscreen, otherwise two; the transformer gets
            // the same limit and the gap.
            int offscreenLimit = componentCount > 2 ? 3 : 2;
            pageTransformer = new StackGalleryPagerTransformer(offscreenLimit, gap);
            pageTransformer.setItemWidth(itemWidth);
            pageTransformer.setTransformPageListener(new StackGalleryPagerTransformer.TransformPageListener() {
                @Override
                public void transformPage(View page, float shift) {
                    applyPageAlpha(page, shift);
                }
            });

            viewPager.setOffscreenPageLimit(offscreenLimit);
            viewPager.setPageTransformer(true, pageTransformer);
        }

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()  {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex follows every selection, whether it comes from autoplay or from a
                // swipe.
                currentIndex = position;
                prepareItem(position);
                updateSelectedState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pairs with the touch listener: the custom duration is turned back on only once
                // the pager settles.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.enableCustomDuration();
                }

            }
        });

        // 设置初始索引
        if (looping) {
            // Starting deep inside the 100000 virtual pages leaves room to swipe backwards. A
            // multiple of the item count maps to real item 0: three items start at 3000, and 3000
            // % 3 is 0.
            loopBase = gallaryrotocol.getComponents().size() * 1000;
            currentIndex = loopBase;
            viewPager.setCurrentItem(currentIndex, false);

            // 设置动画
            if (gallaryrotocol.interval > 0 && gallaryrotocol.stepInterval > 0) {
                // The custom animation duration is set only when both timings are positive, the
                // same condition startAutoPlay needs.
                viewPager.setOptimizeAttachToWindow(true);
                viewPager.setAnimDuration(toAnimDuration(gallaryrotocol.interval));
            }

            // 开始滚动
            startAutoPlay();
        } else {
            currentIndex = 0;
            stopAutoPlay();
        }

        // Posted so it runs after the pager has had a chance to instantiate its pages; before
        // that, prepareItem finds no holder and reports nothing.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                prepareItem(currentIndex);
                updateSelectedState(currentIndex);
            }
        });
    }

    public void startAutoPlay() {
        LAGallaryrotocol gallaryrotocol = (LAGallaryrotocol) protocol;
        // A non-positive interval or stepInterval leaves autoplay off. Pending messages are
        // removed first so repeated calls keep a single chain; the first step waits stepInterval
        // alone, and later steps use the longer delay from handleMessage.
        if (gallaryrotocol.interval > 0 && gallaryrotocol.stepInterval > 0) {
            ensureHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1, gallaryrotocol.stepInterval);
            }
        }
    }

    /**
     * Clears every pending step; a null handler means autoplay never started.
     */
    public void stopAutoPlay() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void update(LAProtocol protocol) {
        // 调用父类
        super.applyProtocol(protocol);

        // The new protocol is applied before this field changes, then the whole pager is rebuilt;
        // loadedPositions is kept, so items already exposed are not reported again.
        this.protocol = protocol;
        setupGallery((LAGallaryrotocol) protocol);
    }

    @Override
    public void applyLayoutParams() {
        // Each child's bounds are resolved against the gallery's bounds, then the adapter gets the
        // list again and is notified. A null or empty list returns before the adapter is touched.
        super.applyLayoutParams();

        // Fit width/height
        if (((LAGallaryrotocol) protocol).getComponents() == null 
                || ((LAGallaryrotocol) protocol).getComponents().size() == 0) {
            return;
        }

        List<LAProtocol> children = ((LAGallaryrotocol) protocol).getComponents();
        for (LAProtocol child : children) {
            BoundsHelper.resolveChildBounds(laView, protocol.getBounds(), child.getBounds());
        }

        if (adapter != null) {
            adapter.setItems(((LAGallaryrotocol) protocol).getComponents());
        }
    }

    @Override
    public void onParentBoundsChanged(LABounds newBounds) {
        // Same resolution as applyLayoutParams, run when the parent's bounds change.
        super.onParentBoundsChanged(newBounds);

        // Fit width/height
        if (((LAGallaryrotocol) protocol).getComponents() == null
                || ((LAGallaryrotocol) protocol).getComponents().size() == 0) {
            return;
        }

        List<LAProtocol> children = ((LAGallaryrotocol) protocol).getComponents();
        for (LAProtocol child : children) {
            BoundsHelper.resolveChildBounds(laView, protocol.getBounds(), child.getBounds());
        }

        if (adapter != null) {
            adapter.setItems(((LAGallaryrotocol) protocol).getComponents());
        }
    }

    @Override
    public void startAnimations() {
        // 开始滚动
        startAutoPlay();
    }

    @Override
    public void refreshStyle(LAProtocol protocol) {
        super.refreshStyle(protocol);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stopAnimations() {
        // 停止滚动
        stopAutoPlay();
    }

    @Override
    protected void buildChildren(android.content.Context context) {
        setupGallery((LAGallaryrotocol) protocol);
    }

    @Override
    protected void createView(android.content.Context context) {
        view = new FrameLayout(context);
    }

    /**
     * Builds pages on demand, each holding the item's component and, when looping, a mask over it.
     * holders maps each virtual position to the PageHolder of a page currently instantiated.
     */
    class PageAdapter extends PagerAdapter {
        private Context context;
        private List items;

        private boolean looping;
        private Map holders;

        public PageAdapter(Context context, List items) {
            this.context = context;
            this.items = items;

            holders = new HashMap();
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        /**
         * Looping reports 100000 virtual pages for any non-empty list. Looping is only set with
         * two or more items, so items is non-null there; without looping a null list counts as 0.
         */
        public int getCount() {
            if (looping) {
                return items.size() > 0 ? 100000 : 0;
            }

            if (items != null) {
                return items.size();

            }

            return 0;
        }

        public int toRealPosition(int position) {
            // Uses componentCount from the outer gallery, not items.size(): with three items, 3001
            // maps to 1.
            return looping ? position % componentCount : position;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the holder keeps holders limited to live pages, so updateSelectedState
            // visits only those.
            holders.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPageView(position);
            container.addView(view);
            return view;
        }

        private View createPageView(int index) {
            // Each virtual page gets a new component, so copies of one item at different virtual
            // positions share no views.
            int position = toRealPosition(index);
            PageHolder holder = createHolder((LAProtocol) items.get(position));
            holders.put(index, holder);

            // The tag lets applyPageAlpha find the mask from the page view the transformer passes
            // in.
            holder.container.setTag(holder);
            return holder.container;
        }

        private LAComponent createComponent(LAProtocol protocol) {
            LAComponent component = ComponentFactory.createComponent(laView, protocol);
            component.initView();
            component.setParentComponent(LAStackGallery.this);

            // 测量内部的 intrinsic layoutparams
            component.measureIntrinsicBounds(protocol);

            // 播放动画
            if (TextUtils.isEmpty(component.getProtocol().getAnimations().getTrigger())) {
                // Items without an animation trigger start animating as soon as they are built.
                component.startAnimations();
            }

            return component;
        }

        private PageHolder createHolder(LAProtocol protocol) {
            // Every page is itemWidth wide and as tall as the gallery, or WRAP_CONTENT when the
            // gallery height is 0. The same params object sizes the inner frame, the component and
            // the mask.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, LAStackGallery.this.protocol.getBounds().mHeight);
            if (LAStackGallery.this.protocol.getBounds().mHeight == 0) {
                // 没有高度的情况
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            }

            if (!hasMultipleComponents()) {
                // A single item is centred in its page.
                lp.gravity = Gravity.CENTER;
            }

            FrameLayout content = new FrameLayout(context);
            FrameLayout container = new FrameLayout(context);
            content.addView(container, lp);

            PageHolder holder = new PageHolder();
            holder.container = content;
            holder.mask = createMaskView(protocol);

            holder.component = createComponent(protocol);

            // 设置布局
            container.addView(holder.component.getRenderView(), lp);

            if (holder.mask != null) {
                // Added after the component so the mask draws on top of it.
                container.addView(holder.mask, lp );
            }

            return holder;
        }

        private View createMaskView(LAProtocol protocol) {
            View mask = null;
            // Only looping galleries get a mask; otherwise null is returned and nothing covers the
            // component.
            if (hasMultipleComponents()) {
                mask = new View(context);

                GradientDrawable bg = new GradientDrawable();
                LAGallaryrotocol gallaryrotocol = (LAGallaryrotocol) LAStackGallery.this.protocol;
                // The fill is black with alpha maskAlpha times 255, so 0.5 gives 127; a negative
                // maskAlpha uses Integer.MIN_VALUE as the colour.
                bg.setColor(gallaryrotocol.maskAlpha >= 0 ? Color.argb((int) (gallaryrotocol.maskAlpha * 255.0), 0, 0, 0) : Integer.MIN_VALUE);
                // A positive gallery maskRadius rounds all corners equally. Otherwise the mask
                // copies the item's own corner radii, given as x and y pairs from top-left
                // clockwise to bottom-left.
                if (maskRadius > 0) {
                    bg.setCornerRadii(new float[] {
                            (float) maskRadius, (float) maskRadius,
                            (float) maskRadius, (float) maskRadius,
                            (float) maskRadius, (float) maskRadius,
                            (float) maskRadius, (float) maskRadius
                    });
                } else {
                    if (protocol.getCornerRadius().hasCornerRadius()) {
                        bg.setCornerRadii(new float[] {
                                protocol.getCornerRadius().mRadiusLeftTop, protocol.getCornerRadius().mRadiusLeftTop,
                                protocol.getCornerRadius().mRadiusRightTop, protocol.getCornerRadius().mRadiusRightTop,
                                protocol.getCornerRadius().mRadiusRightBottom, protocol.getCornerRadius().mRadiusRightBottom,
                                protocol.getCornerRadius().mRadiusLeftBottom, protocol.getCornerRadius().mRadiusLeftBottom
                        });
                    }
                }

                mask.setBackgroundDrawable(bg);
            }

            return mask;
        }

        public PageHolder getHolder(int position) {
            return holders.containsKey(position) ? (PageHolder) holders.get(position) : null;
        }

        public Map getHolders() {
            return holders;
        }

        /**
         * container is the outer frame returned as the page view; mask may be null.
         */
        private class PageHolder {
            public View container;
            public View mask;
            public LAComponent component;
        }
    }
}
