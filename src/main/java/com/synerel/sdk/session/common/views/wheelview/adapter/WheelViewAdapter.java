/*
 * Supplies item views for a wheel by index, reusing a convert view when one is given. It also
 * provides an empty placeholder view and lets observers register for data set changes.
 */
package com.synerel.sdk.session.common.views.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

}
