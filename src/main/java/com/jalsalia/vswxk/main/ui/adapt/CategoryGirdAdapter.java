/*
 * Feeds a grid of category tiles, each an icon and a name, and turns a tap on a tile into
 * navigation. The adapter keeps the list it is given by reference. Each row is inflated at one
 * third of the usable screen height and caches a ViewHolder in its tag. One shared click listener
 * reads that holder back to find the bound entity and, by the data type fixed at construction,
 * opens the spread screen or the reports screen.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.base.utils.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.CategoryEntity;

import java.util.List;

public class CategoryGirdAdapter extends BaseAdapter {
    private List<CategoryEntity> mDataList;
    private LayoutInflater mLayoutInflater;
    private int mDataType;
    private Context mContext;

    public CategoryGirdAdapter(Context context, int dataType, List<CategoryEntity> dataList)
    {
        mDataList = dataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDataType = dataType;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no tiles.
        return mDataList!=null ? mDataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return  mDataList!=null ? mDataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot, not the entity, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.item_promotion_category, null);
            int height = Utils.getScreenHeight(mContext);
            if(convertView != null)
            {
                // Row height is the screen height minus 150dp, split in three. For a 1920-pixel
                // screen where 150dp comes to 450 pixels, each row is 490 pixels high.
                height = (int)((height - Utils.dip2px(mContext, 150) )/3.0f);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
                convertView.setLayoutParams(lp);
                ViewHolder vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
        }

        // Reused rows keep the holder set when they were first inflated, so only the data is
        // rebound here.
        ViewHolder vh = (ViewHolder)convertView.getTag();
        vh.refreshUiByData((CategoryEntity) getItem(position), mContext);

        return convertView;
    }

    private class ViewHolder
    {
        public ImageView logoIv;
        public TextView headTv;
        public View contentView;
        public CategoryEntity data;



        private ViewHolder(View contentView)
        {
            this.contentView = contentView;
            this.logoIv = (ImageView)contentView.findViewById(R.id.iv_logo);
            this.headTv = (TextView)contentView.findViewById(R.id.tv_head);
            this.contentView.setOnClickListener(mClickListener);
        }

        public void refreshUiByData(CategoryEntity entity, Context context)
        {
            this.data = entity;

            AQuery  aq = new AQuery(contentView);

            aq = aq.id(logoIv);
            aq.image(entity.imgId);
            if(entity!=null && !Utils.isNull(entity.name))
            {
                headTv.setText(entity.name);
            }
            else {
                // Clearing the text keeps a reused row from showing the previous entity's name.
                headTv.setText("");
            }
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is registered on the row view that carries the holder as its tag, so
            // the clicked view yields the holder and the entity it was last bound to. A data type
            // other than 1 or 2 ignores the click.
            ViewHolder vh = (ViewHolder)v.getTag();
            if(vh != null && vh.data != null)
            {
                // 1: spread categories, 2: report categories
                if(mDataType == 1)
                {
                    CategoryEntity ce = vh.data;
                    MainController.startSpreadActivity(mContext,ce.type, ce);
                }
                else if(mDataType == 2)
                {
                    CategoryEntity ce = vh.data;
                    MainController.startReportsActivity(mContext, ce.name, ce.type);
                }

            }
        }
    };
}
