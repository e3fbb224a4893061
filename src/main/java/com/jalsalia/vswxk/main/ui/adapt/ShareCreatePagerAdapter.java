/*
 * Pages through a raw list of TabInfo entries. Each entry creates its fragment by class name with
 * its arguments on first request and then caches it. getItem and getPageTitle read entries by
 * position. The b_2 method a(int) inflates a tab view showing that page's title, and styleTabTitle
 * switches a tab's text between bold and normal from the view's selected state.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.viewpagerindicator.b_2;

import java.util.List;

public class ShareCreatePagerAdapter extends FragmentPagerAdapter implements b_2 {
    private final Context context;
    private final List tabs;

    /**
     * Holds one tab's fragment class, arguments, title and its cached fragment instance.
     */
    public static class TabInfo {

        public final Class fragmentClass;

        public final Bundle arguments;

        public String title;

        public Fragment fragment;

        public TabInfo(Class fragmentClass, String title,
                       Bundle arguments) {
            this.fragmentClass = fragmentClass;
            this.title = title;
            this.arguments = arguments;
        }

        /**
         * Creates the fragment only on the first call; later calls return the same instance, so
         * each TabInfo yields at most one fragment.
         */
        public Fragment getFragment(Context context) {
            if (fragment == null) {
                // Init the fragment object
                fragment = Fragment.instantiate(context, fragmentClass.getName(), arguments);
            }
            return fragment;
        }
    }

    public ShareCreatePagerAdapter(FragmentManager fragmentManager, Context context, List tabs) {
        super(fragmentManager);
        this.tabs = tabs;
        this.context = context;
    }

    /**
     * Inflates shareCreateTab with no parent and sets its tabTitle from getPageTitle for the same
     * position.
     */
    @Override
    public View a(int position) {
        View tabView = View.inflate(context, ResourceIds3.shareCreateTab, null);
        ((TextView) tabView.findViewById(ResourceIds2.tabTitle)).setText(getPageTitle(position));
        return tabView;
    }

    /**
     * The typeface change is made on the given view in place; the caller gets null back.
     */
    public View styleTabTitle(View view) {
        TextView tabTextView = view.findViewById(ResourceIds2.tabTitle);
        if (view.isSelected()) {
            tabTextView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tabTextView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    /**
     * Returns null for a null list, a position at or past the end, or a null entry.
     */
    @Override
    public Fragment getItem(int position) {
        if (tabs == null || position >= tabs.size())
            return null;
        TabInfo tab = (TabInfo) tabs.get(position);
        if (tab != null) {
            return tab.getFragment(context);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position is not range-checked here. Only a null or empty list falls back to the
        // superclass title.
        if (getCount() > 0) {
            return ((TabInfo) tabs.get(position)).title;
        }
        return super.getPageTitle(position);
    }


}
