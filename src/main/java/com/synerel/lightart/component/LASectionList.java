/*
 * Shows a scrolling list of sections in a RecyclerView that uses a vlayout VirtualLayoutManager
 * and a DelegateAdapter, inside a pull-to-refresh layout, with an optional floating scroll button.
 * createView builds the views, the refresh header, the scroll button and the load-more footer
 * adapter. buildChildren then registers a view type for each component signature and adds one
 * adapter per section, with an optional header adapter before it, inserted ahead of the footer.
 * Scrolling drives load-more requests, scroll events and the button's visibility. RequestCallback
 * and ResponseCallback carry network replies back to handleResponse, which either rebuilds the
 * whole list (refresh) or merges and appends sections (load more).
 */
package com.synerel.lightart.component;

import adapter.LightArtAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.synerel.lightart.LAView;
import com.synerel.lightart.LayoutIds;
import com.synerel.lightart.LightArtManager;
import com.synerel.lightart.TagKeys;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAGroupProtocol;
import com.synerel.lightart.protocol.LALoadMore;
import com.synerel.lightart.protocol.LANativeComponentProtocol;
import com.synerel.lightart.protocol.LANativeViewSign;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LAProtocolParser;
import com.synerel.lightart.protocol.LARefresh;
import com.synerel.lightart.protocol.LASection;
import com.synerel.lightart.protocol.LASectionListProtocol;
import com.synerel.lightart.protocol.LATraits;
import com.synerel.lightart.view.LAPtrLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import action.LAAction;
import callback.DataCallback;
import callback.EventCallback;
import callback.LoadMoreView;
import model.RequestOptions;
import model.ScrollListenerWrapper;
import util.AnimationHelper;
import util.BoundsHelper;

class LASectionList extends GroupComponent {
    /**
     * Static, so every list instance shares it; it holds the last state passed to
     * onScrollStateChanged by whichever list scrolled most recently.
     */
    public static int scrollState;
    private VirtualLayoutManager layoutManager;
    /**
     * Maps a component signature to its RecyclerView view type. Native signs bring their own
     * number, while non-native signatures take ascending numbers from nextViewType; the same map
     * serves every sub-adapter.
     */
    private Map viewTypes;
    LAPtrLayout ptrLayout;
    private RecyclerView recyclerView;
    private DelegateAdapter delegateAdapter;
    private final int refreshType = 1;
    /**
     * Mirrors the DelegateAdapter's adapter order one for one, so index arithmetic on it also
     * addresses the matching DelegateAdapter adapter; when hasLoadMore is set, the footer adapter
     * is the last entry in both.
     */
    private List adapters;
    /**
     * Item count captured on every scroll callback and read by shouldLoadMore; refresh resets it
     * to 0.
     */
    private int lastItemCount = 0;
    private SingleComponentAdapter loadMoreAdapter;
    /**
     * Set by requestData and cleared by the request callbacks; the scroll listener starts no new
     * load-more while it is true.
     */
    boolean loading = false;
    private View loadMoreView;
    /**
     * True when the load-more URL is empty, meaning no further pages can be fetched.
     */
    private boolean loadMoreDisabled;
    private int nextViewType = 10001;
    private boolean backToTopVisible;
    private View backToTopView;
    /**
     * Running sum of vertical scroll deltas since the last reset; refresh and the button's "top"
     * action set it back to 0.
     */
    private int scrollOffset = 0;
    /**
     * Set once setupLoadMore has added a footer adapter; it decides whether inserts leave one slot
     * free at the end.
     */
    private boolean hasLoadMore;

    /**
     * Reuse is allowed only when the list can scroll no further down and no load-more URL remains,
     * that is, when all content is already loaded.
     */
    @Override
    public boolean supportsReuse() {
        return !recyclerView.canScrollVertically(1) && loadMoreDisabled;
    }

    /**
     * Gap and inset strings are converted to pixels against laView, so each section adapter
     * re-applies them before the whole DelegateAdapter is redrawn.
     */
    @Override
    public void onParentBoundsChanged(LABounds bounds) {
        super.onParentBoundsChanged(bounds);
        for (DelegateAdapter.Adapter adapter : (List<DelegateAdapter.Adapter>) this.adapters) {
            if (adapter instanceof SectionComponentAdapter) {
                ((SectionComponentAdapter) adapter).refreshGaps();
            }
        }
        this.delegateAdapter.notifyDataSetChanged();
    }

    public LASectionList(LAView lightArtView, LAProtocol protocol) {
        super(lightArtView, protocol);
    }

    /**
     * A component with no traits takes the list's traits, but only when the list itself has traits
     * set; group protocols then pass traits further down through inheritTraits.
     */
    public void applyTraits(LASection section) {
        if (section == null || section.mComponents == null) {
            return;
        }
        for (LAProtocol protocol : section.mComponents) {
            if (LATraits.isNotSet(protocol.getTraits()) && !LATraits.isNotSet(this.protocol.getTraits())) {
                protocol.setTraits(this.protocol.getTraits());
            }
            if (protocol instanceof LAGroupProtocol) {
                inheritTraits((LAGroupProtocol) protocol);
            }
        }
    }

