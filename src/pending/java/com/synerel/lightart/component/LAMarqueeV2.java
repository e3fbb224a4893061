/*
 * Builds an auto-scrolling marquee: a RecyclerView-based scroller shows child components built
 * from the marquee protocol's component list, and an optional page indicator sits on top of it.
 * bindProtocol runs initRecyclerView, which sets up orientation, the adapter, snapping, the
 * animator and listeners; createViews then puts the scroller and the indicator into the
 * FrameLayout container. The adapter maps each position to a protocol by modulo, so circular mode
 * can report Integer.MAX_VALUE items over a short list. Scroller callbacks and scroll-idle events
 * go through onPositionChanged, which moves the indicator and notifies the host's scroll listener.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAMarqueeProtocol;
import com.synerel.lightart.protocol.LAPageControl;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.MarqueeIndicator;
import com.synerel.lightart.view.MarqueeLineIndicator;
import com.synerel.lightart.view.MarqueeTextIndicator;
import com.synerel.lightart.view.MarqueeView;
import com.synerel.lightart.view.marquee.AutoScrollRecyclerView;
import com.synerel.lightart.view.marquee.SideAlignLinearSnapHelper;
import com.synerel.lightart.view.marquee.SideAlignPageSnapHelper;

import util.ColorUtils;
import util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ChangePositionListener: the scroller reports page changes back through
 * onPositionChanged.
 */
public class LAMarqueeV2 extends LAViewComponent implements AutoScrollRecyclerView.ChangePositionListener {

    /**
     * Created lazily in initRecyclerView; startScroll and stopScroll dereference it, so they need
     * initRecyclerView to have run first.
     */
    private AutoScrollRecyclerView autoScrollView;
    /**
     * At most one of the three indicators is created per addIndicator call, chosen by the page
     * control type.
     */
    private MarqueeIndicator dotIndicator;
    private MarqueeTextIndicator textIndicator;
    private MarqueeLineIndicator lineIndicator;
    private LAMarqueeAdapter adapter;
    /**
     * Set by onProtocolChanged; while it is true, rebinding a holder that already has a component
     * also calls onProtocolChanged on that component.
     */
    private boolean protocolUpdated;
    /**
     * Kept across initRecyclerView calls so it can be detached from the previous scroller before
     * it is reattached.
     */
    SideAlignPageSnapHelper pageSnapHelper;
    SideAlignLinearSnapHelper linearSnapHelper;

    public LAMarqueeV2(LAView laView, LAProtocol laProtocol) {
        super(laView, laProtocol);
    }

    /**
     * Holds one child component inside a plain FrameLayout item view; component stays null until
     * the first onBindViewHolder for this holder.
     */
    class ComponentHolder extends RecyclerView.ViewHolder {

        private LAComponent component;

        public LAComponent getComponent() {
            return component;
        }

        public ComponentHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Turns the marquee's protocol list into child components, one per holder, and records every
     * component it binds.
     */
    public class LAMarqueeAdapter extends RecyclerView.Adapter<ComponentHolder> {

        private List<LAProtocol> protocols;
        /**
         * Grows as new holders are bound and is read by refreshComponents; entries are not removed
         * when holders are recycled.
         */
        private List<LAComponent> components = new ArrayList<LAComponent>();
        /**
         * Only circular changes how many items are reported; boundsDirty starts false in the
         * constructor.
         */
        private boolean boundsDirty, circular;
        private final Context context;

        public LAMarqueeAdapter(Context context, List<LAProtocol> protocols) {
            this.context = context;
            this.protocols = protocols;
            this.boundsDirty = false;
        }

        public List<LAComponent> getComponents() {
            return components;
        }

        /**
         * The real number of distinct items; getItemCount may be far larger in circular mode, so
         * callers reduce positions modulo this value.
         */
        public int getProtocolCount() {
            return protocols.size();
        }

