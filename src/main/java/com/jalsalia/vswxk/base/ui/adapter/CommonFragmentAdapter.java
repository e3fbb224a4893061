/*
 * Pager adapter that builds each page's fragment lazily from a raw list of FragmentItem entries,
 * each holding a fragment class and its argument bundle. getItem casts the entry at the requested
 * position, creates the fragment on the first request and returns that same instance afterwards. A
 * null list gives a count of zero, and positions at or past the end give null.
 */
package com.jalsalia.vswxk.base.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsalia.vswxk.main.ui.adapt.NewFragmentPagerAdapter;

import java.util.List;

public class CommonFragmentAdapter extends NewFragmentPagerAdapter {

	public static class FragmentItem {
		public final Class fragmentClass;
		public final Bundle args;
		public Fragment fragment;
		public FragmentItem(Class fragmentClass, Bundle args) {
			this.fragmentClass = fragmentClass;
			this.args = args;
		}

		public Fragment getFragment(Context context) {
			// Cached per entry, so the args bundle is read only when the fragment is first
			// created.
			if(fragment == null) {
				fragment = Fragment.instantiate(context, fragmentClass.getName(), args);
			}
			return fragment;
		}
	}

	private List items;
	private Context context;

	public CommonFragmentAdapter(FragmentManager fm, Context context, List items) {
		super(fm);
		this.items = items;
		this.context = context;
	}


	@Override
	public Fragment getItem(ViewGroup container, int pos) {
		FragmentItem item = null;
		// Only positions below the size are checked, so the cast assumes every element is a
		// FragmentItem.
		if (items != null && pos < items.size()) {
			item = (FragmentItem) items.get(pos);
		}
		return item != null ? item.getFragment(context) : null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}



}
