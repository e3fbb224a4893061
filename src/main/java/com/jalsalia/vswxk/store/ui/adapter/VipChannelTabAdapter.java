/*
 * Builds one VipChannelBrandListFragment page per TabItem, and through method a one tab header
 * view per page. The item list is held by reference, so every entry must be a TabItem, and its
 * size sets the page count.
 */
package com.jalsalia.vswxk.store.ui.adapter;

import res.Ids;
import res.Layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.viewpagerindicator.b_2;
import com.jalsalia.vswxk.main.ui.adapt.NewFragmentPagerAdapter;
import com.jalsalia.vswxk.store.ui.fragment.VipChannelBrandListFragment;

import java.util.List;

public class VipChannelTabAdapter extends NewFragmentPagerAdapter implements b_2 {
    /**
     * Value holder for one tab: the channel and warehouse values go to the page's fragment and the
     * title to its tab.
     */
    static public class TabItem {
        public  int channelId;
        public  String title;
        public String warehouse;
        public int warehouseId;

        public TabItem(int channelId, String title, String warehouse, int warehouseId) {
            this.channelId = channelId;
            this.title = title;
            this.warehouse = warehouse;
            this.warehouseId = warehouseId;
        }
    }

    private List items;
    private Context context;
    public VipChannelTabAdapter(FragmentManager fm, Context context, List datas) {
        super(fm);
        this.context = context;
        this.items = datas;
    }

    @Override
    public Fragment getItem(ViewGroup parent, int position) {
        TabItem item = (TabItem) items.get(position);
        // Passes true with the tab's channel id, warehouse id and warehouse name; each call
        // creates a new fragment.
        return VipChannelBrandListFragment.newFragment(true, item.channelId, item.warehouseId, item.warehouse);
    }

    /**
     * Replaces the reference without copying; the count and page methods read the new list
     * directly.
     */
    public void setItems(List items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items != null?items.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TabItem)items.get(position)).title;
    }

    @Override
    public View a(int position) {
        // Inflated with no parent, so each call builds a new header view.
        View item = LayoutInflater.from(context).inflate(Layouts.vip_channel_tab_root,null);
        TextView tv = (TextView) item.findViewById(Ids.tab_title);
        tv.setText(getPageTitle(position));
        // Only the last tab hides its divider. With three tabs, position 2 gets INVISIBLE and
        // positions 0 and 1 get VISIBLE, so the divider's space is kept but nothing is drawn
        // there.
        if(position == getCount() - 1){
            item.findViewById(Ids.tab_divider).setVisibility(View.INVISIBLE);
        }else{
            item.findViewById(Ids.tab_divider).setVisibility(View.VISIBLE);
        }
        return item;
    }
}
