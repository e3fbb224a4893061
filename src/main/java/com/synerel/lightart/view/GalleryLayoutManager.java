package com.synerel.lightart.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a gallery out in one row (or column), keeps the item nearest the centre snapped to it,
 * reports that item as selected when scrolling stops, and lets a transformer restyle every item
 * by its distance from the centre (fraction 0 at the centre, 1 one item away).
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    /** Gap between items as a share of the item's width (height when vertical). */
    private float intervalRatio;
    /** True: a fling moves on to the next item only; false: it runs freely and then snaps. */
    private boolean flingCallbackEnabled;

    private final LinearSnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            if (!flingCallbackEnabled || target == RecyclerView.NO_POSITION) {
                return target;
            }
            View snapView = findSnapView(layoutManager);
            if (snapView == null) {
                return target;
            }
            int current = getPosition(snapView);
            return Math.max(current - 1, Math.min(current + 1, target));
        }
    };

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setIntervalRatio(float intervalRatio) {
        this.intervalRatio = intervalRatio;
    }

    public void setFlingCallbackEnabled(boolean flingCallbackEnabled) {
        this.flingCallbackEnabled = flingCallbackEnabled;
    }

    /** Takes over the list and starts at position. */
    public void attach(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int size = getOrientation() == HORIZONTAL ? view.getLayoutParams().width : view.getLayoutParams().height;
                int gap = size > 0 ? Math.round(size * intervalRatio / 2f) : 0;
                if (getOrientation() == HORIZONTAL) {
                    outRect.left = gap;
                    outRect.right = gap;
                } else {
                    outRect.top = gap;
                    outRect.bottom = gap;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifySelected();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }
        });
        scrollToPosition(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformItems();
    }

    private int center() {
        return getOrientation() == HORIZONTAL
                ? (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft()
                : (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        int center = center();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter;
            int size;
            if (getOrientation() == HORIZONTAL) {
                childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
                size = getDecoratedMeasuredWidth(child);
            } else {
                childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
                size = getDecoratedMeasuredHeight(child);
            }
            float fraction = size > 0 ? (childCenter - center) * 1f / size : 0f;
            itemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, fraction)));
        }
    }

    private void notifySelected() {
        if (onItemSelectedListener == null || recyclerView == null || getChildCount() == 0) {
            return;
        }
        int center = center();
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = getOrientation() == HORIZONTAL
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        if (nearest != null) {
            onItemSelectedListener.onItemSelected(recyclerView, nearest, getPosition(nearest));
        }
    }
}
