/*
 * Lays out a flow protocol's children along one axis in one of two modes, chosen by createView and
 * stored in view. In linear mode a MaxSizeLinearLayout holds one child component per protocol, and
 * applyLayoutPolicy resizes children by weight or shrink and hides those that overflow a
 * percent-based length. In recycler mode a FrameLayout hosts a RecyclerView whose FlowAdapter
 * builds child components lazily per holder, plus an optional LAScrollbarView drawn on top. In
 * recycler mode, scrollOffset, contentLength and viewLength are shared by the scroll listener, the
 * layout-completed callback and update, and are mirrored into the protocol's scroll bar so a later
 * update can restore the position. buildChildren and every override branch on the container type
 * that createView stored, so createView must run first.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.lightart.LAView;
import com.synerel.lightart.flex.view.FlexYogaLayout;
import style.flex.FlexGroupProtocol;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAFlowProtocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAScrollBar;
import util.BoundsHelper;
import com.synerel.lightart.view.FlowLinearLayoutManager;
import com.synerel.lightart.view.LAScrollbarView;
import com.synerel.lightart.view.MaxSizeLinearLayout;
import com.synerel.lightart.view.RecyclerViewNest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LAFlow（横向或纵向滚动容器）
 */
class LAFlow extends GroupComponent {
    /**
     * Visible length along the scroll axis, taken from the flow's protocol bounds rather than from
     * the measured view.
     */
    private int viewLength = 0;
    /**
     * Total scroll range along the axis as reported by the RecyclerView, or restored from the
     * protocol.
     */
    private int contentLength = 0;
    /**
     * Running scroll position, built up from onScrolled deltas and written back to the protocol.
     */
    private int scrollOffset = 0;
    /**
     * Set by refreshStyle in recycler mode. From then on, each rebind of an existing holder also
     * calls refreshStyle on that child.
     */
    private boolean pendingDataChange;
    private RecyclerView recyclerView;
    private FlowAdapter adapter;
    private LAScrollbarView scrollBarView;
    /**
     * Maps a protocol signature to a RecyclerView view type. It is static, so equal signatures in
     * different flows get the same type, which matters because every flow uses laView's shared
     * recycled view pool.
     */
    private static Map viewTypeMap = new HashMap();
    /**
     * Next view type to hand out. It grows by one for each signature not seen before.
     */
    private static int viewTypeCounter = 20001;

    public LAFlow(LAView LAView, LAProtocol protocol) {
        super(LAView, protocol);
    }

    /**
     * Adapter over the child protocol list. It owns no components itself; each ComponentViewHolder
     * keeps the component it created on its first bind.
     */
    class FlowAdapter extends RecyclerView.Adapter {
        private List items;
        private Context context;
        private boolean dataChanged;

        public FlowAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
            this.dataChanged = false;
        }

        /**
         * Only swaps the list reference and rebinds everything. Any new signatures in components
         * must already be registered, or getItemViewType fails.
         */
        public void update(List components) {
            this.items = components;
            dataChanged = true;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Precondition: registerViewTypes has seen this signature. A missing key makes get
            // return null, and casting that to int throws NullPointerException.
            LAProtocol model = (LAProtocol) items.get(position);
            return (int) viewTypeMap.get(model.getSignature());
        }

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder starts as an empty frame and gets its component on the first bind. Since
            // holders are split by signature-based view type, a later bind can reuse the component
            // with update.
            FrameLayout nativeView = new FrameLayout(context);
            return new ComponentViewHolder(nativeView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ComponentViewHolder h = (ComponentViewHolder) holder;
            bindComponent(h, position);
        }

