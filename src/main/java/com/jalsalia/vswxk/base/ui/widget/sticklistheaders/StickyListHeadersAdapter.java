/*
 * ListAdapter extension that adds, for each item position, a header view built with the usual
 * convertView and parent arguments, and a long header id.
 */
package com.jalsalia.vswxk.base.ui.widget.sticklistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);

}
