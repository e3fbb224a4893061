/*
 * Shows a tab bar (the segment) next to a content area, inside a LinearLayout whose child order
 * and orientation follow the style. Styles "t" and "b" stack the two vertically and page the
 * content through a CustomBanner. Other styles place them side by side and create each page
 * lazily, hiding the previous one. contentMap caches page components by index, is handed to the
 * banner and is the set notified on size changes. currentIndex is kept in sync both ways: segment
 * taps move the banner or swap pages, and banner page changes select the segment item.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LATabProtocol;
import com.synerel.lightart.view.CustomBanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.BoundsHelper;

public class TabComponent extends GroupComponent implements CustomBanner.BannerChangeListener {

    /**
     * Created in buildChildren. getOverrideLayoutParams reads its width or height, so it must
     * exist before the content area is sized.
     */
    private LASegment segment;
    private FrameLayout contentContainer;
    private CustomBanner banner;
    /**
     * Index of the shown page; it starts from the segment's selected index.
     */
    private int currentIndex = 0;
    /**
     * Keys are autoboxed page indices.
     */
    private Map contentMap = new HashMap();
    private LAComponent currentComponent;
    public TabComponent(LAView container, LAProtocol protocol) {
        super(container, protocol);
    }

    /**
     * Without a banner the current page is shown directly; with one, the banner is filled instead.
     */
    private void updateBanner() {
        if (null == banner){
            showCurrentPage();
        }else{
            configureBanner((LATabProtocol)protocol);
        }
    }

    /**
     * Each dimension keeps its resolved size only when the segment bounds carry a percentage
     * string; otherwise it wraps content.
     */
    private void addSegment() {
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(segment.getProtocol().getBounds().mWidth,segment.getProtocol().getBounds().mHeight);
        if (TextUtils.isEmpty(segment.getProtocol().getBounds().mWidthPercent)) {
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        if (TextUtils.isEmpty(segment.getProtocol().getBounds().mHeightPercent)) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        ((LinearLayout)view).addView(segment.getRenderView(), lp);
        segment.measureIntrinsicBounds(segment.getProtocol());
    }

    /**
     * Hides the previously shown page, then shows the page at currentIndex, creating it on first
     * use. A new page has its bounds resolved against the content area size, is cached in
     * contentMap and is added to contentContainer. The local variable shadows the field until the
     * final assignment. currentIndex must lie within the component list.
     */
    private void showCurrentPage() {
        if (((LATabProtocol) protocol).getComponents().size() <= 0) {
            return;
        }
        if (currentComponent != null) {
            currentComponent.getRenderView().setVisibility(View.GONE);
        }
        LAComponent currentComponent = (LAComponent) contentMap.get(currentIndex);
        if (currentComponent == null) {
            LAProtocol target = (LAProtocol) ((LATabProtocol) protocol).getComponents().get(currentIndex);
            LinearLayout.LayoutParams containerLp
                    = (LinearLayout.LayoutParams) getOverrideLayoutParams();
            LABounds parentPadding = new LABounds();
            parentPadding.mWidth = containerLp.width;
            parentPadding.mHeight = containerLp.height;
            BoundsHelper.resolveBounds(laView, parentPadding, target.getBounds());
            currentComponent = ComponentFactory.createComponent(laView, target);
            currentComponent.initView();
            contentMap.put(currentIndex, currentComponent);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(target.getBounds().mWidth, target.getBounds().mHeight);
            if (TextUtils.isEmpty(target.getBounds().mWidthPercent)) {
                lp.width = LayoutParams.WRAP_CONTENT;
            }
            if (TextUtils.isEmpty(target.getBounds().mHeightPercent)) {
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            contentContainer.addView(currentComponent.getRenderView(), lp);
            currentComponent.setParentComponent(this);
            currentComponent.measureIntrinsicBounds(target);
        } else {
            currentComponent.getRenderView().setVisibility(View.VISIBLE);
        }
        this.currentComponent = currentComponent;
    }

    /**
     * The content area takes its size from getOverrideLayoutParams, which is the tab size minus
     * the segment.
     */
    private void addContentContainer(){
        LinearLayout.LayoutParams containerLp
                = (LinearLayout.LayoutParams) getOverrideLayoutParams();
        ((LinearLayout) view).addView(contentContainer, containerLp);
    }

    /**
     * Adds the banner to fill the content area and hands it the page list, timing, starting index,
     * protocol and the shared contentMap. Circular mode is always on. Nothing happens when there
     * are no pages.
     */
    private void configureBanner(LATabProtocol item) {
        if (item.getComponents().size() == 0) {
            return;
        }
        List componentData = new ArrayList(item.getComponents());
        contentContainer.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setInterval(item.getInterval())
                .setStepInterval(item.getStepInterval())
                .setCircular(true)
                .setCurrent(currentIndex)
                .setContainer(laView)
                .setCtrlType(item.getCtrlType())
                .setTabProtocol(item)
                .setParent(this)
                .setContentMap(contentMap)
                .setData(componentData);
    }

    @Override
    protected void bindProtocol(LAProtocol item) {
        // Style "t" or "b" makes the layout vertical and creates the banner that later carries the
        // pages; other styles give a horizontal layout and no banner.
        super.bindProtocol(item);
        if (protocol instanceof LATabProtocol) {
            LATabProtocol tabProtocol = (LATabProtocol) protocol;
            String style = tabProtocol.getStyle();
            if ("t".equals(style) || "b".equals(style)) {
                ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
                banner = new CustomBanner(view.getContext());
                banner.setSliderValueChangeListener(this);
            } else {
                ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    @Override
    public void update(LAProtocol itemLAProtocol) {
    }

    /**
     * Resizes the segment against the tab bounds, reapplies the content area size and passes the
     * new content area width and height to every cached page. onParentBoundsChanged repeats the
     * same steps.
     */
    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        segment.onParentBoundsChanged(this.protocol.getBounds());
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) getOverrideLayoutParams();
        contentContainer.setLayoutParams(containerParams);
        LABounds bounds = new LABounds();
        bounds.mWidth = containerParams.width;
        bounds.mHeight = containerParams.height;
        Collection components = contentMap.values();
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            ((LAComponent)iterator.next()).onParentBoundsChanged(bounds);
        }
    }

    @Override
    public void onParentBoundsChanged(LABounds parentPadding) {
        super.onParentBoundsChanged(parentPadding);
        segment.onParentBoundsChanged(this.protocol.getBounds());
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) getOverrideLayoutParams();
        contentContainer.setLayoutParams(containerParams);
        LABounds bounds = new LABounds();
        bounds.mWidth = containerParams.width;
        bounds.mHeight = containerParams.height;
        Collection components = contentMap.values();
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            ((LAComponent)iterator.next()).onParentBoundsChanged(bounds);//通知子节点父节点变化
        }
    }

    @Override
    public void onBannerPageChanged(int position) {
        // The banner runs circular, so its raw position is mapped back to a page index before the
        // lookup.
        currentIndex = banner.fixIndexForCircular(position);
        currentComponent = (LAComponent) contentMap.get(currentIndex);
        // An async page is marked ready once it becomes the current page.
        if (currentComponent != null && currentComponent instanceof AsyncBoxComponent) {
            ((AsyncBoxComponent)currentComponent).setReady(true);
        }
        segment.selectItem(currentIndex);
    }

    @Override
    public void startAnimations() {
        // Only the banner's auto-play is started; the superclass version is not called.
        if (banner !=null)banner.startAutoPlay();
    }

    @Override
    public void stopAnimations() {
        if (banner !=null)banner.stopAutoPlay();
    }

    @Override
    protected void replaceChildView(LAComponent target, LAComponent component) {
        // Swaps the page view in place at the same child index. The new view gets bounds resolved
        // against the content area size, its coordinates as margins, and WRAP_CONTENT for any
        // dimension without a percentage string.
        int targerViewIndex = contentContainer.indexOfChild(target.getRenderView());
        contentContainer.removeViewAt(targerViewIndex);
        LinearLayout.LayoutParams lpContainer = (LinearLayout.LayoutParams) getOverrideLayoutParams();
        LABounds parentPadding = new LABounds();
        parentPadding.mWidth = lpContainer.width;
        parentPadding.mHeight = lpContainer.height;
        LABounds childPadding = component.getProtocol().getBounds();
        BoundsHelper.resolveBounds(laView, parentPadding, childPadding);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(childPadding.mWidth, childPadding.mHeight);
        lp.leftMargin = childPadding.mCoordinateX;
        lp.topMargin = childPadding.mCoordinateY;
        if (TextUtils.isEmpty(childPadding.mWidthPercent)) {
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        if (TextUtils.isEmpty(childPadding.mHeightPercent)) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        contentContainer.addView(component.getRenderView(), targerViewIndex, lp);
    }

    @Override
    protected void buildChildren(Context context) {
        // The segment is created first because getOverrideLayoutParams, used when adding the
        // content area, depends on its size.
        String style = ((LATabProtocol) protocol).getStyle();
        segment = (LASegment) ComponentFactory.createComponent(laView, ((LATabProtocol) protocol).getSegmentProtocol());
        segment.initView();
        segment.setParentComponent(this);
        segment.setListener(new PageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                // Reselecting the current tab does nothing.
                if (currentIndex == position) {
                    return;
                }
                currentIndex = position;
                if (banner != null) {
                    banner.scrollToPage(position);
                } else {
                    showCurrentPage();
                }
            }
        });

        contentContainer = new FrameLayout(view.getContext());

        // Styles "t" and "l" place the segment before the content; any other style places it
        // after.
        if ("t".equals(style) || "l".equals(style)) {
            addSegment();
            addContentContainer();
        } else {
            addContentContainer();
            addSegment();
        }
        // Read after both views are added and before updateBanner, so the first page shown, or the
        // banner's starting page, matches the segment.
        currentIndex = ((LATabProtocol) protocol).getSegmentProtocol().getSelectedIndex();
        updateBanner();
    }

    @Override
    public void reportExpose() {
        // Only the current page reports exposure; the superclass version is not called.
        if(currentComponent != null)currentComponent.reportExpose();
    }

    @Override
    protected void createView(Context context) {
        view = new LinearLayout(context);
    }

    @Override
    protected void updateChildList(LAComponent targetC, LAComponent newC) {
        // Keeps the replacement as the current page and stores it under currentIndex, so later
        // lookups and resizes reach it.
        super.updateChildList(targetC, newC);
        currentComponent = newC;
        contentMap.put(currentIndex, newC);
    }

    interface PageSelectListener {
        void onPageSelected(int position);
    }

    /**
     * Computes the content area size: vertical styles subtract the segment height, others the
     * segment width. For example, style "t" with a 300x400 tab and a segment height of 50 gives
     * 300x350. contentContainer's existing params are modified in place when present, so every
     * caller shares one object.
     */
    @Override
    public  ViewGroup.LayoutParams getOverrideLayoutParams() {
        int containerWidth = 0;
        int containerHeight = 0;
        String style = ((LATabProtocol) protocol).getStyle();
        if ("t".equals(style) || "b".equals(style)) {
            containerWidth = protocol.getBounds().mWidth;
            containerHeight = protocol.getBounds().mHeight - segment.getProtocol().getBounds().mHeight;
        } else {
            containerWidth = protocol.getBounds().mWidth - segment.getProtocol().getBounds().mWidth;
            containerHeight = protocol.getBounds().mHeight;
        }
        LinearLayout.LayoutParams checkLP = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        if (null == checkLP) {
            checkLP = new LinearLayout.LayoutParams(containerWidth, containerHeight);
        } else {
            checkLP.width = containerWidth;
            checkLP.height = containerHeight;
        }
        return checkLP;
    }
}