    /**
     * Row numbers start at 1 and continue across sections: each section's setRows receives the
     * next row and its return value seeds the following section. The adapters later rely on this,
     * using row minus 1 as an index into childComponents.
     */
    @Override
    protected void buildChildren(Context context) {
        // Types must be in viewTypes before any adapter is asked for getItemViewType.
        registerViewTypes(((LASectionListProtocol) this.protocol).getSections());
        int nextRow = 1;
        for (LASection section : ((LASectionListProtocol) this.protocol).getSections()) {
            nextRow = section.setRows(nextRow);
            addSection(section);
        }
    }

    /**
     * Adds the optional header adapter and then the section adapter, each inserted one slot before
     * the end when a footer exists. For example, [A, footer] becomes [A, header, footer] and then
     * [A, header, section, footer], so both lists stay aligned and the footer stays last.
     */
    private void addSection(LASection section) {
        applyTraits(section);
        // keep the load-more footer adapter at the end
        int loadMoreOffset = this.hasLoadMore ? 1 : 0;
        LAProtocol headerProtocol = section.mSectionHeaderProtocol;
        if (headerProtocol != null) {
            if (headerProtocol instanceof LAGroupProtocol) {
                inheritTraits((LAGroupProtocol) headerProtocol);
            }
            DelegateAdapter.Adapter adapter = createStickyHeaderAdapter(section);
            this.delegateAdapter.addAdapter(this.delegateAdapter.getAdaptersCount() - loadMoreOffset, adapter);
            this.adapters.add(this.adapters.size() - loadMoreOffset, adapter);
        }
        DelegateAdapter.Adapter sectionAdapter = createAdapterForSection(section);
        this.delegateAdapter.addAdapter(this.delegateAdapter.getAdaptersCount() - loadMoreOffset, sectionAdapter);
        this.adapters.add(this.adapters.size() - loadMoreOffset, sectionAdapter);
    }

    /**
     * Walks the visible adapter positions. When nothing is visible, the first position is
     * RecyclerView.NO_POSITION (-1), so nothing is reported. Header and footer components never
     * enter childComponents, so they are skipped.
     */
    @Override
    public void reportExpose() {
        int first = this.layoutManager.findFirstVisibleItemPosition();
        int last = this.layoutManager.findLastVisibleItemPosition();
        if (first >= 0) {
            while (first <= last) {
                // Only section components held by visible holders are reported.
                RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(first);
                if (holder instanceof SectionViewHolder) {
                    LAComponent component = ((SectionViewHolder) holder).getComponent();
                    if (component != null && this.childComponents.contains(component)) {
                        component.reportExpose();
                    }
                }
                first++;
            }
        }
    }

