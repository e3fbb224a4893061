package com.synerel.lightart.flex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;
import com.facebook.yoga.android.YogaLayout;
import com.synerel.lightart.component.LAComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out the views of a flex group by Yoga (FlexBox). Every child view gets a node under
 * {@link #mYogaNode}: a nested FlexYogaLayout brings its own node, any other view a leaf node that
 * measures the view. The outermost FlexYogaLayout calculates the whole tree when it is measured;
 * each one then places its children at their nodes' positions.
 */
public class FlexYogaLayout extends ViewGroup {

    /** The node of this group; replaced when the group's style is rebuilt. */
    public YogaNode mYogaNode;

    /** Whether the children's own flex item properties apply (read by the group component). */
    private final boolean flexChildEnabled;

    private final Map<View, YogaNode> yogaNodes = new HashMap<>();

    public FlexYogaLayout(Context context, YogaNode node, boolean flexChildEnabled) {
        super(context);
        mYogaNode = node != null ? node : YogaNodeFactory.create();
        mYogaNode.setData(this);
        this.flexChildEnabled = flexChildEnabled;
    }

    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    public boolean isFlexChildEnabled() {
        return flexChildEnabled;
    }

    /** The node laying out the given child view, or null when the view is not a child. */
    public YogaNode getYogaNodeForView(View view) {
        return yogaNodes.get(view);
    }

    private YogaNode createNodeFor(View child) {
        if (child instanceof FlexYogaLayout) {
            return ((FlexYogaLayout) child).getYogaNode();
        }
        YogaNode node = YogaNodeFactory.create();
        node.setData(child);
        node.setMeasureFunction(new YogaLayout.ViewMeasureFunction());
        return node;
    }

    private static void detach(YogaNode node) {
        YogaNode owner = node.getOwner();
        if (owner != null) {
            owner.removeChildAt(owner.indexOf(node));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        YogaNode childNode = createNodeFor(child);
        detach(childNode);
        if (params != null) {
            if (params.width >= 0) {
                childNode.setWidth(params.width);
            }
            if (params.height >= 0) {
                childNode.setHeight(params.height);
            }
        }
        yogaNodes.put(child, childNode);
        int count = mYogaNode.getChildCount();
        mYogaNode.addChildAt(childNode, index < 0 || index > count ? count : index);
    }

    @Override
    public void removeViewAt(int index) {
        removeNodeOf(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeView(View view) {
        removeNodeOf(view);
        super.removeView(view);
    }

    @Override
    public void removeAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            removeNodeOf(getChildAt(i));
        }
        super.removeAllViews();
    }

    private void removeNodeOf(View view) {
        YogaNode node = yogaNodes.remove(view);
        if (node != null) {
            detach(node);
        }
    }

    /**
     * Rebuilds the node tree under root from the children's components, in their order, each
     * child node taking its component's style again.
     */
    public void reInitYogaNode(YogaNode root, List childComponents) {
        if (root == null) {
            return;
        }
        while (mYogaNode.getChildCount() > 0) {
            mYogaNode.removeChildAt(0);
        }
        if (root != mYogaNode) {
            mYogaNode = root;
            mYogaNode.setData(this);
            while (mYogaNode.getChildCount() > 0) {
                mYogaNode.removeChildAt(0);
            }
        }
        for (Object item : childComponents) {
            LAComponent component = (LAComponent) item;
            if (component == null) {
                continue;
            }
            YogaNode childNode = yogaNodes.get(component.getRenderView());
            if (childNode == null) {
                continue;
            }
            detach(childNode);
            if (component.getYogaNode() != null && component.getYogaNode() != childNode) {
                childNode.copyStyle(component.getYogaNode());
            }
            mYogaNode.addChildAt(childNode, mYogaNode.getChildCount());
        }
        requestLayout();
    }

    private boolean isRoot() {
        return !(getParent() instanceof FlexYogaLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRoot()) {
            applySpec(widthMeasureSpec, true);
            applySpec(heightMeasureSpec, false);
            mYogaNode.calculateLayout(YogaConstants.UNDEFINED, YogaConstants.UNDEFINED);
        }
        setMeasuredDimension(Math.round(mYogaNode.getLayoutWidth()), Math.round(mYogaNode.getLayoutHeight()));
    }

    private void applySpec(int spec, boolean horizontal) {
        int size = MeasureSpec.getSize(spec);
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.EXACTLY) {
            if (horizontal) {
                mYogaNode.setWidth(size);
            } else {
                mYogaNode.setHeight(size);
            }
        } else if (mode == MeasureSpec.AT_MOST) {
            if (horizontal) {
                mYogaNode.setMaxWidth(size);
            } else {
                mYogaNode.setMaxHeight(size);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode node = yogaNodes.get(child);
            if (node == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = Math.round(node.getLayoutX());
            int top = Math.round(node.getLayoutY());
            int width = Math.round(node.getLayoutWidth());
            int height = Math.round(node.getLayoutHeight());
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, top, left + width, top + height);
        }
    }

    /** Keeps the pixel size the params were created with. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
