package com.jalsalia.vswxk.main.ui.view.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the marquee's data items into its item views, one view per item, in order.
 */
public abstract class MarqueeFactory<V extends View, E> {

    protected Context mContext;
    protected List<E> datas;
    protected List<V> mViews;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract V generateMarqueeItemView(E data);

    /** Sets the items and builds their views. */
    public void setData(List<E> datas) {
        if (datas == null) {
            return;
        }
        this.datas = datas;
        mViews = new ArrayList<>();
        for (E data : datas) {
            mViews.add(generateMarqueeItemView(data));
        }
    }

    public List<E> getData() {
        return datas;
    }

    public List<V> getMarqueeViews() {
        return mViews != null ? mViews : new ArrayList<V>();
    }
}