        @Override
        public void onBindViewHolder(ComponentHolder holder, int position) {
            // Wraps the adapter position onto the list: with 3 protocols, position 1073741823
            // reads protocol 0 and position 1073741824 reads protocol 1.
            LAProtocol laProtocol = this.protocols.get(position % getProtocolCount());
            LAComponent component = holder.getComponent();
            // A fresh holder has no component yet, so one is built from the protocol; a recycled
            // holder keeps its component and is only re-fed the new protocol.
            if (component == null) {
                component = ComponentFactory.create(LAMarqueeV2.this.laView, laProtocol);
                holder.component = component;
                component.initView();
                // Child size comes from the protocol bounds, and MarqueeView.LayoutParams also
                // carries a link back to the component.
                MarqueeView.LayoutParams params = new MarqueeView.LayoutParams(laProtocol.getBounds().mWidth, laProtocol.getBounds().mHeight);
                params.laComponent = component;
                // A negative bound means no fixed size, so the child wraps its content in that
                // dimension.
                if (laProtocol.getBounds().mWidth < 0) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (laProtocol.getBounds().mHeight < 0) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The FrameLayout is emptied first, so the item view holds only this component's
                // view.
                View view = component.getView();
                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(view, params);
                // The protocol is applied only after the view is attached to the item.
                component.applyProtocol(laProtocol);
            } else {
                // Scrolling inside the reused child is paused while its protocol is swapped and
                // resumed at the end of this branch.
                component.stopScroll();
                component.updateProtocol(laProtocol);
                if (boundsDirty) {
                    component.onBoundsChanged(protocol.getBounds());
                }
                if (protocolUpdated) {
                    component.onProtocolChanged(protocol);
                }
                component.startScroll();
            }

            // A component is appended only once, so refreshComponents refreshes each component a
            // single time.
            if (!components.contains(component)) components.add(component);
        }

        /**
         * Each holder gets an empty FrameLayout; its content is added on the first bind.
         */
        @NonNull
        @Override
        public ComponentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ComponentHolder holder = new ComponentHolder(new FrameLayout(context));
            return holder;
        }

        public void setCircular(boolean circular) {
            this.circular = circular;
        }

        @Override
        public int getItemCount() {
            // With zero or one protocol the real size is returned even in circular mode, so a
            // single item never repeats.
            if (protocols.size() <= 1) return protocols.size();
            else return circular ? Integer.MAX_VALUE : protocols.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the protocol signature's hash, so a recycled holder's component
            // was created for a protocol whose signature hashes to the same value.
            return protocols.get(position % getProtocolCount()).getSignature().hashCode();
        }
    }

