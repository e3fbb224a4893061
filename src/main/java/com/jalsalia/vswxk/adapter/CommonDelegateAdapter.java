/*
 * Adapts one vlayout section of a RecyclerView whose rows, view types, holders and binding all
 * come from functions the caller supplies. Rows are appended one at a time through setData, either
 * directly or through a DataSetter, and each append refreshes the whole section. RecyclerView then
 * calls getItemViewType, onCreateViewHolder and onBindViewHolder in turn. The holder creator may
 * return null, which falls back to inflating the layout resource, but the binder and the
 * LayoutHelper must both be set, because a missing one throws. The inflater is cached from the
 * first parent seen.
 */
package com.jalsalia.vswxk.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.jalsalia.vswxk.adapter.holder.CommonDelegateAdapterHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

public class CommonDelegateAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private @LayoutRes int layoutResId;
    /**
     * Raw list of row objects. It stays null until the first setData or getDataSetter, and a null
     * list counts as zero rows.
     */
    private List items;
    private LayoutInflater inflater;
    private LayoutHelper layoutHelper;

    private Function<Integer, Integer> viewTypeFunction;
    private Function2<RecyclerView.ViewHolder, Integer, Unit> bindFunction;
    /**
     * Optional. When it is unset, or when it returns null, onCreateViewHolder inflates layoutResId
     * instead.
     */
    private Function2<Integer, ViewGroup, RecyclerView.ViewHolder> holderFactory;

    public CommonDelegateAdapter(@LayoutRes int layoutResId, LayoutHelper layoutHelper) {
        this.layoutResId = layoutResId;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Maps a position to its view type.
     */
    public CommonDelegateAdapter setItemCountMapper(Function<Integer, Integer> viewTypeFunction) {
        this.viewTypeFunction = viewTypeFunction;
        return this;
    }

    public CommonDelegateAdapter setHolderBinder(Function2<RecyclerView.ViewHolder, Integer, Unit> bindFunction) {
        this.bindFunction = bindFunction;
        return this;
    }

    /**
     * A null holder from the creator falls back to a holder of the layout resource.
     */
    public CommonDelegateAdapter setHolderCreator(Function2<Integer, ViewGroup, RecyclerView.ViewHolder> holderFactory) {
        this.holderFactory = holderFactory;
        return this;
    }

    /**
     * Appends one row (null included) and refreshes; a chain of calls on a new adapter gives its
     * rows in order.
     */
    public CommonDelegateAdapter setData(Object data) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(data);
        notifyDataSetChanged();
        return this;
    }

    public Object getData(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * Starts a new item list; each setData on the returned setter appends one row and refreshes.
     */
    public DataSetter getDataSetter() {
        // Replaces any earlier rows without sending a refresh, so the view only updates on the
        // next setData.
        items = new ArrayList();
        return new DataSetter();
    }

    public class DataSetter {
        public DataSetter setData(Object data) {
            CommonDelegateAdapter.this.setData(data);
            return this;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a mapper, the superclass decides the view type for every position.
        return viewTypeFunction != null ? viewTypeFunction.apply(position) : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding has no fallback, so setHolderBinder must be called before the section is shown
        // with any rows.
        if (bindFunction == null) throw new NullPointerException("whenBindViewHolder==null!!");
        bindFunction.invoke(holder, position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        if (layoutHelper == null) throw new NullPointerException("layoutHelper!!");
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created from the first parent's context and reused for every later parent.
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        if (holderFactory != null) {
            RecyclerView.ViewHolder holder = holderFactory.invoke(viewType, parent);
            if (holder != null) return holder;
        }
        return new CommonDelegateAdapterHolder(layoutResId, parent, inflater);
    }
}
