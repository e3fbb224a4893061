package com.jalsalia.vswxk.base.ui.widget.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the draggable lists. It holds the listener for a row's right-hand action
 * (position and the action's value).
 */
public class SwipeRecyclerView extends RecyclerView {

    /** Told of swipe events on the rows. */
    public interface SwipeItemListener {
    }

    /** A row's right-hand action was tapped. */
    public interface OnRightClickListener {
        void onRightClick(int position, String value);
    }

    private OnRightClickListener mRightClickListener;

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRightClickListener(OnRightClickListener listener) {
        mRightClickListener = listener;
    }

    public OnRightClickListener getRightClickListener() {
        return mRightClickListener;
    }
}