        /**
         * The first bind creates the component inside the empty frame. Later binds stop
         * animations, apply the new protocol, and may reapply parent bounds and style. Both paths
         * then restart trigger-less animations and report exposure.
         */
        public void bindComponent(ComponentViewHolder holder, int position) {
            LAProtocol p = (LAProtocol) items.get(position);
            LAComponent c = holder.getComponent();
            if (c == null) { // 首次需要创建组件
                c = ComponentFactory.createComponent(laView, p);
                c.initView();
                holder.setComponent(c);
                // Pixel sizes are used only on axes that have a percent. For example, an empty
                // mWidthPercent gives WRAP_CONTENT whatever mWidth holds.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(p.getBounds().mWidth, p.getBounds().mHeight);
                if (TextUtils.isEmpty(p.getBounds().mWidthPercent)) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (TextUtils.isEmpty(p.getBounds().mHeightPercent)) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The parent link is set before the view is attached and measured, so the child
                // can already see the flow during measureIntrinsicBounds.
                c.setParentComponent(LAFlow.this);
                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(c.getRenderView(), params);
                // Measures only after the render view is inside the holder frame.
                c.measureIntrinsicBounds(p);
            } else { // 动画停止->更新协议->重启非requestvisible的动画
                c.stopAnimations(); // 不论requestvisible与否,都先停止动画
                c.update(p);
                // dataChanged is set by the adapter's update(List) and not cleared here, so after
                // the first update every rebind also reapplies the flow's bounds.
                if (dataChanged) {
                    // flow为wrap时,parent改变则需要更新子组件大小
                    c.onParentBoundsChanged(protocol.getBounds());
                }
                // Children re-bound after a style refresh pick up the style change here, since the
                // adapter only rebinds the holders that are visible.
                if (pendingDataChange) { // refreshStyle在更新前的children，recyleview触发留给bindComponent
                    c.refreshStyle(p);
                }
            }
            // 启动非requestvisible的动画
            if (TextUtils.isEmpty(c.getProtocol().getAnimations().getTrigger())) {
                // Only animations with an empty trigger start on bind. Triggered ones are left to
                // whatever fires the trigger.
                c.startAnimations();
            }
            // Runs on every bind, so an item that scrolls out and back in reports exposure again.
            c.reportExpose();
        }
    }

    private void initRecyclerView(final Context context) {
        // View types must be registered before the adapter is created, because the first layout
        // already calls getItemViewType.
        registerViewTypes();
        recyclerView = new RecyclerViewNest(context);
        FlowLinearLayoutManager layoutManager = new FlowLinearLayoutManager(context);
        // Any direction other than "vertical", including null, scrolls horizontally.
        if ("vertical".equals(((LAFlowProtocol) protocol).getDirection())) {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        } else {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        layoutManager.setOnLayoutCompletedListener(new FlowLinearLayoutManager.OnLayoutCompletedListener() {
            @Override
            public void onLayoutDone(RecyclerView.State state) {
                // 首次初始化需要显示滑块
                if (((LAFlowProtocol) protocol).getScrollBar() != null) {
                    // Posting defers the work until after the current layout pass, so the scroll
                    // range reflects the laid-out items.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollBarView != null) {
                                scrollRecyclerToOffset();
                                refreshScrollBar((LAFlowProtocol) protocol);
                                // The bar is shown only when content exceeds the viewport. For
                                // example, contentLength 1200 and viewLength 800 gives VISIBLE,
                                // while 800 and 800 gives INVISIBLE.
                                scrollBarView.setVisibility(contentLength > viewLength ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // Holders are shared with other flows of the same laView. This works because view types
        // come from the static signature map.
        recyclerView.setRecycledViewPool(laView.getRecycledViewPool());
        // With no item view cache, holders that scroll off go straight to the shared pool.
        recyclerView.setItemViewCacheSize(0);
        adapter = new FlowAdapter(context, ((LAFlowProtocol) protocol).getComponents());
        recyclerView.setAdapter(adapter);
        updateRecyclerLayoutParams();
        ((FrameLayout) view).addView(recyclerView);
    }

    /**
     * Besides answering the question, refreshes contentLength and viewLength and stores them in
     * the protocol's scroll bar.
     */
    private boolean hasOverflow() {
        updateScrollRange();
        return contentLength > viewLength;
    }

    /**
     * configureScrollBar must run first, because updateScrollBarPosition does nothing while
     * scrollBarView is null.
     */
    private void setupScrollBar(Context context) {
        configureScrollBar(context);
        updateScrollBarPosition();
    }

    private void createLinearContainer(Context context) {
        view = new MaxSizeLinearLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // The size policy runs after the normal layout, so measured child sizes and this
                // view's own width and height are available to getAvailableLength.
                super.onLayout(changed, l, t, r, b);
                try {
                    if (protocol.getParentProtocol() instanceof FlexGroupProtocol) {
                        // flex内的flow在onLayout计算宽高
                        applyLayoutPolicy();
                    }
                } catch (Exception e) {
                    // Any failure in the policy is only printed, so the layout pass itself still
                    // completes.
                    e.printStackTrace();
                }               
            }
        };
        // Only "horizontal" gives a horizontal row, with baseline alignment turned off. Every
        // other value stacks the children vertically.
        if ("horizontal".equals(((LAFlowProtocol) protocol).getDirection())) {
            ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) view).setBaselineAligned(false);
        } else {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void createFrameContainer(Context context) {
        view = new FrameLayout(context);
    }

    /**
     * Sums main-axis sizes from the protocols. A child whose bound is negative, meaning it wraps,
     * is measured unconstrained and its measured size is written back into its protocol. Example:
     * vertical, heights 100 and -1 with the second measuring 60, gives 160. The childComponents
     * indices must line up with the LinearLayout's children.
     */
    private int sumChildrenLength() {
        int sum = 0;
        for (int i = 0; i < ((LinearLayout) view).getChildCount(); ++i) {
            LAProtocol lap = ((LAComponent) getChildComponents().get(i)).protocol;
            int height = lap.getBounds().mHeight;
            int width = lap.getBounds().mWidth;
            if (height < 0 || width < 0) {
                View v = ((LinearLayout) view).getChildAt(i);
                // Measures only when there is no positive measured size yet, so a child that
                // already has one is not measured again.
                if (!(v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0)) { // 没有尺寸时主动触发测量，要不然getMeasuredWidth为空
                    v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                }
                if (width < 0) {
                    width = v.getMeasuredWidth();
                    lap.getBounds().mWidth = width;
                }
                if (height < 0) {
                    height = v.getMeasuredHeight();
                    lap.getBounds().mHeight = height;
                }
            }
            sum += "vertical".equals(((LAFlowProtocol) protocol).getDirection()) ? lap.getBounds().mHeight : lap.getBounds().mWidth;
        }
        return sum;
    }

    /**
     * Returns 0 unless the main-axis size or max size comes from a percent. It then falls back
     * from the size to the max size, and then to the rendered size inside a flex parent. Example:
     * vertical, mHeightPercent set, mHeight 0, mMaxHeight 400, which gives 400.
     */
    private int getAvailableLength() {
        boolean vertical = "vertical".equals(((LAFlowProtocol) protocol).getDirection());
        if (vertical && TextUtils.isEmpty(protocol.getBounds().mHeightPercent) && TextUtils.isEmpty(protocol.getBounds().mMaxHeightPercent)) {
            return 0; // 高度非百分比时不计算
        }
        if (!vertical && TextUtils.isEmpty(protocol.getBounds().mWidthPercent) && TextUtils.isEmpty(protocol.getBounds().mMaxWidthPercent)) {
            return 0; // 宽度非百分比时不计算
        }
        int availableHeight = vertical ? protocol.getBounds().mHeight : protocol.getBounds().mWidth;
        if (availableHeight <= 0) {
            availableHeight = "vertical".equals(((LAFlowProtocol) protocol).getDirection()) ? protocol.getBounds().mMaxHeight : protocol.getBounds().mMaxWidth;
        }
        // 弹性布局中尺寸未知时取视图实际宽高
        if (availableHeight <= 0 && protocol.getParentProtocol() instanceof FlexGroupProtocol) {
            availableHeight = vertical ? getRenderView().getHeight() : getRenderView().getWidth();
        }
        return availableHeight;
    }

    /**
     * Adds up children's main-axis sizes in order. Children that still fit are made VISIBLE, and
     * the first child to overflow is shrunk if it is index 0 and hidden otherwise. Example:
     * available 300 and heights 120, 120, 120 leaves the third child (sum 360) hidden.
     */
    private void smartOverflowChildren() {
        try {
            boolean vertical = "vertical".equals(((LAFlowProtocol) protocol).getDirection());
            int availableHeight = getAvailableLength();
            if (availableHeight <= 0) {
                return;
            }
            int sumHeight = 0;
            for (int i = 0; i < ((LinearLayout) view).getChildCount(); ++i) {
                LAProtocol lap = (LAProtocol) ((LAFlowProtocol) protocol).getComponents().get(i);
                int childHeight = vertical ? lap.getBounds().mHeight : lap.getBounds().mWidth;
                View childView = ((LinearLayout) view).getChildAt(i);
                // The width is measured again whatever the direction, so a horizontal flow sums
                // fresh measured widths. FlexYogaLayout children keep their percent or wrap width.
                if (TextUtils.isEmpty(lap.getBounds().mWidthPercent) && !(childView instanceof FlexYogaLayout)) { // FlexYogaLayout 通过percent/wrap设置宽度
                    // getMeasuredWidth之前就要强制Measure，否则该值没有意义
                    childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    if (childView.getMeasuredWidth() > 0) {
                        lap.getBounds().mWidth = childView.getMeasuredWidth();
                    }
                }
                // Children whose main-axis size is still negative are skipped: they add nothing to
                // the sum and their visibility is left unchanged.
                if (vertical) {
                    if (lap.getBounds().mHeight >= 0) {
                        childHeight = lap.getBounds().mHeight;
                    } else {
                        continue;
                    }
                } else {
                    if (lap.getBounds().mWidth >= 0) {
                        childHeight = lap.getBounds().mWidth;
                    } else {
                        continue;
                    }
                }
                sumHeight = sumHeight + childHeight;
                if (sumHeight <= availableHeight) {
                    childView.setVisibility(View.VISIBLE);
                } else {
                    // The first child cannot be hidden without emptying the flow, so its main-axis
                    // size is clamped to the whole available length.
                    if (i == 0) { // 首个元素无法隐藏，改为压缩尺寸
                        resizeFirstChild(vertical, availableHeight);
                    } else if (vertical && TextUtils.isEmpty(protocol.getBounds().mHeightPercent) && !TextUtils.isEmpty(protocol.getBounds().mMaxHeightPercent)) {
                        // With only a max percent set, GONE removes the child's space so the flow
                        // can shrink. Otherwise INVISIBLE keeps the space and the fixed size.
                        childView.setVisibility(View.GONE);
                    } else if (!vertical && TextUtils.isEmpty(protocol.getBounds().mWidthPercent) && !TextUtils.isEmpty(protocol.getBounds().mMaxWidthPercent)) {
                        childView.setVisibility(View.GONE);
                    } else {// 默认尺寸超出实际高度设置成invisible
                        childView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * vacantHeight is negative here. Each child with shrink s gets s * vacantHeight / totalShrink
     * added, clamped at 0. Example: vacant -90 and total shrink 3 means a child with shrink 1
     * loses 30 pixels. Integer division truncates toward zero.
     */
    private void shrinkChildren(int vacantHeight) {
        int shrink = ((LAFlowProtocol) protocol).getTotalShrink();
        // Non-percent flows are first pinned to their positive max sizes, so the flow's own bounds
        // match the space the children are squeezed into.
        if (TextUtils.isEmpty(protocol.getBounds().mHeightPercent) && protocol.getBounds().mMaxHeight > 0) {
            protocol.getBounds().mHeight = protocol.getBounds().mMaxHeight;
        }
        if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent) && protocol.getBounds().mMaxWidth > 0) {
            protocol.getBounds().mWidth = protocol.getBounds().mMaxWidth;
        }
        for (int i = 0; i < ((LinearLayout) view).getChildCount(); ++i) {
            LAProtocol lap = (LAProtocol) ((LAFlowProtocol) protocol).getComponents().get(i);
            if (lap.getShrink() > 0) {
                LAComponent c = (LAComponent) this.childComponents.get(i);
                if ("vertical".equals(((LAFlowProtocol) protocol).getDirection())) {
                    lap.getBounds().mHeight = lap.getBounds().mHeight + lap.getShrink() * vacantHeight / shrink; // 按shrink比例压缩
                    if (lap.getBounds().mHeight < 0) {
                        lap.getBounds().mHeight = 0;
                    }
                } else {
                    lap.getBounds().mWidth = lap.getBounds().mWidth + lap.getShrink() * vacantHeight / shrink; // 按shrink比例压缩
                    if (lap.getBounds().mWidth < 0) {
                        lap.getBounds().mWidth = 0;
                    }
                }
                c.applyLayoutParams();
                // A nested flow re-runs its own weight, shrink and overflow rules against the size
                // it was just given.
                if (c instanceof LAFlow) {
                    ((LAFlow) c).applyLayoutPolicy();
                }
            }
        }
    }

    private void applyLayoutPolicy() {
        // Reallocation runs first, so smart overflow reads the resized child bounds.
        if (((LAFlowProtocol) protocol).isNeedReallocSize()) {
            reallocSize();
        }
        if (((LAFlowProtocol) protocol).isSmartOverflow()) {
            smartOverflowChildren();
        }
    }

    /**
     * Adds weight * vacantHeight / totalWeight to each weighted child. Example: 200 spare pixels
     * with weights 1 and 3 gives +50 and +150. Truncation can leave a few pixels unassigned.
     */
    private void distributeWeight(int vacantHeight) {
        int sum = ((LAFlowProtocol) protocol).getTotalWeight();
        for (int i = 0; i < ((LinearLayout) view).getChildCount(); ++i) {
            LAProtocol lap = (LAProtocol) ((LAFlowProtocol) protocol).getComponents().get(i);
            if (lap.getWeight() > 0) {
                LAComponent c = (LAComponent) this.childComponents.get(i);
                if ("vertical".equals(((LAFlowProtocol) protocol).getDirection())) {
                    lap.getBounds().mHeight = lap.getBounds().mHeight + lap.getWeight() * vacantHeight / sum; // 按weight比例分配剩余空间
                } else {
                    lap.getBounds().mWidth = lap.getBounds().mWidth + lap.getWeight() * vacantHeight / sum; // 按weight比例分配剩余空间
                }
                c.applyLayoutParams();
            }
        }
    }

    /**
     * 按weight或shrink重新分配子元素尺寸
     */
    private void reallocSize() {
        // Nothing is reallocated unless the flow has a positive percent-derived length.
        int availableHeight = getAvailableLength();
        if (availableHeight <= 0) {
            return;
        }
        int sumHeight = sumChildrenLength();
        int vacantHeight = availableHeight - sumHeight;
        // Spare space is given out only if some child has weight, and a shortfall is taken back
        // only if some child has shrink. An exact fit (vacant 0) changes nothing.
        if (vacantHeight > 0 && ((LAFlowProtocol) protocol).isChildrenHasWeight()) {
            distributeWeight(vacantHeight);
        } else if (vacantHeight < 0 && ((LAFlowProtocol) protocol).isChildrenHasShrink()) { // 空间不足，进行空间压缩
            shrinkChildren(vacantHeight);
        }
    }

    /**
     * Assigns consecutive types to signatures not yet known. Example: with the counter at n,
     * signatures A, B, A give A→n and B→n+1, leaving the counter at n+2.
     */
    private void registerViewTypes() {
        for (LAProtocol p : ((LAFlowProtocol) protocol).getComponents()) {
            if (!viewTypeMap.containsKey(p.getSignature())) {
                viewTypeMap.put(p.getSignature(), viewTypeCounter);
                ++viewTypeCounter;
            }
        }
    }

    private void updateScrollRange() {
        if ("vertical".equals(((LAFlowProtocol) protocol).getDirection())) {
            // Requires recyclerView to exist, so this runs only in recycler mode.
            contentLength = recyclerView.computeVerticalScrollRange();
            viewLength = protocol.getBounds().mHeight;
        } else {
            contentLength = recyclerView.computeHorizontalScrollRange();
            viewLength = protocol.getBounds().mWidth;
        }
        storeScrollRange(contentLength, viewLength);
    }

    /**
     * Creates the bar once and adds it after the RecyclerView, so it is drawn on top. Later calls
     * only restyle it. Dark variants are used when hasDarkColor accepts them, and the same parsed
     * thickness drives both the background and the bar width.
     */
    private void configureScrollBar(Context context) {
        LAScrollBar scrollbar = ((LAFlowProtocol) protocol).getScrollBar();
        if (scrollbar == null) {
            return;
        }
        if (this.scrollBarView == null) {
            scrollBarView = new LAScrollbarView(context);
            ((FrameLayout) view).addView(scrollBarView);
            // Any mShown other than "always" starts hidden; onScrolled shows the bar and an idle
            // scroll state hides it again.
            if (!"always".equals(scrollbar.mShown)) { // 非始终显示
                scrollBarView.setVisibility(View.INVISIBLE);
            }
        }
        updateScrollBarLayoutParams();
        scrollBarView.setOrientation(((LAFlowProtocol) protocol).getDirection());
        String foregroundColor = scrollbar.mForegroundColor;
        if (hasDarkColor(scrollbar.mDarkForegroundColor, protocol)) {
            foregroundColor = scrollbar.mDarkForegroundColor;
        }
        String backgroudnColor = scrollbar.mBackgroundColor;
        if (hasDarkColor(scrollbar.mDarkBackgroundColor, protocol)) {
            backgroudnColor = scrollbar.mDarkBackgroundColor;
        }
        int thickness = BoundsHelper.parseSize(laView, scrollbar.mSThickness);
        scrollBarView.setBackground(thickness, foregroundColor, backgroudnColor);
        scrollBarView.setBarThickness(thickness); // 滑动条自定义属性
    }

    /**
     * Saved into the protocol so restoreScrollState can reuse the range after the protocol is
     * replaced.
     */
    private void storeScrollRange(int scrollRange, int barLength) {
        if (((LAFlowProtocol) protocol).getScrollBar() != null) {
            ((LAFlowProtocol) protocol).getScrollBar().mContentLength = scrollRange;
            ((LAFlowProtocol) protocol).getScrollBar().mViewLength = barLength;
        }
    }

    private void storeScrollOffset(int scrollOffset) {
        if (((LAFlowProtocol) protocol).getScrollBar() != null) {
            ((LAFlowProtocol) protocol).getScrollBar().mOffset = scrollOffset;
        }
    }

    /**
     * Reads the cached contentLength, viewLength and scrollOffset, so these must be refreshed
     * before this runs.
     */
    private void updateScrollBarPosition() {
        if (scrollBarView != null && ((LAFlowProtocol) protocol).getScrollBar() != null) {
            int sLength = BoundsHelper.parseSize(laView, ((LAFlowProtocol) protocol).getScrollBar().mSLength);
            scrollBarView.setBarLength(viewLength, contentLength, sLength);// 滑块体长度
            scrollBarView.setOffset(contentLength, scrollOffset, sLength); // 滑块起始位置
        }
    }

    /**
     * Same rule as for children: the flow's pixel size is used only on an axis that has a percent,
     * and otherwise the list wraps its content.
     */
    private void updateRecyclerLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        if (TextUtils.isEmpty(protocol.getBounds().mWidthPercent)) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (TextUtils.isEmpty(protocol.getBounds().mHeightPercent)) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(params);
    }

    private void updateScrollBarLayoutParams() {
        LAScrollBar scrollbar = ((LAFlowProtocol) protocol).getScrollBar();
        if (this.scrollBarView != null && scrollbar != null) {
            int thickness = BoundsHelper.parseSize(laView, scrollbar.mSThickness);
            int length = BoundsHelper.parseSize(laView, scrollbar.mSLength);
            // mBottom is used as the gap from the edge for both orientations: as the right margin
            // when vertical and the bottom margin when horizontal.
            int margin = BoundsHelper.parseSize(laView, scrollbar.mBottom);
            FrameLayout.LayoutParams params = null;
            if ("vertical".equals(((LAFlowProtocol) protocol).getDirection())) {
                params = new FrameLayout.LayoutParams(thickness, length);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                ((FrameLayout.LayoutParams) params).rightMargin = margin;
            } else {
                params = new FrameLayout.LayoutParams(length, thickness);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                ((FrameLayout.LayoutParams) params).bottomMargin = margin;
            }
            this.scrollBarView.setLayoutParams(params);
        }
    }

    private void restoreScrollState() {
        if (((LAFlowProtocol) protocol).getScrollBar() == null) {
            return;
        }
        // A non-zero saved range is reused as is. Otherwise the range is measured from the
        // RecyclerView and saved.
        if (((LAFlowProtocol) protocol).getScrollBar().mContentLength != 0) {
            contentLength = ((LAFlowProtocol) protocol).getScrollBar().mContentLength;// 使用协议中保存的内容和viewport长度
            viewLength = ((LAFlowProtocol) protocol).getScrollBar().mViewLength;
        } else { // 协议中尚无滚动范围时重新计算
            updateScrollRange();
        }
    }

    /**
     * Scrolls by the gap between the saved offset and the current one, then removes that gap
     * again, so onScrolled adds only the distance actually moved. Example: current 0, saved 150:
     * scrollBy 150, then the offset is set back by 150, and if the list moves only 100 the offset
     * ends at 100, whether onScrolled runs during scrollBy or afterwards.
     */
    private void scrollRecyclerToOffset() {
        if (((LAFlowProtocol) protocol).getScrollBar() != null) {
            int oldVal = scrollOffset;
            scrollOffset = ((LAFlowProtocol) protocol).getScrollBar().mOffset;
            int deltaOffset = scrollOffset - oldVal;
            if (recyclerView != null) {
                if ("vertical".equals(((LAFlowProtocol) protocol).getDirection())) {
                    recyclerView.scrollBy(0, deltaOffset);
                } else {
                    recyclerView.scrollBy(deltaOffset, 0);
                }
            }
            scrollOffset -= deltaOffset; // 回退理论offset，由onScrolled事件中重新累加
            storeScrollOffset(scrollOffset);
        }
    }

    /**
     * Does nothing until the bar exists. It reloads the range, restyles the bar, then positions
     * the thumb.
     */
    private void refreshScrollBar(LAFlowProtocol p) {
        if (scrollBarView != null) {
            restoreScrollState();
            configureScrollBar(laView.getContext());
            updateScrollBarPosition();
        }
    }

    /**
     * 将首个子元素在主轴方向的尺寸设为可用长度
     * @param vertical
     * @param vacantHeight
     */
    private void resizeFirstChild(boolean vertical, int vacantHeight) {
        LAComponent c = (LAComponent) childComponents.get(0);
        ViewGroup.LayoutParams p = c.view.getLayoutParams();
        if (p == null) return;
        ViewGroup.LayoutParams wp = null;
        if (c.wrapper != null) {
            wp = c.wrapper.getLayoutParams();
        }
        if (vertical) {
            p.height = vacantHeight;
            if (wp != null) {
                wp.height = vacantHeight;
            }
        } else {
            p.width = vacantHeight;
            if (wp != null) {
                wp.width = vacantHeight;
            }
        }
        c.view.setLayoutParams(p);
        if (wp != null) {
            c.wrapper.setLayoutParams(wp);
        }
    }

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);
        if (view instanceof MaxSizeLinearLayout) {
            MaxSizeLinearLayout v = (MaxSizeLinearLayout) view;
            // Keeps the linear container's max-size limits in step with each protocol that is
            // bound.
            v.setMaxSize(this.protocol.getBounds().mMaxWidth, this.protocol.getBounds().mMaxHeight);
        }
    }

    /**
     * 刷新协议
     * @param newProtocol
     */
    @Override
    public void update(LAProtocol newProtocol) {
        // Linear mode updates the children through the superclass and then reapplies weight,
        // shrink and overflow.
        if (view instanceof LinearLayout) {
            super.update(newProtocol);
            applyLayoutPolicy();
        } else {
            // 刷新基本属性
            super.applyProtocol(newProtocol);
            updateRecyclerLayoutParams();
            this.protocol = newProtocol;
            // Registration reads this.protocol, so it must follow the assignment, and it must run
            // before adapter.update so new signatures resolve in getItemViewType.
            registerViewTypes();
            adapter.update(((LAFlowProtocol) newProtocol).getComponents());
            // 如果要显示scrollbar，需要重新恢复scrollbar状态，告知滑块的尺寸
            if (((LAFlowProtocol) protocol).getScrollBar() != null) {
                scrollRecyclerToOffset(); // 元素刷新需要回到更新前的状态
                refreshScrollBar((LAFlowProtocol) newProtocol); // 滑块刷新
            } else if (this.scrollBarView != null) {
                // Hides a bar left over from the previous protocol once the new one has no scroll
                // bar.
                scrollBarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        // Linear children are told about the new bounds directly, since they are live components.
        if (view instanceof LinearLayout) {
            for (LAComponent c : (List<LAComponent>) childComponents) {
                c.onParentBoundsChanged(protocol.getBounds());
            }
        } else {
            updateRecyclerLayoutParams();
            updateScrollBarLayoutParams();
            // In recycler mode, child bounds are normalized against the flow's bounds, and then
            // adapter.update rebinds. Because dataChanged is now true, every rebound child also
            // receives onParentBoundsChanged.
            for (LAProtocol lap : ((LAFlowProtocol) protocol).getComponents()) {
                BoundsHelper.normalizeBounds(laView, 
                    protocol.getBounds(), 
                    lap.getBounds());
            }
            adapter.update(((LAFlowProtocol) protocol).getComponents());
        }
    }

    /**
     * 1.重新归一化需要触发布局参数、scrollbar更新
     */
    @Override
    public void onParentBoundsChanged(LABounds parentBounds) {
        // Linear mode propagates the bounds to each child and then reapplies the size policy to
        // the new sizes. Recycler mode re-normalizes the child bounds and rebinds, as in
        // applyLayoutParams.
        super.onParentBoundsChanged(parentBounds);
        if (view instanceof LinearLayout) {
            for (LAComponent c : (List<LAComponent>) childComponents) {
                c.onParentBoundsChanged(protocol.getBounds());
            }
            applyLayoutPolicy();
        } else {
            updateRecyclerLayoutParams();
            updateScrollBarLayoutParams();
            for (LAProtocol lap : ((LAFlowProtocol) protocol).getComponents()) {
                BoundsHelper.normalizeBounds(laView, 
                    protocol.getBounds(), 
                    lap.getBounds());
            }
            adapter.update(((LAFlowProtocol) protocol).getComponents());
        }
    }

    /**
     * 横向滚动时候，Flow不参与该流程，动画独立 
     */
    @Override
    public void startAnimations() {
        // In recycler mode, children's animations are started per holder in bindComponent instead.
        if (view instanceof LinearLayout) {
            super.startAnimations();
        }
    }

    @Override
    public void refreshStyle(LAProtocol newProtocol) {
        // In recycler mode the style change reaches children only when they are rebound, so a
        // rebind of all holders is forced here.
        super.refreshStyle(newProtocol);
        if (!(view instanceof LinearLayout)) {
            pendingDataChange = true;
            // 通知recycleview重新layout子类
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 1.递归停止动画
     */
    @Override
    public void stopAnimations() {
        // In recycler mode, each holder stops its own animations when it is rebound.
        if (view instanceof LinearLayout) {
            super.stopAnimations();
        }
    }

    /**
     * 1.替换线性布局 
     * 2.替换横向列表的元素并没有作用
     */
    @Override
    protected void replaceChildView(LAComponent oldComponent, LAComponent newComponent) {
        // The new view takes the old one's index, with bounds normalized against the flow and
        // WRAP_CONTENT on axes without a percent. Recycler mode ignores the replacement.
        if (view instanceof LinearLayout) {
            int i = ((LinearLayout) view).indexOfChild(oldComponent.getRenderView()); // 旧的位置
            ((LinearLayout) view).removeViewAt(i);
            LABounds b = newComponent.getProtocol().getBounds();
            BoundsHelper.normalizeBounds(laView, protocol.getBounds(), b);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(b.mWidth, b.mHeight);
            if (TextUtils.isEmpty(b.mWidthPercent)) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (TextUtils.isEmpty(b.mHeightPercent)) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ((LinearLayout) view).addView(newComponent.getRenderView(), i, params); // 旧的位置
        }
    }

    /**
     * 1.递归创建与更新容器
     * 2.横向滑动注册滑动条
     */
    @Override
    protected void buildChildren(Context context) {
        if (!(protocol instanceof LAFlowProtocol)) {
            return;
        }
        if (view instanceof LinearLayout) {
            for (LAProtocol lap : ((LAFlowProtocol) protocol).getComponents()) {
                LAComponent c = ComponentFactory.createComponent(laView, lap);
                // A null component is skipped, so it adds no view and no entry in childComponents.
                if (c != null) {
                    c.initView();
                    childComponents.add(c);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lap.getBounds().mWidth, lap.getBounds().mHeight);
                    if (TextUtils.isEmpty(lap.getBounds().mWidthPercent)) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    if (TextUtils.isEmpty(lap.getBounds().mHeightPercent)) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    c.setParentComponent(this);
                    ((LinearLayout) view).addView(c.getRenderView(), params);
                    c.measureIntrinsicBounds(lap);
                }
            }
            // Runs once at build time. MaxSizeLinearLayout.onLayout runs it again for flows inside
            // a flex parent.
            applyLayoutPolicy();
        } else {
            initRecyclerView(context);
            // Posting waits for the first layout so hasOverflow sees a real scroll range before
            // the bar is created.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (((LAFlowProtocol) protocol).getScrollBar() != null) {
                        boolean hasOverflow = hasOverflow();
                        setupScrollBar(laView.getContext());
                        // scrollBarView is non-null here because setupScrollBar created it, given
                        // that the scroll bar protocol is non-null.
                        scrollBarView.setVisibility(hasOverflow ? View.VISIBLE : View.INVISIBLE);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                // Once scrolling stops, a bar that is not always shown is hidden
                                // after a short delay.
                                if (((LAFlowProtocol) protocol).getScrollBar() != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    if (!"always".equals(((LAFlowProtocol) protocol).getScrollBar().mShown)) { // 非始终显示时延迟隐藏
                                        hideScrollBarDelayed();
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                if (((LAFlowProtocol) protocol).getScrollBar() != null && !(dx == 0 && dy == 0)) {
                                    if (scrollBarView != null) {
                                        scrollBarView.setVisibility(View.VISIBLE);
                                    }
                                    // Only one axis counts, with dx checked first. A flow scrolls
                                    // along a single orientation, so the other delta is 0.
                                    if (dx != 0) {
                                        scrollOffset = scrollOffset + dx;
                                    } else if (dy != 0) {
                                        scrollOffset = scrollOffset + dy;
                                    }
                                    storeScrollOffset(scrollOffset);
                                    updateScrollBarPosition();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void hideScrollBarDelayed() {
        // Hides after 300 ms. Any later onScrolled makes the bar visible again, because it sets
        // VISIBLE on every scroll.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollBarView != null) {
                    scrollBarView.setVisibility(View.INVISIBLE);
                }
            }
        }, 300);
    }

    @Override
    public void reportExpose() {
        // In recycler mode nothing is reported here, because bindComponent reports each child as
        // it is bound.
        if (view instanceof LinearLayout) {
            super.reportExpose();
            for (LAComponent c : (List<LAComponent>) childComponents) {
                c.reportExpose();
            }
        }
    }

    class ComponentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stays null until the holder's first bind. It is then kept for the holder's lifetime, so
         * rebinds update the component instead of recreating it.
         */
        private LAComponent component;

        public ComponentViewHolder(View itemView) {
            super(itemView);
        }

        public LAComponent getComponent() {
            return component;
        }

        public void setComponent(LAComponent component) {
            this.component = component;
        }
    }

    @Override
    protected void createView(Context context) {
        // The FrameLayout and RecyclerView are used only when both width and height are
        // percent-based and neither reallocation nor smart overflow is requested. Example: width
        // percent set but height percent empty gives the linear container.
        if (((LAFlowProtocol) protocol).isSmartOverflow() 
            || ((LAFlowProtocol) protocol).isNeedReallocSize()
            || TextUtils.isEmpty(protocol.getBounds().mHeightPercent)
            || TextUtils.isEmpty(protocol.getBounds().mWidthPercent)) {// 需要重新分配尺寸或非百分比尺寸时用线性布局
            createLinearContainer(context);
        } else { // 百分比布局large用Framelayout
            createFrameContainer(context);
        }
    }
}
