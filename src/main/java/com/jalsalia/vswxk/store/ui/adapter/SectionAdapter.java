/*
 * Backs a sticky-header list whose rows show each entity's sectionContent, grouped under headers
 * by the first letter of pinyin_bak. Callers run sortData to fill pinyin_bak for every entity and
 * sort the list, then pass it to setData. setData computes two parallel arrays: the start position
 * of each section and its upper-case letter. getHeaderId, getSectionForPosition and
 * getPositionForSection all read those arrays, which setData or restore fill. clear and restore
 * reset or rebuild the arrays and notify the list.
 */
package com.jalsalia.vswxk.store.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.synerel.sdk.base.utils.DensityUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.sticklistheaders.StickyListHeadersAdapter;
import com.jalsalia.vswxk.base.utils.SortUtils;
import com.jalsalia.vswxk.store.model.entity.BaseSectionEntity;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter<T extends BaseSectionEntity> extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private final Context mContext;
    public LayoutInflater mInflater;
    public List<T> mData;
    /**
     * Start position of each section in mData, ascending; mSectionLetters holds the matching
     * letter at the same index.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    public SectionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<T>();
    }


    public void clear() {
        // Empty arrays make both section lookups return 0 at once instead of scanning.
        mSectionIndices = new int[0];
        mSectionLetters = new Character[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    public BaseSectionEntity getDataByPosition(int position){
        return mData.get(position);
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.ware_list_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.textView.setText(mData.get(position).sectionContent);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.ware_list_group, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // Header text is the upper-cased first character of pinyin_bak, so "chongqingshi" gives
        // "C", and an entry prefixed by setPinYin gives "#".
        CharSequence headChar = mData.get(position).pinyin_bak.toUpperCase().subSequence(0,1);
        holder.textView.setText(headChar);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //return the section letter as ID because this is what headers are based upon
        return getSectionForPosition(position);
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        for (int i = 0; i < mSectionLetters.length; i++) {
            // section is compared as a char code, so callers pass the letter itself, such as 'B'
            // (66), not an index into getSections. The result is -1 when no section has that
            // letter.
            if (mSectionLetters[i] == section) {
                return mSectionIndices[i];
            }
        }

        return -1;
    }

    /**
     * Finds the first section start above position and returns the letter before it, as a char
     * code. With indices [0,3,7] and letters [A,B,C], position 5 gives 'B' (66), and position 9
     * gives 'C'. With empty arrays, it returns 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (mSectionLetters.length == 0) {
            return 0;
        }
        for (int i = 0; i < mSectionIndices.length; i++) {
            // The first start is always 0, so for any non-negative position this first matches at
            // i of 1 or more, and i - 1 stays in range.
            if (position < mSectionIndices[i]) {
                return mSectionLetters[i - 1];
            }
        }
        return mSectionLetters[mSectionLetters.length - 1];
    }

    // //////////////////////////////填充数据
    public void initSectionIndics() {
        // Null or empty data leaves the previous arrays untouched.
        if (mData != null && mData.size() > 0) {
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
    }

    public void setData(List<T> data) {
        mData = data;
        initSectionIndics();
    }
    // //////////////////////////////处理排序
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // If the first entity has no pinyin, no sections are built at all, even when later
        // entities have pinyin.
        if (mData.get(0) == null || android.text.TextUtils.isEmpty(mData.get(0).pinyin_bak)) {
            return new int[0];
        }
        char lastFirstChar = mData.get(0).pinyin_bak.charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mData.size(); i++) {
            BaseSectionEntity spec = mData.get(i);
            // Null or empty-pinyin entries are skipped and so fall into the current section.
            if (spec == null || android.text.TextUtils.isEmpty(spec.pinyin_bak)) {
                continue;
            }
            // The comparison uses the raw, case-sensitive character. sortData lower-cases the
            // pinyin, so entries sharing a letter form one section.
            if (spec.pinyin_bak.charAt(0) != lastFirstChar) {
                lastFirstChar = spec.pinyin_bak.charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            int index = mSectionIndices[i];
            // Each section start holds non-empty pinyin, because getSectionIndices records only
            // such entries.
            letters[i] = mData.get(index).pinyin_bak.toUpperCase().charAt(0);
        }
        return letters;
    }




    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Fills pinyin_bak on every entity, then sorts the list in place through SortUtils by the
     * getPinyin accessor. This keeps equal first letters adjacent, as getSectionIndices needs.
     */
    public static void sortData(Context context, List<? extends BaseSectionEntity> list){
        if (list != null && list.size() > 0){
            for (BaseSectionEntity entity:list){
                setPinYin(context,entity);
            }
            SortUtils.sortByMethod(list, "getPinyin", null, null, null);
        }
    }

    public static void setPinYin(Context context,BaseSectionEntity entity) {
        entity.pinyin_bak = SortUtils.translateText(context, entity.sectionContent).toLowerCase();
        // This name is pinned to a fixed pinyin, whatever translateText returned.
        if (TextUtils.equals("重庆市",entity.sectionContent)){
            entity.pinyin_bak = "chongqingshi";
        }
        //前面增加了#，其余展示不变
        if (TextUtils.isEmpty(entity.pinyin_bak) || entity.pinyin_bak.length() <= 0){
            // An empty or non-letter start gets a '#' prefix, so "123" becomes "#123" and groups
            // under '#'.
            entity.pinyin_bak = "#" + entity.pinyin_bak;
        }else if (!entity.pinyin_bak.substring(0, 1).toUpperCase().matches("[A-Z]")){
            entity.pinyin_bak = "#" + entity.pinyin_bak;
        }
        entity.pinyin_bak = entity.pinyin_bak.trim();

    }

    /**
     * Rebuilds both arrays from the current mData without the null and empty check that
     * initSectionIndics makes.
     */
    public void restore() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    // /////////////////////////////////////////////ViewHolder的类用于缓存控件
    class HeaderHolder {
        TextView textView;
    }

    class ItemHolder {
        TextView textView;
    }

}
