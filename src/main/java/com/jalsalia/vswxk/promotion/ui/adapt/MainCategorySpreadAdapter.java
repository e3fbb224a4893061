/*
 * Backs a list of categories with one row per CategorySpreadEntity, showing its firstCategory text
 * and highlighting one chosen row. The selection is kept on the entities themselves.
 * setSelectedItemView clears the bselected flag of the previously selected entity, sets it on the
 * new one and calls notifyDataSetChanged. getView then rebinds the visible rows, and
 * CategoryViewHolder.bind maps each flag to the container's selected state. Rows are recycled
 * through a holder stored as the view's tag.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import res.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.promotion.model.entity.CategorySpreadEntity;

import java.util.List;

@Deprecated
public class MainCategorySpreadAdapter extends BaseAdapter {
    private List<CategorySpreadEntity> mDataList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the entity currently flagged as selected, or -1 when none. setDataList resets it to
     * -1 because an old index would point into the previous list.
     */
    private int mSelectedPosition = -1;
    private int mNextSelectedPosition = -1;
    private View mSelectedItemView = null;

    public MainCategorySpreadAdapter(Context context, List<CategorySpreadEntity> list) {
        mContext = context;
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<CategorySpreadEntity> getDataList() {
        return mDataList;
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? 0 : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.view_category_search_result_item, parent, false);
            convertView.setTag(new CategoryViewHolder(convertView));
        }

        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        categoryViewHolder.bind((CategorySpreadEntity) getItem(position), convertView, position, parent);
        return convertView;
    }

    public void setDataList(List<CategorySpreadEntity> dataList) {
        mDataList = dataList;
        mSelectedPosition = -1;
    }

    public void setSelectedItemView(int position, View itemView) {
        // Only the previously selected entity is unflagged, so entities that arrive with bselected
        // already true stay highlighted until selected and replaced.
        if (mSelectedPosition != -1) {
            CategorySpreadEntity lastCategorySpreadEntity = (CategorySpreadEntity) getItem(mSelectedPosition);
            lastCategorySpreadEntity.bselected = false;
        }
        mSelectedPosition =  position;
        CategorySpreadEntity categorySpreadEntity = (CategorySpreadEntity) getItem(mSelectedPosition);
        categorySpreadEntity.bselected = true;
        notifyDataSetChanged();
    }

    public class CategoryViewHolder {
        public int position = -1;
        public TextView titleView;
        public ViewGroup container;
        public CategorySpreadEntity data;
        public View itemView;

        public CategoryViewHolder(View itemView) {
            if (itemView == null) {
                return;
            }

            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.category_first_title_text);
            container = (ViewGroup) itemView.findViewById(R.id.brand_container);
        }

        public void bind(CategorySpreadEntity data, View itemView, int position, ViewGroup parent) {
            this.data = data;
            titleView.setText(data.firstCategory);
            // Both states are set explicitly because a recycled row may still show the highlight
            // of the row it displayed before.
            if(data.bselected) {
                container.setSelected(true);
            } else {
                container.setSelected(false);
            }
            this.position = position;
        }
    }
}