    /**
     * Adds one page indicator to the container; it returns early when there are fewer than two
     * components, no page control, or no type. Type "1" is a text indicator, "0" is dots and "2"
     * is a line; any other type adds nothing.
     */
    private void addIndicator(Context context, LAMarqueeProtocol laMarqueeProtocol, boolean horizontal) {
        LAPageControl pageControl = laMarqueeProtocol.getPageControl();
        if (laMarqueeProtocol.getComponents() == null || laMarqueeProtocol.getComponents().size() <= 1 || pageControl == null) {
            return;
        }
        if (pageControl.type == null) {
            return;
        }
        switch (pageControl.type) {
            case "1":
                textIndicator = new MarqueeTextIndicator(context);
                // Width and font size fall back to 0 without a host view, which forces the
                // raw-dimension branch below.
                float width = laView != null ? laView.getNfClientWidth() : 0;
                float fontSize = laView != null ? laView.getNfFontSize() : 0;
                if (width > 0 && fontSize > 0) {
                    try {
                        // Scales the configured size against a 10-unit reference width: width 375,
                        // textFontSize "12" and host font size 37.5 give 10/375*12*37.5 = 12, used
                        // as "12dp".
                        float proportion = 10 / width;
                        fontSize = proportion * Float.parseFloat(pageControl.textFontSize) * fontSize;
                        int dimension = DimenUtils.parseDimension(laView, fontSize + "dp");
                        textIndicator.setIndicatorTextSize(dimension);
                    } catch (Exception e) {
                        e.printStackTrace();
                        int dimension = DimenUtils.parseDimension(laView, pageControl.textFontSize);
                        textIndicator.setIndicatorTextSize(dimension);
                    }
                } else {
                    int dimension = DimenUtils.parseDimension(laView, pageControl.textFontSize);
                    textIndicator.setIndicatorTextSize(dimension);
                }
                String textColor = pageControl.textColor;
                if (!TextUtils.isEmpty(textColor)) {
                    int color = ColorUtils.parseColor(textColor);
                    textIndicator.setIndicatorTextColor(color);
                }
                // Horizontal marquees place the indicator 8dp above the bottom edge, aligned left,
                // right or centred by align; vertical ones place it 8dp from the right edge,
                // aligned top, bottom or centred.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (horizontal) {
                    layoutParams1.bottomMargin = DimenUtils.dp2px(laView, 8);
                    if ("left".equals(pageControl.align)) {
                        layoutParams1.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        layoutParams1.leftMargin = DimenUtils.dp2px(laView, 8);
                    } else if ("right".equals(pageControl.align)) {
                        layoutParams1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        layoutParams1.rightMargin = DimenUtils.dp2px(laView, 8);
                    } else {
                        layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }
                } else {
                    layoutParams1.rightMargin = DimenUtils.dp2px(laView, 8);
                    if ("top".equals(pageControl.align)) {
                        layoutParams1.gravity = Gravity.TOP | Gravity.RIGHT;
                        layoutParams1.topMargin = DimenUtils.dp2px(laView, 8);
                    } else if ("bottom".equals(pageControl.align)) {
                        layoutParams1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        layoutParams1.bottomMargin = DimenUtils.dp2px(laView, 8);
                    } else {
                        layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    }
                }
                ((FrameLayout) container).addView(textIndicator, layoutParams1);
                break;
            case "0":
                dotIndicator = new MarqueeIndicator(context);
                // The dot count matches the number of component protocols, and setSeletion later
                // receives positions already reduced modulo that count.
                dotIndicator.setColor(ColorUtils.parseColor(pageControl.circleBorderColor), ColorUtils.parseColor(pageControl.circleNormalColor), ColorUtils.parseColor(pageControl.circleSelectedColor));
                dotIndicator.setCount(laMarqueeProtocol.getComponents().size());
                String radius = pageControl.circleRadius;
                if (!TextUtils.isEmpty(radius)) {
                    int dimension = DimenUtils.parseDimension(laView, radius);
                    dotIndicator.setRadius(dimension);
                }
                // Tells the indicator whether the marquee is horizontal, the same value that chose
                // the margins below.
                dotIndicator.setHorizontal(horizontal);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (horizontal) {
                    layoutParams.bottomMargin = DimenUtils.dp2px(laView, 8);
                    if ("left".equals(pageControl.align)) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        layoutParams.leftMargin = DimenUtils.dp2px(laView, 8);
                    } else if ("right".equals(pageControl.align)) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        layoutParams.rightMargin = DimenUtils.dp2px(laView, 8);
                    } else {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }
                } else {
                    layoutParams.rightMargin = DimenUtils.dp2px(laView, 8);
                    if ("top".equals(pageControl.align)) {
                        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        layoutParams.topMargin = DimenUtils.dp2px(laView, 8);
                    } else if ("bottom".equals(pageControl.align)) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        layoutParams.bottomMargin = DimenUtils.dp2px(laView, 8);
                    } else {
                        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    }
                }
                ((FrameLayout) container).addView(dotIndicator, layoutParams);
                break;
            case "2":
                lineIndicator = new MarqueeLineIndicator(context);
                lineIndicator.setHorizontal(horizontal);
                lineIndicator.setColor(ColorUtils.parseColor(pageControl.circleNormalColor), ColorUtils.parseColor(pageControl.circleSelectedColor));
                lineIndicator.setCount(laMarqueeProtocol.getComponents().size());
                FrameLayout.LayoutParams layoutParams2;
                // The line spans the full width for horizontal marquees, or the full height for
                // vertical ones, with a 16dp inset at its start.
                if (horizontal) {
                    layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.leftMargin = DimenUtils.dp2px(laView, 16);
                    layoutParams2.bottomMargin = DimenUtils.dp2px(laView, 8);
                    layoutParams2.gravity = Gravity.BOTTOM;
                } else {
                    layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams2.topMargin = DimenUtils.dp2px(laView, 16);
                    layoutParams2.rightMargin = DimenUtils.dp2px(laView, 8);
                    layoutParams2.gravity = Gravity.RIGHT;
                }
                ((FrameLayout) container).addView(lineIndicator, layoutParams2);
                break;
        }
    }

    /**
     * Builds or reconfigures the scroller from the protocol; it returns after only creating the
     * view when the protocol or its component list is null. It reads the field protocol for the
     * component list, so bindProtocol must have stored it first.
     */
    private void initRecyclerView(LAMarqueeProtocol laMarqueeProtocol, Context context) {
        if (autoScrollView == null) autoScrollView = new AutoScrollRecyclerView(context);
        if (laMarqueeProtocol == null || ((LAMarqueeProtocol) protocol).getComponents() == null) {
            return;
        }
        //设置方向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // "left" and "right" scroll horizontally; any other direction, including null, gives a
        // vertical list.
        if ("left".equals(laMarqueeProtocol.getDirection()) || "right".equals(laMarqueeProtocol.getDirection())) {
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // "right" and "down" run the animation in reverse; "left", "up" and other values run it
        // forward.
        autoScrollView.setReverse(TextUtils.equals(laMarqueeProtocol.getDirection(), "right") ||
                TextUtils.equals(laMarqueeProtocol.getDirection(), "down"));

        autoScrollView.setLayoutManager(linearLayoutManager);
        //设置adapter
        adapter = new LAMarqueeAdapter(context, ((LAMarqueeProtocol) this.protocol).getComponents());
        adapter.setCircular(laMarqueeProtocol.isCircular());
        autoScrollView.setAdapter(adapter);

        //circle
        autoScrollView.setCircle(laMarqueeProtocol.isCircular());

        //设置布局params
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.protocol.getBounds().mWidth, this.protocol.getBounds().mHeight);
        // An empty percent string makes that dimension wrap its content instead of using the pixel
        // bound.
        if (TextUtils.isEmpty(this.protocol.getBounds().mWidthPercent)) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (TextUtils.isEmpty(this.protocol.getBounds().mHeightPercent)) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        autoScrollView.setLayoutParams(layoutParams);

        if (pageSnapHelper == null)
            pageSnapHelper = new SideAlignPageSnapHelper();
        // Passing null detaches the helper from any scroller it was attached to, so repeated setup
        // does not leave two snap helpers on one view.
        pageSnapHelper.attachToRecyclerView(null);

        if (linearSnapHelper == null)
            linearSnapHelper = new SideAlignLinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(null);

        // Only "step" mode snaps page by page; other modes leave the list without a snap helper.
        if ("step".equals(laMarqueeProtocol.getMode())) {
            pageSnapHelper.attachToRecyclerView(autoScrollView);
        }
        final boolean pageScroll = ("step".equals(laMarqueeProtocol.getMode()));
        // The distance is parsed as a dimension in pixels, and the flag tells the animator whether
        // it moves in pages or continuously.
        autoScrollView.initAnimator(DimenUtils.parseDimension(laView, laMarqueeProtocol.getDistance()),
                laMarqueeProtocol.getInterval(),
                laMarqueeProtocol.getStepInterval(),
                pageScroll);
        autoScrollView.setStopAfterDrag(laMarqueeProtocol.isStopAfterDrag());
        autoScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles, auto-scroll restarts and the first visible position,
                // reduced modulo the count, is reported: with 4 protocols, position 1073741825
                // reports page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getProtocolCount() > 0) {
                    ((AutoScrollRecyclerView) recyclerView).reStart();
                    int selectChange = linearLayoutManager.findFirstVisibleItemPosition() % adapter.getProtocolCount();
                    LAMarqueeV2.this.onPositionChanged(adapter.getProtocolCount(), selectChange);
                    Log.e("LAMarqueeV2", String.format("selectChange total: %d selectPosition: %d", adapter.getProtocolCount(), selectChange));
                }
                // Runs on every scroll-state change, not only on idle, so child components are
                // refreshed as scrolling starts and stops.
                refreshComponents();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Auto-scroll is paused while the scroller is off-window and restarted when it returns.
        autoScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (autoScrollView != null) {
                    autoScrollView.reStart();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (autoScrollView != null) {
                    autoScrollView.stop();
                }
            }
        });

        // One-shot listener: after the first layout pass it resets the indicator to page 0 and
        // then removes itself.
        autoScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (adapter != null)
                    LAMarqueeV2.this.onPositionChanged(adapter.getProtocolCount(), 0);
                if (autoScrollView != null)
                    autoScrollView.removeOnLayoutChangeListener(this);
            }
        });

        autoScrollView.setChangePositionListener(this);

        if (laMarqueeProtocol.isCircular() && adapter.getProtocolCount() > 0) {
            // Starts near the middle of the range at a multiple of the count, so position % count
            // is 0: with 4 protocols, 1073741823 % 4 = 3 gives 1073741820, leaving about 2^30
            // positions on either side.
            int pos = 1073741823 - 1073741823 % adapter.getProtocolCount();
            autoScrollView.scrollToPosition(pos);
        } else
            autoScrollView.scrollToPosition(0);
    }

    /**
     * Copies the protocol's pixel bounds straight onto the scroller, creating FrameLayout params
     * if none are set; unlike initRecyclerView, it does not swap in WRAP_CONTENT for empty percent
     * values.
     */
    private void updateLayoutParams() {
        if (autoScrollView == null) return;
        ViewGroup.LayoutParams params = autoScrollView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        } else {
            params.width = protocol.getBounds().mWidth;
            params.height = protocol.getBounds().mHeight;
        }
        autoScrollView.setLayoutParams(params);
    }

    /**
     * The container must already exist, because its context is used to build the scroller.
     */
    @Override
    protected void bindProtocol(LAProtocol laProtocol) {
        super.bindProtocol(laProtocol);
        initRecyclerView((LAMarqueeProtocol) laProtocol, this.container.getContext());
    }

    @Override
    public void updateProtocol(LAProtocol protocol) {
        super.updateProtocol(protocol);

        try {
            // A failure while resizing is printed and swallowed, so the protocol update still
            // counts as done.
            updateLayoutParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first non-null indicator is updated, checked in the order dots, text, line; the
     * host scroll listener is notified even when there is no indicator.
     */
    @Override
    public void onPositionChanged(int total, int now) {
        if (dotIndicator != null) {
            dotIndicator.setSeletion(now);
        } else if (textIndicator != null) {
            textIndicator.setSelect(now, total);
        } else if (lineIndicator != null) {
            lineIndicator.setSeletion(now);
        }
        if (laView != null && laView.getOnScrollListener() != null) {
            laView.getOnScrollListener().onScroll();
        }
    }

    @Override
    public void onBoundsChanged(LABounds laBounds) {
        super.onBoundsChanged(laBounds);
    }

    /**
     * Requires initRecyclerView to have created the scroller, since autoScrollView is used without
     * a null check.
     */
    @Override
    public void startScroll() {
        super.startScroll();
        autoScrollView.start();
    }

    @Override
    public void stopScroll() {
        super.stopScroll();
        autoScrollView.stop();
    }

    @Override
    public void onProtocolChanged(LAProtocol laProtocol) {
        super.onProtocolChanged(laProtocol);
        // Sets the flag before notifyDataSetChanged, so the rebinds it triggers already pass the
        // change on to existing child components.
        protocolUpdated = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    /**
     * Refreshes this component, then every component the current adapter has bound; a null adapter
     * or a child failure is printed and stops the loop.
     */
    @Override
    public void refreshComponents() {
        super.refreshComponents();
        try {
            List<LAComponent> laComponents = adapter.getComponents();
            for (LAComponent component : laComponents) {
                component.refreshComponents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void createViews(Context context) {
        ((FrameLayout) container).removeAllViews();
        // The container is rebuilt from scratch: the scroller is added first and the indicator
        // after it, so the FrameLayout draws the indicator on top.
        LAMarqueeProtocol laMarqueeProtocol = (LAMarqueeProtocol) this.protocol;
        if (laMarqueeProtocol != null) {
            if (laMarqueeProtocol.getComponents() != null) {
                ((FrameLayout) this.container).addView(autoScrollView);
            }
            // An indicator is added only in "step" mode with a direction, at least one component
            // and a page control; addIndicator itself also requires at least two components.
            if (!TextUtils.isEmpty(laMarqueeProtocol.getDirection()) && laMarqueeProtocol.getComponents() != null && laMarqueeProtocol.getComponents().size() > 0 && laMarqueeProtocol.getPageControl() != null && "step".equals(laMarqueeProtocol.getMode())) {
                addIndicator(context, laMarqueeProtocol, "left".equals(laMarqueeProtocol.getDirection()) || "right".equals(laMarqueeProtocol.getDirection()));
            }
        }
        // Puts the new indicator on page 0 right away instead of waiting for the first scroll
        // event.
        if (adapter != null) {
            onPositionChanged(adapter.getProtocolCount(), 0);
        }
    }

    /**
     * Every path ends with a plain FrameLayout, which the casts in createViews and addIndicator
     * rely on.
     */
    @Override
    protected void createContainer(Context context) {
        LAMarqueeProtocol laMarqueeProtocol = (LAMarqueeProtocol) this.protocol;
        if (laMarqueeProtocol != null && !TextUtils.isEmpty(laMarqueeProtocol.getDirection()) && laMarqueeProtocol.getComponents() != null && laMarqueeProtocol.getComponents().size() > 0 && laMarqueeProtocol.getPageControl() != null && "step".equals(laMarqueeProtocol.getMode())
                && ("left".equals(laMarqueeProtocol.getDirection()) || "right".equals(laMarqueeProtocol.getDirection()))) {
            this.container = new FrameLayout(context);
        }
        this.container = new FrameLayout(context);
    }
}
