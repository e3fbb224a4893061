/*
 * A LinearLayoutManager that forwards each completed layout pass, with its RecyclerView.State, to
 * one optional listener.
 */
package com.synerel.lightart.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Flow流布局的LinearLayoutManager
 * 1.让外部可以获取到Layout已经完成布局
 */
public class FlowLinearLayoutManager extends LinearLayoutManager {


    private OnLayoutCompletedListener listener = null;

    public FlowLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The listener runs only after super has finished. Only one is held, so setting another
        // replaces it, and null stops the callbacks.
        if (listener != null) {
            listener.onLayoutDone(state);
        }
    }

    public void setOnLayoutCompletedListener(OnLayoutCompletedListener listener) {
        this.listener = listener;
    }

    public interface OnLayoutCompletedListener {

        void onLayoutDone(RecyclerView.State state);
    }


}
