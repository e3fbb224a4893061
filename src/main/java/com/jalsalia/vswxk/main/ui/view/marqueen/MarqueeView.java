package com.jalsalia.vswxk.main.ui.view.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A ViewFlipper that shows the views of a MarqueeFactory one after another, every flip interval.
 * A click on the shown view reports that view, its item and its position.
 */
public class MarqueeView<V extends View, E> extends ViewFlipper {

    public interface OnItemClickListener<V extends View, E> {
        void onItemClickListener(V view, E data, int position);
    }

    private MarqueeFactory<V, E> factory;
    private OnItemClickListener<V, E> onItemClickListener;
    private int flipInterval = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setFlipInterval(flipInterval);
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
        super.setFlipInterval(milliseconds);
    }

    public int getFlipInterval() {
        return flipInterval;
    }

    public void setMarqueeFactory(MarqueeFactory<V, E> factory) {
        this.factory = factory;
        removeAllViews();
        List<V> views = factory.getMarqueeViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final V view = views.get(i);
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(view, getItem(position), position);
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<V, E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** The item of the view shown now, or null when there is none. */
    public E getCurrentItem() {
        return getItem(getDisplayedChild());
    }

    private E getItem(int position) {
        if (factory == null || factory.getData() == null || position < 0 || position >= factory.getData().size()) {
            return null;
        }
        return factory.getData().get(position);
    }
}