    @Override
    protected void createView(Context context) {
        // Created here because setupLoadMore, called at the end of this method, already writes the
        // footer's type into it.
        this.viewTypes = new HashMap();
        this.ptrLayout = (LAPtrLayout) LayoutInflater.from(context).inflate(LayoutIds.SECTION_LIST, null);
        this.recyclerView = (RecyclerView) this.ptrLayout.findViewById(TagKeys.RECYCLER_VIEW);
        // With no off-screen view cache, items scrolled back into view go through onBindViewHolder
        // again, which re-runs the update and exposure reporting there.
        this.recyclerView.setItemViewCacheSize(0);
        this.adapters = new ArrayList();
        this.layoutManager = new VirtualLayoutManager(context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The true flag makes the DelegateAdapter use each sub-adapter's getItemViewType value as
        // is, so the shared viewTypes map must give one signature the same type in every adapter.
        this.delegateAdapter = new DelegateAdapter(this.layoutManager, true);
        this.recyclerView.setAdapter(this.delegateAdapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LASectionList.scrollState = newState;
                String componentId = LASectionList.this.protocol.getComponentId();
                if (!TextUtils.isEmpty(componentId)) {
                    for (ScrollListenerWrapper entry : LASectionList.this.laView.getScrollListener()) {
                        // State changes go to listeners whose id equals this list's component id,
                        // or whose id is "section_list"; nothing is sent when the list has no
                        // component id.
                        if (componentId.equals(entry.id) || entry.id.equals("section_list")) {
                            entry.listener.onScrollStateChanged(recyclerView, newState);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // back_to_top fires whenever the running offset returns to exactly 0, whichever
                // way the list reached it.
                LASectionList.this.scrollOffset += dy;
                if (LASectionList.this.scrollOffset == 0) {
                    LASectionList.this.dispatchEvent("back_to_top");
                }
                int last = LASectionList.this.layoutManager.findLastVisibleItemPosition();
                // Refreshed before shouldLoadMore runs, so the preload threshold uses the current
                // item count.
                LASectionList.this.lastItemCount = LASectionList.this.layoutManager.getItemCount();
                if (LASectionList.this.backToTopView != null) {
                    LASectionList.this.updateFabVisibility();
                }
                // Type 2 is the load-more request; the loading flag prevents a second request
                // while one is still pending.
                if (LASectionList.this.shouldLoadMore(last, dy) && !LASectionList.this.loading) {
                    LASectionList.this.requestData(2);
                }
                if (!TextUtils.isEmpty(LASectionList.this.protocol.getComponentId())) {
                    for (ScrollListenerWrapper entry : LASectionList.this.laView.getScrollListener()) {
                        // Unlike state changes, scroll deltas go only to listeners whose id
                        // exactly matches the list's component id.
                        if (LASectionList.this.protocol.getComponentId().equals(entry.id)) {
                            entry.listener.onScrolled(recyclerView, dx, dy);
                        }
                    }
                }
                // At the very bottom with no further page, this block runs on every scroll
                // callback. It fires scroll_to_bottom, then either removes the footer (when it is
                // set to hide without data) or sets a state on a LoadMoreView footer.
                if (!LASectionList.this.recyclerView.canScrollVertically(1) && LASectionList.this.loadMoreDisabled) {
                    LASectionList.this.dispatchEvent("scroll_to_bottom");
                    LASectionList.this.loadMoreView = LASectionList.this.loadMoreAdapter != null ? LASectionList.this.loadMoreAdapter.getComponentView() : null;
                    if (LASectionList.this.loadMoreView != null) {
                        if (((LASectionListProtocol) LASectionList.this.protocol).getLoadMore().mHideIfNoData) {
                            // The footer is the last adapter in both lists. Clearing
                            // loadMoreAdapter makes the next bottom callback find no footer view
                            // and skip this branch.
                            LASectionList.this.delegateAdapter.removeAdapter(LASectionList.this.delegateAdapter.getAdaptersCount() - 1);
                            LASectionList.this.adapters.remove(LASectionList.this.adapters.size() - 1);
                            LASectionList.this.loadMoreAdapter = null;
                        } else if (LASectionList.this.loadMoreView instanceof LoadMoreView) {
                            ((LoadMoreView) LASectionList.this.loadMoreView).setState(276);
                        }
                    }
                }
            }
        });
        // The list view starts as the pull-to-refresh layout. setupScroll may wrap it in a
        // FrameLayout and replace this.view, which is why setupRefresh works on ptrLayout
        // directly.
        this.view = this.ptrLayout;
        setupRefresh();
        setupScroll();
        setupLoadMore();
    }

    private void setupScroll() {
        LAProtocol scrollProtocol = ((LASectionListProtocol) this.protocol).getScrollProtocol();
        if (scrollProtocol != null) {
            setupScrollButton(scrollProtocol);
            if (scrollProtocol instanceof LAGroupProtocol) {
                inheritTraits((LAGroupProtocol) scrollProtocol);
            }
        }
    }

    /**
     * Overlays the button at the bottom right of a new FrameLayout that holds the list. The
     * button's actions recompute its visibility, and the "top" action also resets scrollOffset and
     * fires back_to_top.
     */
    private void setupScrollButton(LAProtocol scrollProtocol) {
        LAComponent component = ComponentFactory.createComponent(this.laView, scrollProtocol);
        component.setActionCallback(new LAAction.ActionCallback() {
            @Override
            public void onAction(JSONObject obj) {
                // This runs before scrollOffset is reset for "top", so it uses the offset from
                // before the jump.
                LASectionList.this.updateFabVisibility();
                String pos = obj.optString("pos");
                if ("top".equals(pos)) {
                    LASectionList.this.scrollOffset = 0;
                    LASectionList.this.dispatchEvent("back_to_top");
                } else if ("bottom".equals(pos)) {
                    LASectionList.this.dispatchEvent("scroll_to_bottom");
                }
            }
        });
        component.initView();
        this.backToTopView = component.getRenderView();
        FrameLayout parent = new FrameLayout(this.view.getContext());
        // this.view is still the pull-to-refresh layout here; it becomes the wrapper's first
        // child, so the button is drawn above it.
        parent.addView(this.view);
        // A bound of 0 keeps wrap content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (scrollProtocol.getBounds().mWidth != 0) {
            lp.width = scrollProtocol.getBounds().mWidth;
        }
        if (scrollProtocol.getBounds().mHeight != 0) {
            lp.height = scrollProtocol.getBounds().mHeight;
        }
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.bottomMargin = BoundsHelper.dpToPx(7.0f);
        lp.rightMargin = BoundsHelper.dpToPx(5.0f);
        parent.addView(this.backToTopView, lp);
        // The button starts invisible. updateFabVisibility shows it later.
        this.backToTopView.setVisibility(View.INVISIBLE);
        // From here on, this.view is the wrapper, and it is what the list exposes as its view.
        this.view = parent;
    }

    /**
     * Runs only when a refresh URL is set. It builds the refresh header component once and wires a
     * pull to requestData(1), the refresh request type.
     */
    private void setupRefresh() {
        if (hasRefreshUrl()) {
            LAProtocol refreshProtocol = ((LASectionListProtocol) this.protocol).getRefresh().mProtocol;
            if (refreshProtocol instanceof LAGroupProtocol) {
                inheritTraits((LAGroupProtocol) refreshProtocol);
            }
            // A bound of 0 becomes MATCH_PARENT for width and WRAP_CONTENT for height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(refreshProtocol.getBounds().mWidth, refreshProtocol.getBounds().mHeight);
            if (refreshProtocol.getBounds().mWidth == 0) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (refreshProtocol.getBounds().mHeight == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            LAComponent component = ComponentFactory.createComponent(this.laView, refreshProtocol);
            component.initView();
            this.ptrLayout.setRefreshListener(new LAPtrLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    LASectionList.this.requestData(1);
                }
            });
            this.ptrLayout.setPullDownCallback(this.laView.getPullDownCallback());
            this.ptrLayout.setHeader(component.getRenderView(), layoutParams);
        }
    }

