/*
 * RecyclerView that forwards sub-adapter management to a vlayout DelegateAdapter when one is
 * installed as its adapter. It also has helpers that jump to a position and that pause or resume
 * Fresco image loading by scroll state. Each adapter method checks the current adapter type first,
 * so setAdapter with a DelegateAdapter must come before adding or removing sub-adapters; with any
 * other adapter, or none, those calls do nothing.
 */
package com.synerel.sdk.customui.vrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

public class VRecyclerView extends RecyclerView {

    public VRecyclerView(Context context) {
        super(context);
    }

    public VRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加子适配器,同时添加到尾部
     */
    public void addAdapter(DelegateAdapter.Adapter adapter) {
        if (getAdapter() instanceof DelegateAdapter) {
            DelegateAdapter delegateAdapter = (DelegateAdapter) getAdapter();
            // Appending uses the current count as the index, so with three sub-adapters the new
            // one goes in at index 3.
            delegateAdapter.addAdapter(delegateAdapter.getAdaptersCount(), adapter);
        }
    }

    /**
     * 添加子适配器
     *
     * @param position 将该适配器放置到特定索引位置上
     * @param adapter  新添加的适配器
     */
    public void addAdapter(int position, DelegateAdapter.Adapter adapter) {
        if (getAdapter() instanceof DelegateAdapter) {
            DelegateAdapter delegateAdapter = (DelegateAdapter) getAdapter();
            delegateAdapter.addAdapter(position, adapter);
        }
    }

    /**
     * 添加子适配器
     *
     * @param adapters 新添加的适配器们
     */
    public void addAdapters(List<DelegateAdapter.Adapter> adapters) {
        if (getAdapter() instanceof DelegateAdapter) {
            DelegateAdapter delegateAdapter = (DelegateAdapter) getAdapter();
            // The whole list is inserted as one block at the current end, the same way the
            // single-adapter append works.
            delegateAdapter.addAdapters(delegateAdapter.getAdaptersCount(), adapters);
        }
    }

    public void removeAdapter(DelegateAdapter.Adapter adapter) {
        if (getAdapter() instanceof DelegateAdapter) {
            DelegateAdapter delegateAdapter = (DelegateAdapter) getAdapter();
            delegateAdapter.removeAdapter(adapter);
        }
    }

    /**
     * 适配器数量
     */
    public int getAdaptersCount() {
        if (getAdapter() instanceof DelegateAdapter) {
            DelegateAdapter delegateAdapter = (DelegateAdapter) getAdapter();
            return delegateAdapter.getAdaptersCount();
        }
        // Zero also covers the case where no DelegateAdapter is set, so callers cannot tell an
        // empty DelegateAdapter from a missing one.
        return 0;
    }

    /**
     * 设置滑动选择
     */
    public void setSelection(int position) {
        // Jumps through the layout manager without a smooth scroll; before a layout manager is
        // attached, the call is ignored.
        if (getLayoutManager() != null) {
            getLayoutManager().scrollToPosition(position);
        }
    }

    /**
     * fresco 加载控制
     */
    public void frescoLoadImage(int mode) {
       ImagePipeline imagePipeline = Fresco.getImagePipeline();
       if(imagePipeline == null){
           return;
       }
       // Idle and dragging resume the pipeline so images load while the list rests or follows the
       // finger; any other value, such as SCROLL_STATE_SETTLING during a fling, pauses it. The
       // isPaused checks mean repeated calls with the same state change nothing.
       if (mode == RecyclerView.SCROLL_STATE_IDLE
               || mode == RecyclerView.SCROLL_STATE_DRAGGING) {
           if (imagePipeline.isPaused()) {
               imagePipeline.resume();
           }
       } else {
           if (!imagePipeline.isPaused()) {
               imagePipeline.pause();
           }
       }
    }
}
