/*
 * Lays out sub-category entries two per list row, where each half is a text label that opens the
 * entry's web page when tapped. The row count, the ViewHolder's index arithmetic and the shared
 * click listener all read the same list field, so a list set through setDataList is seen by all
 * three. Each label carries its entity as a view tag, which is the only link between binding a row
 * and handling a tap.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import com.jalsalia.vswxk.promotion.controller.SpreadController;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CategorySubSpreadEntity;

import java.util.List;

@Deprecated
public class SubCategorySpreadAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CategorySubSpreadEntity> mDataList;

    public SubCategorySpreadAdapter(Context context, List<CategorySubSpreadEntity> dataList) {
        mContext = context;
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    // Each row holds two entries
    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        } else {
            // Rounds up so an odd trailing entry gets a row of its own: 5 entries give 5/2 + 1 = 3
            // rows, and 4 entries give 2.
            if (mDataList.size() % 2 > 0) {
                return mDataList.size() / 2 + 1;
            } else {
                return mDataList.size() / 2;
            }
        }
    }

    public List<CategorySubSpreadEntity> getDataList() {
        return mDataList;
    }

    public void setDataList(List<CategorySubSpreadEntity> dataList) {
        mDataList = dataList;
    }

    @Override
    public Object getItem(int i) {
        // Indexes the list by row position, not by pair; getView casts this result, but bind reads
        // its two entries from the list directly.
        return mDataList == null ? Integer.valueOf(0) : mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row view gets a ViewHolder stored as its tag, while reused views keep theirs, and
        // bind overwrites both labels each time.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sub_category_spread, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.bind((CategorySubSpreadEntity) getItem(i), convertView, i, viewGroup);
        convertView.setSelected(true);
        return convertView;
    }



    public class ViewHolder {
        public View itemView;

        public TextView tvTitleL;
        public TextView tvTitleR;

        public int position = -1;

        public ViewHolder(View view) {
            if (view == null) {
                return;
            }
            this.itemView = view;

            tvTitleL = (TextView) view.findViewById(R.id.tv_title_l);
            tvTitleR = (TextView) view.findViewById(R.id.tv_title_r);

            // Both labels share one listener, which tells them apart only through the entity in
            // each label's tag.
            tvTitleL.setOnClickListener(mClickListener);
            tvTitleR.setOnClickListener(mClickListener);
        }

        public void bind(CategorySubSpreadEntity entitySpreadInfo, View convertView, int position, ViewGroup parent) {
            this.position = position;

            // Row p shows entries 2p and 2p+1; with 5 entries, row 2 takes index 4 on the left and
            // finds no index 5 for the right.
            CategorySubSpreadEntity tempSub = mDataList.get(position * 2);
            tvTitleL.setText(tempSub.secondCategory);
            tvTitleL.setTag(tempSub);

            CategorySubSpreadEntity tempSub_r = mDataList.size() > position * 2 + 1 ? mDataList.get(position * 2 + 1) : null;
            if (tempSub_r != null) {
                tvTitleR.setText(tempSub_r.secondCategory);
                tvTitleR.setTag(tempSub_r);
            } else {
                // Clearing the tag makes a tap on the blank right label do nothing and stops a
                // reused view from opening the entry it showed before.
                tvTitleR.setText("");
                tvTitleR.setTag(null);


            }
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_title_l || id == R.id.tv_title_r) {
                CategorySubSpreadEntity tempSub = (CategorySubSpreadEntity) view.getTag();
                if (tempSub != null) {
                    // The entry's title, URL and scheme, plus the entry itself, go into the web
                    // info that SpreadController uses to open the page.
                    BaseWebInfoEntity web = new BaseWebInfoEntity(tempSub.secondCategory, tempSub.cpsUrl, tempSub.scheme, tempSub);
                    SpreadController.startWebSpreadActivity(mContext, web);

                }
            }
        }
    };


}