    /**
     * The footer adapter is appended last; later sections are inserted before it. A native footer
     * gets the fixed signature "vs_load_more" with its fixed type, while a non-native footer takes
     * the next free type. handleRefreshResult calls this before buildChildren so the footer is in
     * place first.
     */
    private void setupLoadMore() {
        LAProtocol loadMoreProtocol = ((LASectionListProtocol) this.protocol).getLoadMore().mProtocol;
        if (loadMoreProtocol != null) {
            if (loadMoreProtocol instanceof LAGroupProtocol) {
                inheritTraits((LAGroupProtocol) loadMoreProtocol);
            }
            this.hasLoadMore = true;
            if (!loadMoreProtocol.isNonNative()) {
                LANativeViewSign sign = new LANativeViewSign();
                sign.mSignature = "vs_load_more";
                sign.mViewType = 110;
                this.viewTypes.put("vs_load_more", Integer.valueOf(110));
                ((LANativeComponentProtocol) loadMoreProtocol).setNativeSign(sign);
            } else {
                this.viewTypes.put(loadMoreProtocol.getSignature(), Integer.valueOf(this.nextViewType));
                this.nextViewType++;
            }
            if (TextUtils.isEmpty(((LASectionListProtocol) this.protocol).getLoadMore().mUrl)) {
                this.loadMoreDisabled = true;
            } else {
                this.loadMoreDisabled = false;
            }
            // The footer uses its own one-item adapter, so it never adds a component to
            // childComponents and is skipped by exposure reporting.
            this.loadMoreAdapter = (SingleComponentAdapter) createSingleAdapter(loadMoreProtocol);
            this.delegateAdapter.addAdapter(this.loadMoreAdapter);
            this.adapters.add(this.loadMoreAdapter);
        }
    }

    /**
     * Wraps one protocol in a one-item adapter laid out by a linear helper with no divider.
     */
    private DelegateAdapter.Adapter createSingleAdapter(LAProtocol singleProtocol) {
        return new SingleComponentAdapter(this.view.getContext(), new LinearLayoutHelper(0), singleProtocol);
    }

    /**
     * A column count of 1 gives a linear layout; any other count gives a grid with that many
     * spans.
     */
    private DelegateAdapter.Adapter createAdapterForSection(LASection section) {
        if (section.mColumn == 1) {
            return createSingleColumnAdapter(section);
        }
        return createMultiColumnAdapter(section);
    }

    /**
     * When the list is sticky, every section header is pinned at the start while its section
     * scrolls; otherwise the header scrolls as a plain one-item row.
     */
    private DelegateAdapter.Adapter createStickyHeaderAdapter(LASection section) {
        if (((LASectionListProtocol) this.protocol).isSticky()) {
            return new SingleComponentAdapter(this.view.getContext(), new StickyLayoutHelper(true), section.mSectionHeaderProtocol);
        } else if (section.mSectionHeaderProtocol != null) {
            return new SingleComponentAdapter(this.view.getContext(), new LinearLayoutHelper(0), section.mSectionHeaderProtocol);
        } else {
            return null;
        }
    }

    private DelegateAdapter.Adapter createMultiColumnAdapter(LASection section) {
        GridLayoutHelper layout = new GridLayoutHelper(section.mColumn);
        applyMultiColumnGaps(layout, section);
        return new SectionComponentAdapter(this.view.getContext(), layout, section);
    }

    private DelegateAdapter.Adapter createSingleColumnAdapter(LASection section) {
        LinearLayoutHelper layout = new LinearLayoutHelper();
        applySingleColumnGaps(layout, section);
        return new SectionComponentAdapter(this.view.getContext(), layout, section);
    }

    /**
     * Reserves type 10000 for the signature "v", then registers each header and component. It runs
     * again for every load-more page, and existing keys are kept, so types already in use never
     * change.
     */
    private void registerViewTypes(List sections) {
        this.viewTypes.put("v", 10000);
        for (LASection section : (List<LASection>) sections) {
            LAProtocol headerProtocol = section.mSectionHeaderProtocol;
            if (headerProtocol != null) {
                registerViewType(headerProtocol);
            }
            for (LAProtocol childProtocol : section.mComponents) {
                registerViewType(childProtocol);
            }
        }
    }

    /**
     * A non-native signature gets nextViewType the first time it is seen. For a native protocol,
     * the native-sign callback supplies a sign, which is stored on the protocol even when null,
     * and its own type is registered. Without that callback, native protocols get no sign, and the
     * adapters look them up by their plain signature.
     */
    private void registerViewType(LAProtocol childProtocol) {
        if (childProtocol.isNonNative()) {
            if (!this.viewTypes.containsKey(childProtocol.getSignature())) {
                this.viewTypes.put(childProtocol.getSignature(), Integer.valueOf(this.nextViewType));
                this.nextViewType++;
            }
        } else if (this.laView.getNativeSignCallback() != null) {
            LANativeViewSign sign = this.laView.getNativeSignCallback().getSign(((LANativeComponentProtocol) childProtocol).getName(), ((LANativeComponentProtocol) childProtocol).getParams());
            ((LANativeComponentProtocol) childProtocol).setNativeSign(sign);
            if (sign != null && !this.viewTypes.containsKey(sign.mSignature)) {
                this.viewTypes.put(sign.mSignature, Integer.valueOf(sign.mViewType));
            }
        }
    }

