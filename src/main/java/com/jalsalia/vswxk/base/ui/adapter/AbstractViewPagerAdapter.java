package com.jalsalia.vswxk.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A PagerAdapter over a list whose pages are plain views made by newView(index). Built pages are
 * kept in mViews by index, so subclasses can rebind them in place.
 */
public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter {

    protected List<T> mData;
    protected SparseArray<View> mViews = new SparseArray<>();

    public AbstractViewPagerAdapter(List<T> data) {
        mData = data;
    }

    /** Builds the page view for index. */
    public abstract View newView(int index);

    public T getItemData(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view == null) {
            view = newView(position);
            mViews.put(position, view);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
