/*
 * Hosts child components inside a FlexYogaLayout whose root Yoga node is this component's own
 * node. createView builds the layout. buildChildren then creates each child from the protocol
 * list, adds its render view and copies the child's Yoga style onto the node the layout keeps for
 * that view. replaceChildView swaps one child's view in place, sizing it from its flex width and
 * height. Bounds changes and expose reports are passed on to every child in childComponents.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaValue;
import com.synerel.lightart.LAView;
import com.synerel.lightart.flex.view.FlexYogaLayout;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.RCRelativeLayout;

import java.util.List;

import style.flex.CommonStyle;
import style.flex.FlexGroupProtocol;
import util.BoundsHelper;

/**
 * Flex 布局容器组件
 */
public class FlexGroupComponent extends GroupComponent {
    /**
     * Same object as view once createView has run; buildChildren, replaceChildView and
     * refreshTextNodes use it directly.
     */
    private FlexYogaLayout flexLayout;

    public FlexGroupComponent(LAView laView, LAProtocol protocol) {
        super(laView, protocol);
    }

    /**
     * 应用 YogaNode 样式到 View
     */
    private void applyYogaStyle(View view, LAComponent component) {
        // The layout keeps its own node per child view, and copyStyle moves the component's style
        // onto it; a view the layout has no node for is left unchanged.
        YogaNode yogaNode = flexLayout.getYogaNodeForView(view);
        if (yogaNode != null) {
            yogaNode.copyStyle(component.getYogaNode());
            // The zeroing runs after copyStyle, so for RCRelativeLayout views it overrides any
            // border and padding the copied style carried.
            if (view instanceof RCRelativeLayout) {
                // 去除边框的影响
                yogaNode.setBorder(YogaEdge.LEFT, 0);
                yogaNode.setBorder(YogaEdge.RIGHT, 0);
                yogaNode.setBorder(YogaEdge.TOP, 0);
                yogaNode.setBorder(YogaEdge.BOTTOM, 0);
                yogaNode.setPadding(YogaEdge.LEFT, 0);
                yogaNode.setPadding(YogaEdge.RIGHT, 0);
                yogaNode.setPadding(YogaEdge.TOP, 0);
                yogaNode.setPadding(YogaEdge.BOTTOM, 0);
            }
        }
    }

    @Override
    public void applyLayoutParams() {
        // After the group's own layout params are applied, each child is given this group's
        // current bounds.
        super.applyLayoutParams();
        for (LAComponent component : (List<LAComponent>) childComponents) {
            component.onParentBoundsChanged(protocol.getBounds());
        }
    }

    /**
     * The group handles its new parent bounds first, then passes its own bounds, not the incoming
     * ones, to every child.
     */
    @Override
    public void onParentBoundsChanged(LABounds bounds) {
        super.onParentBoundsChanged(bounds);
        for (LAComponent component : (List<LAComponent>) childComponents) {
            component.onParentBoundsChanged(protocol.getBounds());
        }
    }