    /**
     * Each value falls back to the list-level setting when the section's value is empty. The
     * vertical gap becomes the divider height between rows, and the insets become the helper's
     * margins.
     */
    private void applySingleColumnGaps(LinearLayoutHelper layout, LASection section) {
        String columnSpace = TextUtils.isEmpty(section.mGap.mVerticalGap) ? ((LASectionListProtocol) this.protocol).getGap().mVerticalGap : section.mGap.mVerticalGap;
        String left = TextUtils.isEmpty(section.mInsets.mLeft) ? ((LASectionListProtocol) this.protocol).getInsets().mLeft : section.mInsets.mLeft;
        String right = TextUtils.isEmpty(section.mInsets.mRight) ? ((LASectionListProtocol) this.protocol).getInsets().mRight : section.mInsets.mRight;
        String top = TextUtils.isEmpty(section.mInsets.mTop) ? ((LASectionListProtocol) this.protocol).getInsets().mTop : section.mInsets.mTop;
        String bottom = TextUtils.isEmpty(section.mInsets.mBottom) ? ((LASectionListProtocol) this.protocol).getInsets().mBottom : section.mInsets.mBottom;
        layout.setDividerHeight(BoundsHelper.toPx(this.laView, columnSpace));
        layout.setMargin(BoundsHelper.toPx(this.laView, left), BoundsHelper.toPx(this.laView, top), BoundsHelper.toPx(this.laView, right), BoundsHelper.toPx(this.laView, bottom));
    }

    /**
     * Same fallback as the single-column case, but the horizontal gap separates columns, the
     * vertical gap separates rows, and the insets are applied as padding instead of margins.
     */
    private void applyMultiColumnGaps(GridLayoutHelper layout, LASection section) {
        String columnSpace = TextUtils.isEmpty(section.mGap.mHorizontalGap) ? ((LASectionListProtocol) this.protocol).getGap().mHorizontalGap : section.mGap.mHorizontalGap;
        String rowSpace = TextUtils.isEmpty(section.mGap.mVerticalGap) ? ((LASectionListProtocol) this.protocol).getGap().mVerticalGap : section.mGap.mVerticalGap;
        layout.setHGap(BoundsHelper.toPx(this.laView, columnSpace));
        layout.setVGap(BoundsHelper.toPx(this.laView, rowSpace));
        String left = TextUtils.isEmpty(section.mInsets.mLeft) ? ((LASectionListProtocol) this.protocol).getInsets().mLeft : section.mInsets.mLeft;
        String right = TextUtils.isEmpty(section.mInsets.mRight) ? ((LASectionListProtocol) this.protocol).getInsets().mRight : section.mInsets.mRight;
        String top = TextUtils.isEmpty(section.mInsets.mTop) ? ((LASectionListProtocol) this.protocol).getInsets().mTop : section.mInsets.mTop;
        String bottom = TextUtils.isEmpty(section.mInsets.mBottom) ? ((LASectionListProtocol) this.protocol).getInsets().mBottom : section.mInsets.mBottom;
        layout.setPadding(BoundsHelper.toPx(this.laView, left), BoundsHelper.toPx(this.laView, top), BoundsHelper.toPx(this.laView, right), BoundsHelper.toPx(this.laView, bottom));
    }

    /**
     * In ratio mode, the value is truncated to a count of items from the end: with 3.0 and 20
     * items, a load starts once the last visible position is at least 17 while scrolling down. In
     * SCROLL_TO_BOTTOM_RATIO mode, it waits until extent plus offset reaches the full scroll
     * range.
     */
    private boolean shouldLoadMore(int lastVisible, int currentDy) {
        float preLoad = ((LASectionListProtocol) this.protocol).getLoadMore().mPreLoadRation;
        if (preLoad != LALoadMore.SCROLL_TO_BOTTOM_RATIO) {
            return lastVisible >= this.lastItemCount - ((int) preLoad) && currentDy > 0;
        } else {
            return this.recyclerView.computeVerticalScrollExtent() + this.recyclerView.computeVerticalScrollOffset() >= this.recyclerView.computeVerticalScrollRange();
        }
    }

    /**
     * Reached through RefreshTask on the view's thread after a failure or a reply with no
     * protocol. Type 1 ends the pull refresh, and any other type goes to onLoadMoreEmpty.
     */
    final void finishRequest(int requestType) {
        if (requestType == 1) {
            finishRefresh();
        } else {
            onLoadMoreEmpty();
        }
    }

    /**
     * Type 1 replaces the whole list; any other type appends the reply as further pages.
     */
    final void handleResponse(JSONObject result, int requestType) {
        if (requestType == 1) {
            handleRefreshResult(result);
        } else {
            handleLoadMoreResult(result);
        }
    }

