/*
 * Arranges children left to right in wrapped lines, up to a maximum line count. Each line can be
 * centered horizontally, children get a vertical gravity inside their line, and a fold control can
 * sit on the last line. onMeasure first runs onMeasureLines, which measures each child and records
 * in mLinesMeasure the exclusive end child index of each line, then sizes the view from those
 * lines. onLayout reads the same list to place children through layoutChild, so it depends on the
 * latest measure pass. Children beyond the last kept line are measured with zero unspecified
 * specs, laid out at zero size and passed to the callbacks.
 */
package com.synerel.sdk.customui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.res.ids.AttrResIds;

import java.util.ArrayList;
import java.util.List;

public class XFlowLayout extends ViewGroup {
    public static final int CENTER = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    /**
     * Notified for children that end up past the last allowed line.
     */
    private FlowLayoutNotShowCallBack flowLayoutNotShowCallBack;
    private FlowLayoutCallBack flowLayoutCallBack;
    private OnLayoutListener iLayoutListener;
    /**
     * Supplies the fold control's width during measuring and is told where to place it on the last
     * line during layout.
     */
    private InnerFolding innerFolding;
    public int mMaxLines = Integer.MAX_VALUE;
    public int mGravity = CENTER;
    public int mHMargin = 0;
    public int mVMargin = 0;
    public boolean mLinesCenterHorizontal = false;
    public boolean mMeasureChildWithLeftSpace = false;
    /**
     * When true, the line count is every recorded line instead of being capped at mMaxLines; set
     * only through the two-argument setMaxLines.
     */
    private boolean isFoldEndLineType;

    /**
     * measureFold receives the line count, the last line width without the child that did not fit,
     * and a height; layoutFold receives a left and top position for the fold control.
     */
    public interface InnerFolding {
        void measureFold(int lineCount, int lastLineWidth, int measuredHeight);

        void layoutFold(int lastLeft, int lastBottom, int lineCount);

        int getFoldWidth();
    }

    /**
     * Called at the end of each onLayout with the children placed in that pass and their child
     * indices, in layout order.
     */
    public interface OnLayoutListener {
        void onVisibleChildrenLaid(List<View> viewList, List<Integer> viewIndexList);
    }

    public interface FlowLayoutCallBack {
        void onChildOverflow(View child, int maxLines);

        void onLineOverflow();
    }

    public interface FlowLayoutNotShowCallBack {
        void onChildNotShown(View child);
    }

    /**
     * Skips init, so the fields keep their declared defaults: unlimited lines, CENTER gravity and
     * zero margins.
     */
    public XFlowLayout(Context context) {
        super(context);
    }

