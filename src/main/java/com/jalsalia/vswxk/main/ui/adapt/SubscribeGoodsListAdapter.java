/*
 * A RecyclerView adapter whose item count is the size of dataList, or 0 while that list is null;
 * binding does nothing, creating a holder returns null, and the nested ViewHolder passes null as
 * its item view.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SubscribeGoodsListAdapter extends RecyclerView.Adapter<SubscribeGoodsListAdapter.ViewHolder>{

    private List dataList;

    @Override
    public void onBindViewHolder(@NonNull SubscribeGoodsListAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public SubscribeGoodsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        protected ViewHolder() {
            super(null);
        }

    }
}