    /**
     * Parses the page with the list's bounds and adopts its load-more URL as the next one; an
     * empty URL turns load-more off. Duplicates are removed before types are registered, so only
     * new components are registered and appended.
     */
    private void handleLoadMoreResult(JSONObject result) {
        LAProtocol newProtocol = LAProtocolParser.parse(this.laView, result, this.protocol.getBounds());
        ((LASectionListProtocol) this.protocol).getLoadMore().mUrl = ((LASectionListProtocol) newProtocol).getLoadMore().mUrl;
        if (TextUtils.isEmpty(((LASectionListProtocol) newProtocol).getLoadMore().mUrl)) {
            this.loadMoreDisabled = true;
        }
        removeDuplicateComponents(newProtocol);
        registerViewTypes(((LASectionListProtocol) newProtocol).getSections());
        appendProtocol(newProtocol);
    }

    /**
     * Assumes the current protocol has at least one section and that its last section is not
     * empty. New rows continue from the last component's row plus 1. For example, after row 12,
     * three merged components take rows 13 to 15, and later sections start numbering at 16.
     */
    private void appendProtocol(LAProtocol newProtocol) {
        int rows;
        int size = ((LASectionListProtocol) this.protocol).getSections().size();
        LASection lastSection = ((LASectionListProtocol) this.protocol).getSections().get(size - 1);
        LASectionListProtocol sectionListProtocol = (LASectionListProtocol) newProtocol;
        if (sectionListProtocol.getSections().size() > 0) {
            LASection section = sectionListProtocol.getSections().get(0);
            int mergedRows = lastSection.mComponents.get(lastSection.mComponents.size() - 1).getRow() + 1;
            // the first incoming section continues the last one when it has no id or the same id
            if ((TextUtils.isEmpty(section.mSectionId) || !TextUtils.isEmpty(lastSection.mSectionId) && !TextUtils.isEmpty(section.mSectionId) && lastSection.mSectionId.equals(section.mSectionId)) && section.mComponents.size() > 0) {
                for (int i = 0; i < section.mComponents.size(); i++) {
                    section.mComponents.get(i).setRow(mergedRows);
                    lastSection.mComponents.add(section.mComponents.get(i));
                    mergedRows++;
                }
                int loadMoreOffset = this.hasLoadMore ? 1 : 0;
                ((DelegateAdapter.Adapter) this.adapters.get((this.adapters.size() - 1) - loadMoreOffset)).notifyDataSetChanged();
                // Dropping the merged section keeps the loop below from adding it a second time as
                // its own section.
                sectionListProtocol.getSections().remove(0);
            }
            rows = mergedRows;
            for (LASection incomingSection : sectionListProtocol.getSections()) {
                // Sections left empty, for example because every component was a duplicate, are
                // neither numbered nor added.
                if (incomingSection.mComponents.size() > 0) {
                    rows = incomingSection.setRows(rows);
                    addSection(incomingSection);
                    ((LASectionListProtocol) this.protocol).getSections().add(incomingSection);
                }
            }
        }
    }

    private void finishRefresh() {
        this.ptrLayout.refreshComplete();
    }

    private void onLoadMoreEmpty() {

    }

    /**
     * Only a reply that parses to a section list replaces the content; otherwise the old content
     * stays, and the refresh indicator is stopped either way. The new DelegateAdapter reuses the
     * layout manager, and setupLoadMore runs before buildChildren so the footer ends up last.
     */
    private void handleRefreshResult(JSONObject result) {
        stopAnimations();
        this.lastItemCount = 0;
        LAProtocol newProtocol = LAProtocolParser.parse(this.laView, result, this.protocol.getBounds());
        if (newProtocol instanceof LASectionListProtocol) {
            // The template id is carried over so later requests without their own template can
            // still find the stored one.
            newProtocol.setTemplateId(this.protocol.getTemplateId());
            // clearSections leaves protocol null, so the assignment on the next line must follow
            // it directly.
            clearSections();
            this.protocol = newProtocol;
            this.adapters.clear();
            this.childComponents.clear();
            this.delegateAdapter = new DelegateAdapter(this.layoutManager, true);
            this.recyclerView.setAdapter(this.delegateAdapter);
            this.hasLoadMore = false;
            this.loadMoreAdapter = null;
            setupLoadMore();
            buildChildren(this.view.getContext());
        }
        this.ptrLayout.refreshComplete();
        // The list starts again from the top after a rebuild, so the offset tracking starts again
        // at 0.
        this.scrollOffset = 0;
    }

    /**
     * Uses the protocols' equals through removeAll, dropping from every incoming section any
     * component equal to one already shown in any existing section.
     */
    private void removeDuplicateComponents(LAProtocol newProtocol) {
        for (LASection section : ((LASectionListProtocol) newProtocol).getSections()) {
            for (LASection innerSection : ((LASectionListProtocol) this.protocol).getSections()) {
                section.mComponents.removeAll(innerSection.mComponents);
            }
        }
    }

    /**
     * Empties the old component lists and section list in place, which also empties the lists the
     * old section adapters still refer to.
     */
    private void clearSections() {
        for (LASection section : ((LASectionListProtocol) this.protocol).getSections()) {
            section.mComponents.clear();
        }
        ((LASectionListProtocol) this.protocol).getSections().clear();
        this.protocol = null;
    }