    public XFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public XFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Each attribute falls back to the field's current value when absent; the TypedArray is
        // recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrResIds.xFlowLayout);
        mGravity = a.getInt(AttrResIds.xFlowLayoutGravity, mGravity);
        mMaxLines = a.getInt(AttrResIds.xFlowLayoutMaxLines, mMaxLines);
        mHMargin = a.getDimensionPixelOffset(AttrResIds.xFlowLayoutHMargin, mHMargin);
        mVMargin = a.getDimensionPixelOffset(AttrResIds.xFlowLayoutVMargin, mVMargin);
        mLinesCenterHorizontal = a.getBoolean(AttrResIds.xFlowLayoutLinesCenterHorizontal, mLinesCenterHorizontal);
        mMeasureChildWithLeftSpace = a.getBoolean(AttrResIds.xFlowLayoutMeasureChildWithLeftSpace, mMeasureChildWithLeftSpace);
        a.recycle();
    }

    /**
     * Places children in [start, end) of one line, advancing left by each child's width, margins
     * and mHMargin, and records each placed child and its index for the layout listener.
     */
    private void layoutChild(int start, int end, int lineIndex, int currentLineHeight, int currentLineLeft, int top) {
        int left = currentLineLeft;
        int currentChildTop = 0;

        for (int index = start; index < end; index++) {
            View child = getChildAt(index);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // The height a child may take inside the line after its own vertical margins; taller
            // children are clipped to it through allowHeight.
            int maxChildHeight = currentLineHeight - lp.topMargin - lp.bottomMargin;
            int allowHeight = Math.min(cHeight, maxChildHeight);

            // an unknown gravity keeps the previous child's top
            switch (mGravity) {
                case CENTER:
                    // With a 40 px line, zero margins and a 20 px child, the child's top lands 10
                    // px below top.
                    currentChildTop = top + (maxChildHeight - cHeight) / 2 + lp.topMargin;
                    break;
                case TOP:
                    // top already lies below the gap above this line.
                    currentChildTop = top + lp.topMargin;
                    break;
                case BOTTOM:
                    // Bottom-aligns using the clipped height, so the child never extends below the
                    // line.
                    currentChildTop = top + currentLineHeight - allowHeight - lp.bottomMargin;
                    break;
            }
            left += lp.leftMargin;

            child.layout(left, currentChildTop, left + cWidth, currentChildTop + allowHeight);
            left += (cWidth + mHMargin + lp.rightMargin);
            visibleViewList.add(child);
            visibleViewIndexList.add(index);
        }

        // Only the last kept line places the fold control, right after its final child.
        if (lineIndex == getLineCount() - 1) {
            //扩展功能，最后一行
            if (innerFolding != null) {
                // If the fold control would cross the right padding, it moves back to
                // currentLineLeft, one line height plus mVMargin below the last child's top.
                if (left + innerFolding.getFoldWidth() > getWidth() - getPaddingRight()) {
                    //收折控件放不下，换行
                    left = currentLineLeft;
                    currentChildTop = currentChildTop + currentLineHeight + mVMargin;
                }

                innerFolding.layoutFold(left, currentChildTop, getLineCount());
            }
        }
    }

    /**
     * One entry per line, each the exclusive end child index of that line: line i covers children
     * from the previous entry (or 0) up to this value.
     */
    private final ArrayList<Integer> mLinesMeasure = new ArrayList<>();

    /**
     * Rebuilds mLinesMeasure from scratch and returns the combined measured state of the children.
     */
    private int onMeasureLines(int widthMeasureSpec, int heightMeasureSpec, int maxLine) {
        mLinesMeasure.clear();

        int lineAt = 0, lineHeight = 0;
        int left = getPaddingLeft(), right = getPaddingRight();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Running width of the current line, which on the first line starts with the horizontal
        // padding.
        int childMaxWidth = left + right;
        int state = 0;

        int childCount = getChildCount();
        // Both are zero for the first child and the first line, so no spacing is added before
        // them.
        int childHMargin = 0, childVMargin = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);

            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            //超过最大行数
            if (lineAt >= maxLine) {
                if (flowLayoutCallBack != null) {
                    flowLayoutCallBack.onChildOverflow(child, maxLine);
                }
                if (flowLayoutNotShowCallBack != null) {
                    flowLayoutNotShowCallBack.onChildNotShown(child);
                }
                //measure the child with unspecified zero specs
                measureChildWithMargins(child,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            } else {
                int currentLineHeight = lineHeight;
                // The width already used on the line is passed as used space, so the child is
                // measured against what is left.
                if (mMeasureChildWithLeftSpace) {
                    measureChildWithMargins(child, widthMeasureSpec, childMaxWidth,
                            heightMeasureSpec, 0);
                } else {
                    measureChildWithMargins(child, widthMeasureSpec, 0,
                            heightMeasureSpec, 0);
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                childMaxWidth += cWidth + childHMargin;
                // The line height includes childVMargin, which becomes mVMargin after the first
                // wrap, so later lines carry the gap above them.
                lineHeight = Math.max(currentLineHeight, cHeight + childVMargin);
                childHMargin = mHMargin;

                boolean isNotShow = false;
                // The fold check runs only on the last allowed line and only with a positive fold
                // width.
                if (innerFolding != null && lineAt == maxLine - 1) {

                    int foldViewWidth = innerFolding.getFoldWidth();
                    if (foldViewWidth > 0) {
                        // The fold's width plus margin is reserved unless this is the last child;
                        // e.g. parent 300, line width 260 with this child, fold 40 and mHMargin 8
                        // gives 308 > 300, so this child is pushed out of the line.
                        if ((index < childCount - 1 ? foldViewWidth + childHMargin : 0) + childMaxWidth > parentWidth) {
                            isNotShow = true;
                        }
                        if (isNotShow) {
                            // Reports the last line width without this child and the height of the
                            // lines recorded so far.
                            innerFolding.measureFold(maxLine, childMaxWidth - cWidth, lineHeight * mLinesMeasure.size());

                            if (flowLayoutCallBack != null) {
                                flowLayoutCallBack.onChildOverflow(child, maxLine);
                            }

                            mLinesMeasure.add(index);

                            childMaxWidth = cWidth;
                            lineHeight = cHeight;
                            // lineAt now equals maxLine, so every later child goes through the
                            // overflow branch above.
                            lineAt++;
                            childHMargin = mHMargin;
                            childVMargin = mVMargin;
                            continue;
                        } else {
                            if (flowLayoutCallBack != null) {
                                // Fires for each child that still fits next to the fold control on
                                // the last line.
                                flowLayoutCallBack.onLineOverflow();
                            }
                        }
                    }
                }

                //是否需要换行
                if (childMaxWidth > parentWidth) {
                    lineAt++;
                    childMaxWidth = cWidth;
                    lineHeight = cHeight;
                    //如果第一个就放不下，直接把1当作第一行的结束索引
                    if (index == 0) {
                        mLinesMeasure.add(1);
                    } else {
                        mLinesMeasure.add(index);
                    }

                    childHMargin = mHMargin;
                    childVMargin = mVMargin;
                    // Fires only when the child wraps onto a line past maxLine.
                    if (flowLayoutNotShowCallBack != null && lineAt >= maxLine) {
                        flowLayoutNotShowCallBack.onChildNotShown(child);
                    }
                }
            }

            // Collects child states such as MEASURED_STATE_TOO_SMALL for resolveSizeAndState in
            // onMeasure.
            state = combineMeasuredStates(state, child.getMeasuredState());
        }

        // Closes the last open line at childCount unless the line cap is already reached; e.g.
        // five children wrapping at index 3 give [3, 5].
        if (mLinesMeasure.size() != childCount && mLinesMeasure.size() < maxLine) {
            mLinesMeasure.add(childCount);
        }
        return state;
    }

    /**
     * Counts lines with no cap and no callbacks, starting at 1, so a layout with no visible
     * children yields 1.
     */
    private int preMeasureLines(int widthMeasureSpec, int heightMeasureSpec) {

        int lineAt = 1, lineHeight = 0;
        int left = getPaddingLeft(), right = getPaddingRight();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childMaxWidth = left + right;

        int childCount = getChildCount();
        int childHMargin = 0, childVMargin = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);

            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            int currentLineHeight = lineHeight;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            childMaxWidth += cWidth + childHMargin;
            lineHeight = Math.max(currentLineHeight, cHeight + childVMargin);
            childHMargin = mHMargin;

            //是否需要换行
            if (childMaxWidth > parentWidth) {
                lineAt++;

                childMaxWidth = cWidth;
                lineHeight = cHeight;

                childHMargin = mHMargin;
                childVMargin = mVMargin;
            }
        }
        return lineAt;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps existing margins when the given params already carry them.
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }


    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }

    /**
     * Uses the same count as onMeasure and onLayout, so it reflects the last measure pass.
     */
    public int getLineCount() {
        if (isFoldEndLineType) {
            return mLinesMeasure.size();
        }
        return Math.min(mLinesMeasure.size(), mMaxLines);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetWidth = r - l;
        int currentLineMaxWidth;
        int currentLineHeight;
        int currentLineTop;

        int lineCount = isFoldEndLineType ? mLinesMeasure.size() : Math.min(mLinesMeasure.size(), mMaxLines);
        currentLineMaxWidth = currentLineHeight = 0;
        currentLineTop = getPaddingTop();

        //清空数据
        visibleViewList.clear();
        visibleViewIndexList.clear();

        // The visible lists were just cleared, so the listener and getVisibleViewList see only the
        // children placed in this pass.
        int start = 0, end;
        int hMargin;
        for (int i = 0; i < lineCount; i++) {
            hMargin = 0;
            end = mLinesMeasure.get(i);
            for (int index = start; index < end; index++) {
                View child = getChildAt(index);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                // Width and height here leave out mVMargin, which is added between lines when
                // currentLineTop advances.
                currentLineMaxWidth += cWidth + hMargin;
                hMargin = mHMargin;
                currentLineHeight = Math.max(currentLineHeight, cHeight);
            }

            layoutChild(start, end, i,
                    currentLineHeight,
                    mLinesCenterHorizontal ? (getPaddingLeft() + (offsetWidth - currentLineMaxWidth) / 2) : getPaddingLeft(),
                    currentLineTop);

            // Lines stack down from the top padding, each adding its height and mVMargin below it.
            currentLineTop += currentLineHeight + mVMargin;
            currentLineHeight = currentLineMaxWidth = 0;
            start = end;
        }

        //隐藏多余布局
        for (int i = start; i < getChildCount(); i++) {

            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            // Children past the kept lines get an empty frame at the origin, so they take no
            // visible space.
            child.layout(0, 0, 0, 0);
        }

        if (iLayoutListener != null) {
            //通知
            iLayoutListener.onVisibleChildrenLaid(visibleViewList, visibleViewIndexList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLineWidth = 0, maxLineHeight = 0;
        int currentLineMaxWidth = 0, currentLineHeight = 0;
        int vMargin = 0, hMargin;
        // Line breaks come from onMeasureLines; the loop below only sums the children it already
        // measured, line by line.
        int state = onMeasureLines(widthMeasureSpec, heightMeasureSpec, mMaxLines);
        int lineCount = isFoldEndLineType ? mLinesMeasure.size() : Math.min(mLinesMeasure.size(), mMaxLines);

        int start = 0, end;
        for (int i = 0; i < lineCount; i++) {
            hMargin = 0;
            end = mLinesMeasure.get(i);
            for (int index = start; index < end; index++) {
                View child = getChildAt(index);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                currentLineMaxWidth += cWidth + hMargin;
                hMargin = mHMargin;
                // vMargin is zero for the first line and mVMargin after it, so the height is the
                // line heights plus one gap between each pair of lines.
                currentLineHeight = Math.max(currentLineHeight, cHeight + vMargin);
            }

            //row
            maxLineWidth = Math.max(maxLineWidth, currentLineMaxWidth);
            maxLineHeight += currentLineHeight;
            currentLineMaxWidth = 0;
            currentLineHeight = 0;

            vMargin = mVMargin;
            start = end;
        }

        // Padding is added once, and the result never drops below the suggested minimum size.
        maxLineHeight = Math.max(maxLineHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        maxLineWidth = Math.max(maxLineWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());

        // The child state is shifted for the height so that too-small flags land in the height
        // bits.
        setMeasuredDimension(
                resolveSizeAndState(maxLineWidth, widthMeasureSpec, state),
                resolveSizeAndState(maxLineHeight, heightMeasureSpec, (state << MEASURED_HEIGHT_STATE_SHIFT)));
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        mLinesCenterHorizontal = centerHorizontal;
    }

    public void setFlowLayoutCallBack(FlowLayoutCallBack flowLayoutCallBack) {
        this.flowLayoutCallBack = flowLayoutCallBack;
    }

    public void setFlowLayoutNotShowCallBack(FlowLayoutNotShowCallBack flowLayoutNotShowCallBack) {
        this.flowLayoutNotShowCallBack = flowLayoutNotShowCallBack;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setHMargin(int hMargin) {
        mHMargin = hMargin;
    }

    public void setIOnLayoutListener(OnLayoutListener layoutListener) {
        iLayoutListener = layoutListener;
    }

    public void setInnerFolding(InnerFolding innerFolding) {
        this.innerFolding = innerFolding;
    }

    /**
     * Only stores the value and leaves isFoldEndLineType unchanged; it takes effect on the next
     * measure pass.
     */
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setMaxLines(int maxLines, boolean isFoldEndLineType) {
        this.mMaxLines = maxLines;
        this.isFoldEndLineType = isFoldEndLineType;
    }

    public void setVMargin(int vMargin) {
        mVMargin = vMargin;
    }

    /**
     * Filled in layoutChild and cleared at the start of each onLayout.
     */
    private final List<View> visibleViewList = new ArrayList<>();
    private final List<Integer> visibleViewIndexList = new ArrayList<>();

    /**
     * Returns the live list, which the next layout pass clears and refills.
     */
    public List<View> getVisibleViewList() {
        return visibleViewList;
    }
}
