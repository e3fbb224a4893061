/*
 * A ViewGroup that takes its own size and its descendants' positions from a Yoga node tree instead
 * of measuring children. onMeasure reports the rounded layout size of its own node. onLayout walks
 * the view tree, reads each view's Yoga node from a tag, and recalculates the root layout when a
 * node needs it. It then places each view at its Yoga position plus the accumulated offsets of
 * non-Flex ancestor groups. Scroll containers are sized from their children's extent, and
 * disableEvent makes the layout swallow all touches.
 */
package com.synerel.lightart.flex.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;
import com.synerel.lightart.TagKeys;

/**
 * @function 封装若干View，并基于Yoga(FlexBox)的计算结果布局
 *
 */

public class FlexLayout extends ViewGroup {
    private final YogaNode mYogaNode;
    private boolean disableEvent;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are not measured here; they receive exact specs later in applyLayoutRecursive.
        setMeasuredDimension(Math.round(mYogaNode.getLayoutWidth()),
                Math.round(mYogaNode.getLayoutHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        applyLayoutRecursive(this, 0, 0);
    }

    public FlexLayout(Context context, YogaNode node) {
        super(context);
        mYogaNode = node;
    }

    public YogaNode getYogaNode() {
        return mYogaNode;
    }

    /**
     * Views without a Yoga tag keep their current bounds and are not descended into. For example,
     * a child with Yoga x 10 under a plain container at Yoga x 20 inside this layout is placed at
     * left 30. If the container carries the ignore-offset tag, left and top are forced to 0
     * instead.
     */
    public void applyLayoutRecursive(View node, float offsetX, float offsetY) {
        YogaNode yoga = (YogaNode) node.getTag(TagKeys.YOGA_NODE);

        if (yoga == null) {
            node.layout(node.getLeft(), node.getTop(), node.getRight(), node.getBottom());
            return;
        }

        // This layout's own bounds come from its parent, so only descendants are placed here.
        if (node != this) {
            if (node.getVisibility() == GONE) {
                return;
            }
            // Ensures the node has a calculated result before its layout values are read below.
            nodeCalculateLayout(yoga);

            int left = Math.round(yoga.getLayoutX() + offsetX);
            int top = Math.round(yoga.getLayoutY() + offsetY);

            int width = Math.round(yoga.getLayoutWidth());
            int height = Math.round(yoga.getLayoutHeight());

            // Only the tag's type matters, not its value. A tagged view must be a ViewGroup or the
            // cast throws.
            if (node.getTag(TagKeys.HORIZONTAL_SCROLL) instanceof Boolean) {
                //以实际内容的size为准
                width = getScrollChildSize((ViewGroup) node, false);
            }

            if (node.getTag(TagKeys.VERTICAL_SCROLL) instanceof Boolean) {
                //以实际内容的size为准
                height = getScrollChildSize((ViewGroup) node, true);
            }

            // Measured with exact specs so that the measured size matches the bounds given just
            // after.
            node.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

            // The view must be attached, since its parent's tag is read here.
            View parent = (View) node.getParent();
            if (parent.getTag(TagKeys.IGNORE_OFFSET) instanceof Boolean) {
                left = 0;
                top = 0;
            }

            left = warpLeftWhenSticky(node, left, width);
            top = warpTopWhenSticky(node, top, height);

            node.layout(left, top, left + width, top + height);
        }

        if (node instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) node;

            for (int i = 0, len = group.getChildCount(); i < len; i++) {
                // When node is this layout, children keep the incoming offsets because Yoga
                // positions are relative to their parent node. For a non-Flex group, that group's
                // own Yoga position is added to the offsets. The children of a nested FlexLayout
                // are not visited here and are left to its own onLayout.
                if (equals(node)) {
                    applyLayoutRecursive(group.getChildAt(i), offsetX, offsetY);
                } else if (!(node instanceof FlexLayout)) {
                    //noinspection SuspiciousNameCombination
                    applyLayoutRecursive(group.getChildAt(i),
                            yoga.getLayoutX() + offsetX,
                            yoga.getLayoutY() + offsetY);
                }
            }
        }
    }

    /**
     * 没有经过yoga计算的View，则通过将子View最大边缘作为自身宽高 (例如滚动容器)
     */
    private int getScrollChildSize(ViewGroup container, boolean isVerticalOrientation) {
        // Returns the largest bottom or right edge among the children, or 0 when there are none.
        // It reads the children's current bounds.
        int containerScrollSize = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (isVerticalOrientation) {
                if (childView.getBottom() > containerScrollSize) {
                    containerScrollSize = childView.getBottom();
                }
            } else {
                if (childView.getRight() > containerScrollSize) {
                    containerScrollSize = childView.getRight();
                }
            }
        }
        return containerScrollSize;
    }

    public void disableEvent(boolean disable) {
        disableEvent = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps touches from reaching any child and sends them to this view's
        // onTouchEvent.
        if (disableEvent) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void nodeCalculateLayout(YogaNode node) {
        // A width of exactly 1e21f is treated as needing calculation. The walk climbs getOwner to
        // the root and recalculates the whole tree with NaN for both sizes, so sibling nodes get
        // results too.
        if (node.getLayoutWidth() == 1e21f) {
            YogaNode parent = node;
            while (parent.getOwner() != null) {
                parent = parent.getOwner();
            }
            parent.calculateLayout(Float.NaN, Float.NaN);
        }
    }

    /**
     * 纵向吸附偏移的预留处理，目前直接返回原值
     */
    private int warpTopWhenSticky(View node, int top, int height) {
        return top;
    }

    /**
     * 横向吸附偏移的预留处理，目前直接返回原值
     */
    private int warpLeftWhenSticky(View node, int left, int width) {
        return left;
    }
}
