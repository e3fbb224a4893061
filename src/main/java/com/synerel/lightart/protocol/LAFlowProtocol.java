/*
 * Flow container protocol holding a direction, scroll bar settings and a smart-overflow flag, plus
 * helpers that sum the children's positive weight and shrink values. sign picks a container kind
 * in order of checks. It first looks at which bounds percentage strings are empty, then at the
 * smart-overflow flag, then at whether any child has weight or shrink, and finally at the
 * direction. It then appends every child's signature.
 */
package com.synerel.lightart.protocol;

import android.text.TextUtils;

/**
 * @function 流式布局协议，可以包含多个子协议component
 */
public class LAFlowProtocol extends LAGroupProtocol {

    private LAScrollBar mScrollBar;

    private boolean mSmartOverflow;
    /**
     * 排序方向：竖向｜横向
     */
    protected String mDirection;

    public String getDirection() {
        return mDirection;
    }

    public LAScrollBar getScrollBar() {
        return mScrollBar;
    }

    /**
     * 获取子协议总压缩比
     */
    public int getTotalShrink() {
        // Non-positive values are skipped, so shrinks 2, 0 and -1 total 2.
        int totalShrink = 0;
        for (LAProtocol protocol : mComponents) {
            if (protocol.getShrink() > 0) {
                totalShrink += protocol.getShrink();
            }
        }
        return totalShrink;
    }

    /**
     * 获取子协议总权重
     */
    public int getTotalWeight() {
        // Non-positive values are skipped, so weights 1, 3 and -2 total 4.
        int totalWeight = 0;
        for (LAProtocol protocol : mComponents) {
            if (protocol.getWeight() > 0) {
                totalWeight += protocol.getWeight();
            }
        }
        return totalWeight;
    }

    /**
     * 是否子协议存在压缩比
     */
    public boolean isChildrenHasShrink() {
        for (LAProtocol protocol : mComponents) {
            if (protocol.getShrink() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否子协议存在权重
     */
    public boolean isChildrenHasWeight() {
        for (LAProtocol protocol : mComponents) {
            if (protocol.getWeight() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要重新计算主方向上的子View size
     */
    public boolean isNeedReallocSize() {
        // True when any child has a positive weight or shrink, which leads sign to the flow_resize
        // kind.
        return isChildrenHasWeight() || isChildrenHasShrink();
    }

    public boolean isSmartOverflow() {
        return mSmartOverflow;
    }

    public void setDirection(String direction) {
        mDirection = direction;
    }

    public void setScrollBar(LAScrollBar scrollBar) {
        mScrollBar = scrollBar;
    }

    public void setSmartOverflow(boolean smartOverflow) {
        mSmartOverflow = smartOverflow;
    }

    @Override
    public void sign() {
        StringBuilder sb;
        // An empty or null height percentage selects v_l first, and then an empty width percentage
        // selects h_l. Overflow, resize and direction matter only when both percentages are set.
        // mBounds must be non-null, and mDirection must be too on those later branches.
        if (TextUtils.isEmpty(mBounds.mHeightPercent)) {
            sb = new StringBuilder("v_l");
        } else if (TextUtils.isEmpty(mBounds.mWidthPercent)) {
            sb = new StringBuilder("h_l");
        } else {
            if (isSmartOverflow()) {
                // Any direction other than "vertical" gives smart_h_l. Below, any direction other
                // than "horizontal" gives v_recycler.
                if(mDirection.equals("vertical")){
                    sb = new StringBuilder("smart_v_l");
                }else{
                    sb = new StringBuilder("smart_h_l");
                }
            } else if (isNeedReallocSize()) {
                sb = new StringBuilder("flow_resize");
            } else {
                if (mDirection.equals("horizontal")) {
                    sb = new StringBuilder("h_recycler");
                } else {
                    sb = new StringBuilder("v_recycler");
                }
            }
        }
        // Children must be non-null here, since each one's signature is read directly.
        for (LAProtocol component : mComponents) {
            sb.append("[");
            sb.append(component.getSignature());
            sb.append("]");
        }
        mSignature = sb.toString();
        super.sign();
    }
}
