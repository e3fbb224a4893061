/*
 * Renders a marquee of child components and, for horizontal step-mode marquees with a page
 * control, lays a page indicator over it. createView and buildChildren test the same condition: at
 * least one child, a page control, mode "step" and direction "left" or "right". When it holds, the
 * root view is a FrameLayout holding the MarqueeView plus one indicator; otherwise the MarqueeView
 * itself is the root and no indicator is built. bindProtocol configures the MarqueeView and
 * rebuilds its children, so createView must already have run. The MarqueeView calls back through
 * ChangePositionListener to move the indicator selection and to have the children it currently
 * shows report exposure.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.synerel.lightart.LAView;
import com.synerel.lightart.TagKeys;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAMarqueeProtocol;
import com.synerel.lightart.protocol.LAPageControl;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.MarqueeIndicator;
import com.synerel.lightart.view.MarqueeLineIndicator;
import com.synerel.lightart.view.MarqueeTextIndicator;
import com.synerel.lightart.view.MarqueeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.BoundsHelper;
import util.ColorParser;

public class MarqueeComponent extends GroupComponent implements MarqueeView.ChangePositionListener {
    private MarqueeView marqueeView;
    /**
     * At most one of these three indicators is created, chosen by the page control type;
     * onPositionChanged checks them in the order circle, text, line.
     */
    private MarqueeIndicator circleIndicator;
    private MarqueeTextIndicator textIndicator;
    private MarqueeLineIndicator lineIndicator;
    public MarqueeComponent(LAView container, LAProtocol protocol) {
        super(container, protocol);
    }

    /**
     * Sizes the MarqueeView to this component's resolved bounds. It reuses the view's current
     * LayoutParams when present and otherwise creates FrameLayout params. It does nothing before
     * createView has built the view.
     */
    private void applyMarqueeBounds() {
        if (marqueeView == null) {
            return;
        }
        LayoutParams lp = marqueeView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(protocol.getBounds().mWidth, protocol.getBounds().mHeight);
        } else {
            lp.width = protocol.getBounds().mWidth;
            lp.height = protocol.getBounds().mHeight;
        }
        marqueeView.setLayoutParams(lp);
    }

    /**
     * Adds an indicator only when there are at least two children. Type "0" builds a dot
     * indicator, "1" a text indicator and "2" a full-width line indicator; any other or null type
     * adds nothing. The casts of view to FrameLayout hold because this runs only from
     * buildChildren, under the same condition that made createView build a FrameLayout.
     */
    private void addPageIndicator(Context context, LAMarqueeProtocol marqueeProtocol) {
        LAPageControl pageProtocol = marqueeProtocol.getPageControl();
        if (marqueeProtocol.getComponents() == null || marqueeProtocol.getComponents().size() <= 1 || pageProtocol == null) {
            return;
        }
        if (pageProtocol.type != null) {
            if ("0".equals(pageProtocol.type)) {
                circleIndicator = new MarqueeIndicator(context);
                circleIndicator.setColor(
                        ColorParser.parseColor(pageProtocol.circleBorderColor),
                        ColorParser.parseColor(pageProtocol.circleNormalColor),
                        ColorParser.parseColor(pageProtocol.circleSelectedColor));
                circleIndicator.setCount(marqueeProtocol.getComponents().size());
                int radius;
                // Without a radius string the indicator keeps its own default radius.
                if (!TextUtils.isEmpty(pageProtocol.circleRadius)) {
                    radius = BoundsHelper.parseSize(laView, pageProtocol.circleRadius);
                    circleIndicator.setRadius(radius);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The indicator is pinned to the bottom with an 8dp bottom margin. "left" and
                // "right" also get an 8dp side margin; any other align value centers it
                // horizontally.
                lp.bottomMargin = BoundsHelper.dp2px(laView, 8);
                if ("left".equals(pageProtocol.align)) {
                    lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    lp.leftMargin = BoundsHelper.dp2px(laView, 8);
                } else if ("right".equals(pageProtocol.align)) {
                    lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    lp.rightMargin = BoundsHelper.dp2px(laView, 8);
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
                ((FrameLayout) view).addView(circleIndicator, lp);
            } else if ("1".equals(pageProtocol.type)) {
                textIndicator = new MarqueeTextIndicator(context);
                float viewWidth = 0;
                if (laView != null) {
                    viewWidth = laView.getNfClientWidth();
                }
                float nfFontSize = 0;
                if (laView != null) {
                    nfFontSize = laView.getNfFontSize();
                }
                // When both client width and font scale are known, the design font size is scaled
                // by 10 / width times the font scale and passed as dp. For example, width 20,
                // design size 12 and scale 2 give 0.5 * 12 * 2 = 12, which is parsed from
                // "12.0dp".
                if (viewWidth > 0 && nfFontSize > 0) {
                    try {
                        float designSize = Float.parseFloat(pageProtocol.textFontSize);
                        float finalFontSize = (10f / viewWidth) * designSize * nfFontSize;
                        int width = BoundsHelper.parseSize(laView, finalFontSize + "dp");
                        textIndicator.setIndicatorTextSize(width);
                    } catch (Exception e) {
                        e.printStackTrace();
                        int width = BoundsHelper.parseSize(laView, pageProtocol.textFontSize);
                        textIndicator.setIndicatorTextSize(width);
                    }
                } else {
                    int width = BoundsHelper.parseSize(laView, pageProtocol.textFontSize);
                    textIndicator.setIndicatorTextSize(width);
                }
                String color = pageProtocol.textColor;
                // An empty color leaves the indicator's own default text color.
                if (!TextUtils.isEmpty(color)) {
                    textIndicator.setIndicatorTextColor(ColorParser.parseColor(color));
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = BoundsHelper.dp2px(laView, 8);
                if ("left".equals(pageProtocol.align)) {
                    lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    lp.leftMargin = BoundsHelper.dp2px(laView, 8);
                } else if ("right".equals(pageProtocol.align)) {
                    lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    lp.rightMargin = BoundsHelper.dp2px(laView, 8);
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
                ((FrameLayout) view).addView(textIndicator, lp);
            } else if ("2".equals(pageProtocol.type)) {
                lineIndicator = new MarqueeLineIndicator(context);
                lineIndicator.setColor(
                        ColorParser.parseColor(pageProtocol.circleNormalColor),
                        ColorParser.parseColor(pageProtocol.circleSelectedColor));
                lineIndicator.setCount(marqueeProtocol.getComponents().size());
                // Unlike the other types, the line indicator spans the full width, ignores align
                // and sits 16dp above the bottom.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = BoundsHelper.dp2px(laView, 16);
                lp.gravity = Gravity.BOTTOM;
                ((FrameLayout) view).addView(lineIndicator, lp);
            }
        }
    }

    /**
     * Adds the MarqueeView to the FrameLayout wrapper. Each dimension keeps its resolved pixel
     * size only when the bounds carry a percentage string; otherwise it wraps content.
     */
    private void addMarqueeView(LAMarqueeProtocol marqueeProtocol) {
        FrameLayout.LayoutParams wrapperLp = new FrameLayout.LayoutParams(marqueeProtocol.getBounds().mWidth, marqueeProtocol.getBounds().mHeight);
        if (TextUtils.isEmpty(marqueeProtocol.getBounds().mWidthPercent)) {
            wrapperLp.width = LayoutParams.WRAP_CONTENT;
        }
        if (TextUtils.isEmpty(marqueeProtocol.getBounds().mHeightPercent)) {
            wrapperLp.height = LayoutParams.WRAP_CONTENT;
        }
        ((FrameLayout)view).addView(marqueeView, wrapperLp);
    }

    /**
     * Rebuilds the marquee's children from the protocol. Any existing children are first stopped,
     * dropped from childComponents and removed, so repeated binds do not stack duplicates.
     * getComponents() must be non-null here.
     */
    private void populateComponents(LAMarqueeProtocol protocol) {
        if (marqueeView.getChildCount() > 0) {
            marqueeView.tryStop();
            childComponents.clear();
            marqueeView.removeAllViews();
        }
        if (protocol.getComponents().size() == 0) {
            return;
        }
        // Iterates over a copy, so the protocol's own list is not walked while children are built.
        List componentData = new ArrayList(protocol.getComponents());
        int sequence = 0;
        Iterator iterator = componentData.iterator();
        while (iterator.hasNext()) {
            LAProtocol component = (LAProtocol) iterator.next();
            LAComponent laComponent = ComponentFactory.createComponent(laView, component);
            laComponent.initView();
            childComponents.add(laComponent);
            // The owning component travels in the child's LayoutParams, so releaseComponents can
            // find it from the view alone.
            MarqueeView.LayoutParams lp = new MarqueeView.LayoutParams(component.getBounds().mWidth, component.getBounds().mHeight);
            lp.laComponent = laComponent;
            // Negative bound sizes mean no fixed size and become WRAP_CONTENT.
            if (component.getBounds().mWidth < 0) {
                lp.width = LayoutParams.WRAP_CONTENT;
            }
            if (component.getBounds().mHeight < 0) {
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            View childView = laComponent.getRenderView();
            // Each child view is tagged with its position, counting from 0 in protocol order.
            childView.setTag(TagKeys.ITEM_INDEX, sequence++);
            marqueeView.addView(childView, lp);
            laComponent.measureIntrinsicBounds(component);
        }
    }

    /**
     * Reports exposure for each listed view's component; views whose LayoutParams carry no
     * component are skipped. Every listed view must carry MarqueeView.LayoutParams, or the cast
     * throws.
     */
    private void releaseComponents(List visibleViewList) {
        LAComponent laComponent;
        Iterator iterator = visibleViewList.iterator();
        while (iterator.hasNext()) {
            MarqueeView.LayoutParams layoutParams = (MarqueeView.LayoutParams) ((View)iterator.next()).getLayoutParams();
            laComponent = layoutParams.laComponent;
            if (laComponent != null) {
                laComponent.reportExpose();
            }
        }
    }

    /**
     * Pushes mode, direction, timing, spacing and the circular flag into the MarqueeView before
     * building children. The distance is converted to pixels through BoundsHelper.parseSize.
     */
    private void applyProtocol(LAMarqueeProtocol protocol) {
        marqueeView.setMode(protocol.getMode()).setDirection(protocol.getDirection())
                .setInterval(protocol.getInterval()).setStepInterval(protocol.getStepInterval())
                .setDistance(BoundsHelper.parseSize(laView, protocol.getDistance()))
                .setCircular(protocol.isCircular());
        populateComponents(protocol);
    }

    @Override
    protected void bindProtocol(LAProtocol itemLAProtocol) {
        super.bindProtocol(itemLAProtocol);
        LAMarqueeProtocol laMarqueeProtocol;
        // The cast requires this component to be bound to a marquee protocol.
        laMarqueeProtocol = (LAMarqueeProtocol)itemLAProtocol;
        applyProtocol(laMarqueeProtocol);
    }

    @Override
    public void update(LAProtocol itemLAProtocol) {
        super.update(itemLAProtocol);
        try {
            // Failures while resizing are printed and swallowed, so the update is not aborted.
            applyMarqueeBounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onParentBoundsChanged(LABounds parentPadding) {
        super.onParentBoundsChanged(parentPadding);
        // With an indicator present, the marquee is stopped, resumed and its indicator resized to
        // the new bounds. Without one, nothing beyond the superclass runs.
        if (circleIndicator != null || textIndicator != null || lineIndicator != null) {
            marqueeView.tryStop();
            marqueeView.resume();
            marqueeView.resizeIndictor();
        }
    }

    @Override
    public void onPositionChanged(int position, int view) {
        // Only the first non-null indicator is updated. The dot and line indicators receive just
        // the second argument; the text indicator receives both.
        if (circleIndicator != null) {
            circleIndicator.setSeletion(view);
        } else if (textIndicator != null) {
            textIndicator.setSelect(view, position);
        } else if (lineIndicator != null){
            lineIndicator.setSeletion(view);
        }
    }

    /**
     * Called by the MarqueeView when the set of shown children changes, so each shown child
     * reports exposure.
     */
    @Override
    public void onVisibleViewsChanged(List views) {
        releaseComponents(views);
    }

    @Override
    public void startAnimations() {
        super.startAnimations();
        // The null check covers calls made before createView.
        if (marqueeView != null){
            marqueeView.tryStart();
        }
    }

    @Override
    public void stopAnimations() {
        super.stopAnimations();
        if (marqueeView != null){
            marqueeView.tryStop();
        }
    }

    /**
     * Builds the wrapper contents only under the same condition createView used to make a
     * FrameLayout root, so the casts in addMarqueeView and addPageIndicator match.
     */
    @Override
    protected void buildChildren(Context context) {
        LAMarqueeProtocol marqueeProtocol=  (LAMarqueeProtocol)protocol;
        if (marqueeProtocol != null && !TextUtils.isEmpty(marqueeProtocol.getDirection())) {
            if (marqueeProtocol.getComponents() != null && marqueeProtocol.getComponents().size() > 0
                    && marqueeProtocol.getPageControl() != null
                    && "step".equals(marqueeProtocol.getMode())
                    && ("left".equals(marqueeProtocol.getDirection()) || "right".equals(marqueeProtocol.getDirection()))){
                addMarqueeView(marqueeProtocol);
                addPageIndicator(context, marqueeProtocol);
            }
        }
    }

    @Override
    public void reportExpose() {
        super.reportExpose();
        if (marqueeView != null) {
            // Posted to the view's message queue, so the visible list is read after pending
            // layout. The components of the views from getVisibleViewList(true) then report
            // exposure.
            marqueeView.post(new Runnable() {
                @Override
                public void run() {
                    if(marqueeView != null)
                        releaseComponents(marqueeView.getVisibleViewList(true));
                }
            });
        }
    }

    /**
     * Picks the root view by the wrapper condition. Every path creates a MarqueeView and registers
     * this component as its position listener.
     */
    @Override
    protected void createView(Context context) {
        LAMarqueeProtocol marqueeProtocol = (LAMarqueeProtocol)protocol;
        if (marqueeProtocol != null && !TextUtils.isEmpty(marqueeProtocol.getDirection())) {
            if (marqueeProtocol.getComponents() != null && marqueeProtocol.getComponents().size() > 0
                    && marqueeProtocol.getPageControl() != null
                    && "step".equals(marqueeProtocol.getMode())
                    && ("left".equals(marqueeProtocol.getDirection()) || "right".equals(marqueeProtocol.getDirection()))){
                view = new FrameLayout(context);
                marqueeView = new MarqueeView(context);
                marqueeView.setChangePositionListener(this);
            } else {
                marqueeView = new MarqueeView(context);
                view = marqueeView;
            }
        } else {
            marqueeView = new MarqueeView(context);
            view = marqueeView;
        }
        marqueeView.setChangePositionListener(this);
    }
}
