/*
 * Binds image URLs into rows with a thumbnail and a tick box, keeping ticks in a map from position
 * string to URL. Tapping a thumbnail opens BigImagePreviewActivity for a result with the full
 * list, the current ticks and the tapped index; the context must be a BaseActivity for that call.
 * Each tick change updates the map and passes it to the registered OnImageSelectionListener. The
 * two-argument setDataSource replaces the ticks, for example with the map the preview returns.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.entity.SerializableMap;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.ui.activity.BigImagePreviewActivity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import image.ImageLoader;

public class ImageRecycleViewAdapter extends RecyclerView.Adapter<ImageRecycleViewAdapter.MyViewHoler> implements View.OnClickListener {
    /**
     * Set only by setDataSource, which must run before the list asks for the item count.
     */
    private ArrayList<String> mDataSource;
    private Context mContext;
    /**
     * Uses the same key and value shape as the preview screen's tick map, so it can be sent there
     * and replaced by its result.
     */
    private Map<String, Object> mCurrnetSelectImgList = new HashMap<String, Object>();

    public static class MyViewHoler extends RecyclerView.ViewHolder {

        private VipImageView productImage;

        private CheckBox checkBox;

        public MyViewHoler(View itemView) {
            super(itemView);
            productImage = (VipImageView) itemView.findViewById(R.id.product_img);
            checkBox = (CheckBox) itemView.findViewById(R.id.radio_btn);


        }

    }

    //1.定义成员变量
    private int ResourceID;

    //2.我们希望使用的参数，可以通过构造器传入适配器
    public ImageRecycleViewAdapter(Context context, int resourceID) {
        // Thumbnail clicks cast this context to BaseActivity.
        this.mContext = context;
        // Row layout inflated for each holder; it must contain product_img and radio_btn.
        ResourceID = resourceID;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    private OnImageSelectionListener onMultiImageClickListener;

    public interface OnImageSelectionListener {
        void onSelectionChanged(Map<String,Object> mCurrnetSelectImgList);
    }

    public void setCheckBtnClickListener(OnImageSelectionListener onMultiImageClickListener) {
        this.onMultiImageClickListener = onMultiImageClickListener;
    }


    /**
     * Keeps the current ticks. Because they are keyed by position, a tick at "2" now applies to
     * whatever URL is third in the new list.
     */
    public void setDataSource(ArrayList<String> mDataSource) {
        this.mDataSource = mDataSource;
        notifyDataSetChanged();
    }

    public void setDataSource(ArrayList<String> mDataSource, Map<String, Object> selectImgList) {
        this.mDataSource = mDataSource;
        // The current ticks start from the new selection, whether or not its rows are bound.
        mCurrnetSelectImgList.clear();
        if (selectImgList != null) {
            mCurrnetSelectImgList.putAll(selectImgList);
        }
       notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyViewHoler holder, final int position) {

        // The tags hold the bound position, and the handlers read it back from the view they fired
        // on.
        holder.productImage.setTag(Integer.valueOf(position));
        holder.checkBox.setTag(Integer.valueOf(position));
        // Only the thumbnail goes through ViewUtils.getHttpUrl; the preview and the tick map get
        // the list entries as they are.
        String httpUrl = ViewUtils.getHttpUrl(mDataSource.get(position));
        ImageLoader.load(httpUrl).into(holder.productImage);


        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index =(Integer)v.getTag();

                // Uses the keys the preview reads in its own setup; REQUEST_CODE lets the activity
                // match the result when it comes back.
                Intent intent = new Intent(mContext, BigImagePreviewActivity.class);
                SerializableMap map = new SerializableMap();
                map.setMap(mCurrnetSelectImgList);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(BigImagePreviewActivity.IMAGE_SOURCE, mDataSource);
                bundle.putSerializable(BigImagePreviewActivity.SMALL_TO_BIG_KEY, map);
                bundle.putInt(BigImagePreviewActivity.SELECT_INDEX_KEY, index);

                intent.putExtras(bundle);
                ((BaseActivity) mContext).startActivityForResult(intent, BigImagePreviewActivity.REQUEST_CODE);
            }
        });


        // The box state follows the current ticks and is set with no listener attached, so
        // binding neither records nor reports a change. setCheckBtnClickListener must be called
        // before the user changes any box.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mCurrnetSelectImgList.get(String.valueOf(position)) != null);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                int position = (Integer) ((CheckBox) buttonView).getTag();
                // The position comes from the tag set at the latest bind of this row.
                String selectImgPath = mDataSource.get(position);
                if (isChecked) {
                    mCurrnetSelectImgList.put(String.valueOf(position), selectImgPath);
                } else {
                    mCurrnetSelectImgList.remove(String.valueOf(position));
                }
                onMultiImageClickListener.onSelectionChanged(mCurrnetSelectImgList);
            }
        });

    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout params from XML are not
        // applied.
        View convertView = LayoutInflater.from(mContext).inflate(ResourceID, null);
        return new ImageRecycleViewAdapter.MyViewHoler(convertView);
    }

    @Override
    public void onClick(View v) {

    }

}
