/*
 * Expandable list adapter for picking brands grouped under letter headers, with an A to Z plus '#'
 * index for fast scrolling. Groups are label strings and children are per-group lists of brand
 * stores, both held in base-class fields. Each child row shows a logo, or the name as text when
 * there is none, plus a checkbox whose state comes from the chosen list. Chosen brands are matched
 * by id, not by object, both when drawing and when removing. The section methods map between index
 * letters and group positions using the first character of each group label.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.base.utils.StringUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.indexlist.adapter.MultiChooseExpandableListAdapter;
import com.jalsalia.vswxk.main.model.entity.BrandStore;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandAdapter extends MultiChooseExpandableListAdapter<BrandStore> implements SectionIndexer {
    /**
     * Index 26 is '#', the catch-all section for labels outside A to Z.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private LayoutInflater inflater;

    /**
     * Caches the row's views in the tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        SimpleDraweeView logo;
        TextView name_logo;
        TextView name;
        ImageView checkbox;
        View divider;
    }

    public SearchBrandAdapter(Context context, List group, List children) {
        super(context, group, children);
        inflater = LayoutInflater.from(context);
        groups = group;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions return "#", so section code reading a label's first character
        // still gets a value.
        if (groupPosition < 0 || groups == null || groupPosition >= groups.size()) {
            return "#";
        }
        return groups.get(groupPosition);
    }

    @Override
    public BrandStore getChild(int groupPosition, int childPosition) {
        BrandStore brand = null;
        // A missing group or child yields null instead of throwing; getChildView then returns the
        // view without binding it.
        try {
            brand = children.get(groupPosition).get(childPosition);
        } catch (IndexOutOfBoundsException exception) {
        }
        return brand;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.expandable_listview_group, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(getGroup(groupPosition).toString());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_brands_item, null);
            holder = new ViewHolder();
            holder.logo = (SimpleDraweeView) convertView.findViewById(R.id.logo);
            holder.name_logo = (TextView) convertView.findViewById(R.id.name_logo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandStore item = getChild(groupPosition, childPosition);
        if (item != null) {
            // Brands with a logo URL load it through Fresco and hide the text badge; others show
            // their name in the badge instead.
            if (!StringUtils.isNull(item.logo)) {
                boolean shouldDelay = FrescoUtil.shouldDelay(groupPosition, convertView, parent);
                FrescoUtil.loadImageProgressive(holder.logo, item.logo, null, shouldDelay);
                holder.logo.setVisibility(View.VISIBLE);
                holder.name_logo.setVisibility(View.GONE);
            } else {
                holder.logo.setVisibility(View.GONE);
                holder.name_logo.setVisibility(View.VISIBLE);
                holder.name_logo.setText(item.name);
            }
            // The divider is hidden for the first child of each group.
            holder.divider.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
            holder.name.setText(item.name);
            holder.checkbox.setSelected(containChosenItem(item));
        }
        return convertView;
    }

    @Override
    public boolean containChosenItem(BrandStore item) {
        for (BrandStore brand : mChosenItems) {
            // Matches by id, so a different instance of the same brand counts as chosen. An id
            // that StringUtils.isNull flags never matches.
            if (!StringUtils.isNull(item.id) && item.id.equals(brand.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object[] getSections() {
        // Builds 27 one-letter strings, A to Z then '#', in the order of mSections.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must be 0 to 26; '#' maps to the last group.
        if (mSections.charAt(section) == '#') {
            return getGroupCount() - 1;
        }
        // Walks back from the requested letter to 'A' and returns the first group whose label
        // starts with a letter it reaches. Example: with groups A, B and D, section 2 ('C') gives
        // group 1, B. With no match it returns 0. Group labels must be non-empty strings.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getGroupCount(); j++) {
                if (((String) getGroup(j)).charAt(0) == mSections.charAt(i)) {
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Treats position as a flat row index: after adding 2, subtracts each group's children
        // plus one header. With groups of 3 and 2 children, position 2 becomes 4, then 0, giving
        // group 0; position 3 gives group 1. Position 0 or below, and positions past the end, give
        // 0. Otherwise the result is the section of that group's first letter, or '#' if none.
        if (position > 0) {
            position += 2;
            for (int i = 0; i < children.size(); i++) {
                List<BrandStore> stores = children.get(i);
                position = position - stores.size() - 1;
                if (position <= 0) {
                    int section = mSections.indexOf(((String) getGroup(i)).charAt(0));
                    return section < 0 ? mSections.length() - 1 : section;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean removeChosenItems(List<BrandStore> mChosenItems, BrandStore brand) {
        // Collects every chosen entry with the brand's id, so all duplicates by id are removed;
        // brand.id must be non-null. It works on the passed list, which shadows the field, and
        // returns true when at least one entry was removed.
        List<BrandStore> brands = new ArrayList<>();
        for (BrandStore item : mChosenItems) {
            if (brand.id.equals(item.id)) {
                brands.add(item);
            }
        }
        boolean isSuc = mChosenItems.removeAll(brands);
        return isSuc;
    }
}
