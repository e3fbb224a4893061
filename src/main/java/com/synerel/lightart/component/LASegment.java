/*
 * Renders a row of segment items inside a scroll view, vertical when the protocol direction is
 * "vertical" and horizontal otherwise. createView picks the scroll view. buildChildren fills one
 * LinearLayout with a child component per protocol item, wires clicks, aligns the row and posts
 * the initial selection. Selecting an item, by click or by the posted initial index, sets state 1
 * on the chosen child and 0 on the rest, scrolls that child toward the centre and calls
 * reportClick on it. Only clicks also notify the listener. Indexes are positions in
 * childComponents, so items the factory skips shift later indexes down.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.protocol.LASegmentProtocol;

import java.util.List;

public class LASegment extends GroupComponent {

    /**
     * Receives the index after a user click only; the initial selection posted from buildChildren
     * does not call it, and null means nobody is told.
     */
    private TabComponent.PageSelectListener listener;

    public LASegment(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    @Override
    protected void bindProtocol(LAProtocol protocol) {
        super.bindProtocol(protocol);
    }

    @Override
    public void applyLayoutParams() {
        super.applyLayoutParams();
        // Children are resized against this segment's own bounds, not its parent's, after super
        // has applied the segment's layout params.
        List<LAComponent> components = (List<LAComponent>) childComponents;
        for (LAComponent component : components) {
            component.onParentBoundsChanged(protocol.getBounds());
        }
    }
    @Override
    public void onParentBoundsChanged(LABounds parentBounds) {
        // Same propagation as applyLayoutParams: super updates this segment first, then every
        // child is resized against the segment's bounds.
        super.onParentBoundsChanged(parentBounds);

        List<LAComponent> components = (List<LAComponent>) childComponents;
        for (LAComponent component : components) {
            component.onParentBoundsChanged(protocol.getBounds());
        }
    }


    @Override
    protected void buildChildren(android.content.Context context) {
        // A ScrollView or HorizontalScrollView hosts only one direct child, so every item goes
        // into this inner layout rather than into view itself.
        final LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // width
                ViewGroup.LayoutParams.WRAP_CONTENT); // height
        // The cast must match the scroller type that createView chose with the same direction
        // test, so createView has to run before this method.
        if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
            row.setOrientation(LinearLayout.VERTICAL);
            ((ScrollView)view).addView(row, rowLayoutParams);
        }else {
            row.setOrientation(LinearLayout.HORIZONTAL);
            ((HorizontalScrollView)view).addView(row, rowLayoutParams);
        }

        for (int i = 0; i < ((LASegmentProtocol) protocol).getComponents().size(); i ++) {
            LAProtocol segmentItem = (LAProtocol) ((LASegmentProtocol) protocol).getComponents().get(i);
            // A null result drops the item: it gets no view, no click handler and no index, and
            // later items take its place in childComponents.
            LAComponent segmentComponent = ComponentFactory.createComponent(laView, segmentItem);

            if (segmentComponent != null ) {
                segmentComponent.initView();
                childComponents.add(segmentComponent);

                // Size starts from the item's pixel bounds. An axis whose percent string is empty
                // falls back to WRAP_CONTENT, so only percent-sized axes keep the fixed value.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(segmentItem.getBounds().mWidth, segmentItem.getBounds().mHeight);
                if (TextUtils.isEmpty(segmentItem.getBounds().mWidthPercent)) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (TextUtils.isEmpty(segmentItem.getBounds().mHeightPercent)) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // 添加子组件的 renderView 到 row 中
                row.addView(segmentComponent.getRenderView(), layoutParams);

                // 触发内部组件的 intrinsic 测量
                segmentComponent.measureIntrinsicBounds(segmentItem);
                // The child's position is copied into a final local so the anonymous listener can
                // capture it.
                final int index = childComponents.size() - 1;
                segmentComponent.getRenderView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClicked(index);
                    }
                });
            }

        }
        // Scroll bars are hidden only along the axis that scrolls.
        if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
            view.setVerticalScrollBarEnabled(false);
        }else {
            view.setHorizontalScrollBarEnabled(false);
        }
        // Alignment edits the freshly added layout params right away, while the selection is
        // posted and runs after this build returns.
        postInitialSelection();
        alignContent();

    }

    @Override
    protected void createView(android.content.Context context) {
        // Any direction other than "vertical", including null, gives a horizontal scroller.
        if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
            view = new ScrollView(context);
        }else {
            view = new HorizontalScrollView(context);
        }
    }

    private void postInitialSelection() {
        // Posting to the main looper defers the first selection to a later main-thread pass. The
        // selected child is also reported through reportClick, as if it had been tapped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                selectItem(((LASegmentProtocol)protocol).getSelectedIndex());
                activateItem(((LASegmentProtocol)protocol).getSelectedIndex());
            }
        });
    }

    /**
     * Runs the same steps as the initial selection, then tells the listener; the index is the
     * child's position in childComponents, captured when the click handler was set.
     */
    private void onItemClicked(int index) {
        selectItem(index);
        activateItem(index);
        if (listener != null) {
            listener.onPageSelected(index);
        }
    }

    /**
     * Centres the target by subtracting half the spare space, measured with the first child's
     * size, from the summed sizes of the items before it. Example, horizontal: a segment 300 wide
     * with items 100 wide and index 3 gives offset 300 and itemBoundsSize 100. It scrolls to 200,
     * and item 3 spans 300 to 400 inside the visible 200 to 500. Index 0 jumps to the start
     * without animation; negative or too large indexes do nothing.
     */
    private void scrollToItem(int index) {
        if (index == 0) {
            view.scrollTo(0, 0);
        } else if (index > 0 && index < childComponents.size()) {
            int offset = 0;
            int itemBoundsSize = 0;
            if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
                // Sizes come from protocol bounds, not from measured views.
                itemBoundsSize = (protocol.getBounds().mHeight - ((LAComponent) childComponents.get(0)).getProtocol().getBounds().mHeight) / 2;
            }else {
                itemBoundsSize = (protocol.getBounds().mWidth - ((LAComponent) childComponents.get(0)).getProtocol().getBounds().mWidth) / 2;
            }
            for (int i = 0; i < index; i++) {
                if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
                    offset += ((LAComponent) childComponents.get(i)).getProtocol().getBounds().mHeight;
                }else {
                    offset += ((LAComponent) childComponents.get(i)).getProtocol().getBounds().mWidth;
                }
            }
            if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
                ((ScrollView)view).smoothScrollTo(0, offset - itemBoundsSize);
            }else {
                ((HorizontalScrollView)view).smoothScrollTo(offset - itemBoundsSize, 0);
            }
        }
    }

    /**
     * Nothing is reported for an index outside the children.
     */
    private void activateItem(int index) {
        if (index >= 0 && index < childComponents.size()) {
            LAComponent comp = (LAComponent) childComponents.get(index);
            if (comp!=null)
                comp.reportClick();
        }
    }

    /**
     * Every child is cast to LAButton, so every item of a segment must produce an LAButton. A
     * negative index or one past the end sets every child to state 0 and does not scroll.
     */
    public void selectItem(int index) {
        for (int i = 0; i < childComponents.size(); i++) {
            if (i == index ) {
                ((LAButton)childComponents.get(i)).setState(1);
            }else {
                ((LAButton)childComponents.get(i)).setState(0);
            }
        }
        scrollToItem(index);

    }

    // 正确处理 CENTER/START/END，并把 gravity 应用到 LayoutParams 上
    private void alignContent() {
        // Along the scroll axis the whole row shifts by giving only the first child a leading
        // margin; across it each child is centred on its own, whatever the gravity. Example,
        // horizontal: width 300 with items totalling 200 gives leftMargin 100 for "end", 0 for
        // "start" and 50 for anything else. Nothing changes when the items fill or exceed the
        // segment.
        String horizontalAlign = protocol.getLayoutGravity().horizontalGravity;
        String verticalAlign = protocol.getLayoutGravity().verticalGravity;

        // 计算总内容宽高（注意方向判断）
        int totalWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < childComponents.size(); i ++) {
            if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
                totalHeight += ((LAComponent) childComponents.get(i)).getProtocol().getBounds().mHeight;
            }else {
                totalWidth += ((LAComponent) childComponents.get(i)).getProtocol().getBounds().mWidth;
            }
        }



        // Totals are computed first, but an empty segment exits here with nothing to align.
        if (childComponents.size() == 0) {
            return;
        }
        // Without layout params on the first child no margins are set at all, including the
        // cross-axis ones below.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)((LAComponent) childComponents.get(0)).getRenderView().getLayoutParams();
        if (lp == null) {
            return;
        }

        if ("vertical".equals(((LASegmentProtocol) protocol).getDirection())) {
            if (protocol.getBounds().mHeight > totalHeight) {
                if ("start".equals(verticalAlign)) {
                    // default top
                    lp.topMargin = 0;
                } else if ("end".equals(verticalAlign)) {
                    // move down
                    lp.topMargin = protocol.getBounds().mHeight - totalHeight;
                } else {
                    // center
                    lp.topMargin = (protocol.getBounds().mHeight - totalHeight) / 2;
                }
            }


            // Cross-axis centring: a vertical segment 200 wide with a 120-wide item gives that
            // item leftMargin 40; items at least as wide keep their margin.
            for ( LAComponent component : (List<LAComponent>) childComponents) {
                LinearLayout.LayoutParams childlp = (LinearLayout.LayoutParams)component.getRenderView().getLayoutParams();
                if (childlp != null) {
                    if (protocol.getBounds().mWidth > component.getProtocol().getBounds().mWidth) {
                        childlp.leftMargin = (protocol.getBounds().mWidth - component.getProtocol().getBounds().mWidth) / 2;
                    }
                }
            }
        }else{
            if (protocol.getBounds().mWidth > totalWidth) {
                if ("start".equals(horizontalAlign)) {
                    // default left
                    lp.leftMargin= 0;
                } else if ("end".equals(horizontalAlign)) {
                    // move right
                    lp.leftMargin = protocol.getBounds().mWidth - totalWidth;
                } else {
                    // center
                    lp.leftMargin = (protocol.getBounds().mWidth - totalWidth) / 2;
                }
            }
            // Same for a horizontal segment: height 80 and an item 50 tall give topMargin 15.
            for ( LAComponent component : (List<LAComponent>) childComponents) {
                LinearLayout.LayoutParams childlp = (LinearLayout.LayoutParams)component.getRenderView().getLayoutParams();
                if (childlp != null) {
                    if (protocol.getBounds().mHeight > component.getProtocol().getBounds().mHeight) {
                        childlp.topMargin = (protocol.getBounds().mHeight - component.getProtocol().getBounds().mHeight) / 2;
                    }
                }
            }
        }
    }
    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setListener(TabComponent.PageSelectListener listener) {
        this.listener = listener;
    }
}
