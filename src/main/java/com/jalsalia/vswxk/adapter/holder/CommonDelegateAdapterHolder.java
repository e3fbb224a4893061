/*
 * Wraps a view inflated from the given layout resource for the parent, not yet attached, as a
 * plain RecyclerView holder.
 */
package com.jalsalia.vswxk.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CommonDelegateAdapterHolder extends RecyclerView.ViewHolder {
    public CommonDelegateAdapterHolder(int rLayoutForm, ViewGroup parent, LayoutInflater inflater) {
        super(inflater.inflate(rLayoutForm, parent, false));
    }
}