    /**
     * Turns this node's Yoga padding into FrameLayout margins, one edge at a time; each edge has
     * its own try, so a failure on one edge still lets the others be set. The int cast truncates,
     * so 12.7 becomes 12, and a NaN value becomes 0.
     */
    @Override
    public void adjustLayoutParams(FrameLayout.LayoutParams layoutParams) {
        super.adjustLayoutParams(layoutParams);
        if (layoutParams != null && yogaNode != null) {
            try {
                YogaValue left = yogaNode.getPadding(YogaEdge.LEFT);
                if (left != null) {
                    layoutParams.leftMargin = (int) left.value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                YogaValue right = yogaNode.getPadding(YogaEdge.RIGHT);
                if (right != null) {
                    layoutParams.rightMargin = (int) right.value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                YogaValue top = yogaNode.getPadding(YogaEdge.TOP);
                if (top != null) {
                    layoutParams.topMargin = (int) top.value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                YogaValue bottom = yogaNode.getPadding(YogaEdge.BOTTOM);
                if (bottom != null) {
                    layoutParams.bottomMargin = (int) bottom.value;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the new component's view at the old view's index, so child order is kept; any exception
     * is only logged.
     */
    @Override
    protected void replaceChildView(LAComponent oldComponent, LAComponent newComponent) {
        try {
            // indexOfChild gives -1 when the old view is not in this layout.
            int index = flexLayout.indexOfChild(oldComponent.getRenderView());
            flexLayout.removeViewAt(index);

            LABounds newBounds = newComponent.getProtocol().getBounds();
            LAProtocol oldProtocol = oldComponent.getProtocol();
            LAProtocol newProtocol = newComponent.getProtocol();
            // The new protocol takes over the old one's parent before its bounds are worked out.
            if (oldProtocol != null && oldProtocol.getParentProtocol() != null) {
                newProtocol.setParentProtocol(oldProtocol.getParentProtocol());
            }
            if (newProtocol != null && newProtocol.getFlexStyle() != null) {
                // An explicit flex width or height becomes the percent string of the bounds;
                // "auto" clears it, and an empty or missing value leaves the bounds as they were.
                CommonStyle flexStyle = newProtocol.getFlexStyle();
                //说明设置了实际的宽度或者高度
                if (!TextUtils.isEmpty(flexStyle.width)) {
                    if(flexStyle.width.equalsIgnoreCase("auto")) {
                        newBounds.mWidthPercent = "";
                    } else {
                        newBounds.mWidthPercent = flexStyle.width;
                    }
                }
                if (!TextUtils.isEmpty(flexStyle.height)) {
                    if(flexStyle.height.equalsIgnoreCase("auto")) {
                        newBounds.mHeightPercent = "";
                    } else {
                        newBounds.mHeightPercent = flexStyle.height;
                    }
                }
            }

            // Resolves the new bounds against this group's bounds into the pixel sizes used for
            // the layout params.
            BoundsHelper.computeBounds(laView, this.protocol.getBounds(), newBounds);
            FlexYogaLayout.LayoutParams params = new FlexYogaLayout.LayoutParams(newBounds.mWidth, newBounds.mHeight);
            // An empty percent, including one cleared by "auto", gives WRAP_CONTENT on that axis
            // instead of the computed size.
            if(TextUtils.isEmpty(newBounds.mWidthPercent)) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if(TextUtils.isEmpty(newBounds.mHeightPercent)) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            View newView = newComponent.getRenderView();

            // 添加新 View
            flexLayout.addView(newView, index, params);

            // Runs after addView; applyYogaStyle only changes a view the layout has a node for.
            applyYogaStyle(newView, newComponent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildChildren(Context context) {
        List<LAProtocol> children = ((FlexGroupProtocol) protocol).getComponents();
        for (LAProtocol childProtocol : children) {
            LAComponent childComponent = ComponentFactory.createComponent(laView, childProtocol);
            // A null component from the factory is skipped.
            if (childComponent != null) {
                CommonStyle flexStyle = childProtocol.getFlexStyle();
                // Without a flex style the child counts as VISIBLE; otherwise displayState
                // decides.
                int visibility = View.VISIBLE;
                if(flexStyle != null) {
                    visibility = flexStyle.displayState;
                }
                //如果不展示，不加入子view。只针对不隐藏的
                if(visibility != View.GONE) {
                    // GONE children are left out of both childComponents and the layout, so
                    // childComponents can be shorter than the protocol list and its indices can
                    // differ from it; INVISIBLE children are kept and take space.
                    childComponents.add(childComponent);
                    childComponent.setParentComponent(this);
                    childComponent.initView();

                    if (childComponent.view != null) {
                        childComponent.view.setVisibility(visibility);
                    }
                    // Add the child's view to the layout
                    View childView = childComponent.getRenderView();
                    flexLayout.addView(childView);
                    // 应用样式到子 View
                    applyYogaStyle(childView, childComponent);
                    // Flex-item properties are applied only when the protocol enables flex
                    // children, the same flag passed to the layout in createView.
                    if(((FlexGroupProtocol) protocol).flexChildEnabled) {
                        childComponent.applyFlexItem(childComponent.protocol);
                    }
                }
            }
        }
    }


    @Override
    public void reportExpose() {
        // Reports this group, then each built child; GONE children were never built and are not
        // reported.
        super.reportExpose();
        for (LAComponent component : (List<LAComponent>) childComponents) {
            component.reportExpose();
        }
    }

    @Override
    protected void createView(Context context) {
        // 使用 FlexYogaLayout 并传入当前的 YogaNode
        flexLayout = new FlexYogaLayout(context, yogaNode, ((FlexGroupProtocol) protocol).flexChildEnabled);
        // view and flexLayout point to one object; the protocol also gets the LAView reference
        // here.
        view = flexLayout;
        ((FlexGroupProtocol) protocol).laView = laView;
    }

    /**
     * 通过RenderView查询对应的YogaNode
     */
    public YogaNode findYogaNode(View view) {
        // Returns null before createView has run or for a null view; otherwise the layout's node
        // for the view, if it has one.
        if (flexLayout == null || view == null) {
            return null;
        }
        return flexLayout.getYogaNodeForView(view);
    }

    /**
     * Re-styles the component's current render view when it differs from the given view, then
     * marks each direct child node backed by a TextView dirty, so Yoga measures its text again on
     * the next layout. When the views match, nothing happens.
     */
    public void refreshTextNodes(View view, LAComponent component) {
        //查询当前的View和component:如果不同，则刷新
        if(component.getRenderView() != view) {
            applyYogaStyle(component.getRenderView(), component);
            int count = flexLayout.getYogaNode().getChildCount();
            for(int i = 0; i < count; i++) {
                YogaNode node = flexLayout.getYogaNode().getChildAt(i);
                if (node.getData() instanceof TextView) {
                    node.dirty();
                }
            }
        }
    }
}