    private boolean hasRefreshUrl() {
        return ((LASectionListProtocol) this.protocol).getRefresh() != null && !TextUtils.isEmpty(((LASectionListProtocol) this.protocol).getRefresh().mUrl);
    }

    /**
     * Events go out with no payload, and nothing happens when no event callback is registered.
     */
    private void dispatchEvent(String eventName) {
        EventCallback callback = this.laView.getEventCallback();
        if (callback != null) {
            callback.onEvent(eventName, null);
        }
    }

    /**
     * The button shows once scrollOffset reaches twice BoundsHelper.getScreenWidth; with a width
     * of 1080, that is an offset of 2160. Hiding plays an animation and sets INVISIBLE when it
     * ends. The render view must be a FrameLayout for the layout-animation casts.
     */
    private void updateFabVisibility() {
        if (this.backToTopView != null) {
            if (this.scrollOffset < BoundsHelper.getScreenWidth(this.view.getContext()) * 2) {
                if (this.backToTopVisible) {
                    this.backToTopVisible = false;
                    LayoutAnimationController controller = AnimationHelper.createHideAnimation(this.view.getContext());
                    controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            LASectionList.this.backToTopView.setVisibility(View.INVISIBLE);
                        }
                    });
                    ((FrameLayout) this.backToTopView).setLayoutAnimation(controller);
                    ((FrameLayout) this.backToTopView).requestLayout();
                }
            } else if (!this.backToTopVisible) {
                // backToTopVisible stops the show and hide animations from restarting on every
                // scroll event.
                this.backToTopVisible = true;
                this.backToTopView.setVisibility(View.VISIBLE);
                ((FrameLayout) this.backToTopView).setLayoutAnimation(AnimationHelper.createShowAnimation(this.view.getContext()));
            }
        }
    }

    /**
     * Type 1 uses the refresh URL, and any other type uses the load-more URL; nothing is sent when
     * the chosen URL is empty. For both types, the refresh entry's method decides between the
     * plain request ("get") and requestWithParams.
     */
    private void requestData(int type) {
        this.loading = true;
        LARefresh refresh = ((LASectionListProtocol) this.protocol).getRefresh();
        LALoadMore loadMore = ((LASectionListProtocol) this.protocol).getLoadMore();
        DataCallback callback = new RequestCallback(this, type);
        String url = type == 1 ? refresh.mUrl : loadMore.mUrl;
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions();
            options.setType(type);
            if (refresh != null && "get".equals(refresh.mMethod)) {
                LightArtAdapter.get().request(url, null, options, callback);
            } else {
                LightArtAdapter.get().requestWithParams(url, null, null, options, callback);
            }
        }
    }

    /**
     * Keeps the component created on the first bind, so later binds update it instead of creating
     * another. parentGroup is the RecyclerView passed to onCreateViewHolder, which native
     * components are built against.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup parentGroup;
        private LAComponent component;

        public SectionViewHolder(View itemView) {
            super(itemView);
        }

        public LAComponent getComponent() {
            return this.component;
        }

        public void setComponent(LAComponent component) {
            this.component = component;
        }

        public ViewGroup getGroup() {
            return this.parentGroup;
        }

        public void setGroup(ViewGroup parentGroup) {
            this.parentGroup = parentGroup;
        }
    }

    /**
     * Shows exactly one component, either a section header or the load-more footer. componentView
     * keeps the render view from the first bind so the scroll listener can reach the footer view.
     */
    class SingleComponentAdapter extends DelegateAdapter.Adapter {
        private Context context;
        private LayoutHelper layoutHelper;
        private LAProtocol protocol;
        private View componentView;

        SingleComponentAdapter(Context context, LayoutHelper layoutHelper, LAProtocol protocol) {
            this.context = context;
            this.layoutHelper = layoutHelper;
            this.protocol = protocol;
        }

        public View getComponentView() {
            return componentView;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return this.layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SectionViewHolder sectionViewHolder = new SectionViewHolder(new FrameLayout(this.context));
            sectionViewHolder.setGroup(parent);
            return sectionViewHolder;
        }

        /**
         * A native protocol uses its sign's signature when one is set, and otherwise its plain
         * signature; the view type comes from the shared viewTypes map.
         */
        @Override
        public int getItemViewType(int position) {
            String signature;
            if (this.protocol.isNonNative()) {
                signature = this.protocol.getSignature();
            } else {
                LANativeViewSign nativeSign = ((LANativeComponentProtocol) this.protocol).getNativeSign();
                signature = (nativeSign == null || TextUtils.isEmpty(nativeSign.mSignature)) ? this.protocol.getSignature() : nativeSign.mSignature;
            }
            return (Integer) LASectionList.this.viewTypes.get(signature);
        }

        /**
         * The first bind creates the component with index set to the position, always 0 here since
         * the adapter holds one item. Later binds update the existing component; header and footer
         * components are never added to childComponents.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LAComponent component = ((SectionViewHolder) holder).getComponent();
            if (component == null) {
                this.protocol.setIndex(String.valueOf(position));
                if (this.protocol.isNonNative()) {
                    component = ComponentFactory.createComponent(LASectionList.this.laView, this.protocol);
                } else {
                    component = ComponentFactory.createComponentInGroup(LASectionList.this.laView, this.protocol, ((SectionViewHolder) holder).getGroup(), position);
                }
                component.initView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.protocol.getBounds().mWidth, this.protocol.getBounds().mHeight);
                // removeAllViews clears every child of the old parent, so the render view is
                // detached before it is added to this holder.
                if (component.getRenderView().getParent() != null) {
                    ((ViewGroup) component.getRenderView().getParent()).removeAllViews();
                }
                ((FrameLayout) holder.itemView).addView(component.getRenderView(), layoutParams);
                ((SectionViewHolder) holder).setComponent(component);
                componentView = component.getRenderView();
            } else {
                component.update(this.protocol);
            }
            component.onParentBoundsChanged(LASectionList.this.protocol.getBounds());
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Shows one item per component of a section and reads the section's own list. Components
     * merged into that list by appendProtocol appear after notifyDataSetChanged.
     */
    class SectionComponentAdapter extends DelegateAdapter.Adapter {
        private Context context;
        private LayoutHelper layoutHelper;
        private LASection section;

        SectionComponentAdapter(Context context, LayoutHelper layoutHelper, LASection section) {
            this.context = context;
            this.layoutHelper = layoutHelper;
            this.section = section;
        }

        /**
         * Re-applies gaps and insets with the helper type chosen when the adapter was created.
         */
        public void refreshGaps() {
            if (this.layoutHelper instanceof LinearLayoutHelper) {
                LASectionList.this.applySingleColumnGaps((LinearLayoutHelper) this.layoutHelper, this.section);
            } else if (this.layoutHelper instanceof GridLayoutHelper) {
                LASectionList.this.applyMultiColumnGaps((GridLayoutHelper) this.layoutHelper, this.section);
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return this.layoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SectionViewHolder sectionViewHolder = new SectionViewHolder(new FrameLayout(this.context));
            sectionViewHolder.setGroup(parent);
            return sectionViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            LAProtocol childProtocol = this.section.mComponents.get(position);
            String signature;
            if (childProtocol.isNonNative()) {
                signature = childProtocol.getSignature();
            } else {
                LANativeViewSign nativeSign = ((LANativeComponentProtocol) childProtocol).getNativeSign();
                signature = (nativeSign == null || TextUtils.isEmpty(nativeSign.mSignature)) ? childProtocol.getSignature() : nativeSign.mSignature;
            }
            return (Integer) LASectionList.this.viewTypes.get(signature);
        }

        /**
         * The index is the component's row, not the adapter position, so indices keep counting
         * across sections. A new component gets explicit bounds only where a percentage is given;
         * it becomes a child of the list, and its animations start at once unless a trigger is
         * set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LAComponent boundComponent;
            LAProtocol childProtocol = this.section.mComponents.get(position);
            LAComponent component = ((SectionViewHolder) holder).getComponent();
            childProtocol.setIndex(String.valueOf(childProtocol.getRow()));
            if (component == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childProtocol.getBounds().mWidth, childProtocol.getBounds().mHeight);
                if (TextUtils.isEmpty(childProtocol.getBounds().mWidthPercent)) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (TextUtils.isEmpty(childProtocol.getBounds().mHeightPercent)) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (childProtocol.isNonNative()) {
                    component = ComponentFactory.createComponent(LASectionList.this.laView, childProtocol);
                } else {
                    component = ComponentFactory.createComponentInGroup(LASectionList.this.laView, childProtocol, ((SectionViewHolder) holder).getGroup(), childProtocol.getRow());
                }
                component.initView();
                ((SectionViewHolder) holder).setComponent(component);
                if (component.getRenderView().getParent() != null) {
                    ((ViewGroup) component.getRenderView().getParent()).removeAllViews();
                }
                ((FrameLayout) holder.itemView).addView(component.getRenderView(), layoutParams);
                component.setParentComponent(LASectionList.this);
                LASectionList.this.childComponents.add(component);
                if (TextUtils.isEmpty(component.getProtocol().getAnimations().getTrigger())) {
                    component.startAnimations();
                }
                boundComponent = component;
            } else {
                // When an existing component is rebound to another protocol, its animations are
                // stopped before the update and started again after it when no trigger is set.
                component.stopAnimations();
                component.update(childProtocol);
                if (TextUtils.isEmpty(component.getProtocol().getAnimations().getTrigger())) {
                    component.startAnimations();
                }
                // childComponents is indexed by row minus 1. On a rebind of row 5, slot 4 is
                // replaced if the list has at least 5 entries; otherwise the component is
                // appended.
                int itemPosition = childProtocol.getRow() - 1;
                if (itemPosition < LASectionList.this.childComponents.size()) {
                    LASectionList.this.childComponents.set(itemPosition, component);
                    boundComponent = component;
                } else {
                    LASectionList.this.childComponents.add(component);
                    boundComponent = component;
                }
            }
            // Every bind, new or reused, passes the list's bounds down and reports exposure, which
            // re-runs for items scrolled back into view.
            boundComponent.onParentBoundsChanged(LASectionList.this.protocol.getBounds());
            boundComponent.reportExpose();
        }

        @Override
        public int getItemCount() {
            return this.section.mComponents.size();
        }
    }
}
