/*
 * Drives the left-side category RecyclerView and tracks one selected entry. Selection is kept both
 * in selectedPosition and in each NavigateNode's isSelected flag. selectPosition clears the old
 * node, sets the new one and rebinds only those two rows, and initData styles each row from its
 * node's flag. Row taps go through the holder's onClick, which selects only when the fragment
 * allows left navigation clicks. The listener is told only when a view triggered the selection.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.main.model.entity.NavigateNode;
import com.jalsalia.vswxk.promotion.ui.fragment.CategoryFragment;

import java.util.List;

/**
 * 左边分类栏的adapter
 */

public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.ViewHolder> {
    private List dataList;
    /**
     * Starts at 0 and is not reset by setDataList, so it indexes into whatever list is current.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater = LayoutInflater.from(BaseApplication.getAppContext());
    private OnCategorySelectListener listener;
    private CategoryFragment fragment;

    public MainCategoryAdapter(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    public List getDataList(){
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(dataList == null) {
            return;
        }
        holder.initData(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds3.layout_item_main_category, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.initView();
        return viewHolder;
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(int position);
    }

    public void selectPosition(int position, View v) {
        if (position < 0 || dataList == null || position >= dataList.size()) {
            return;
        }

        // Reselecting the current row returns early, except row 0; e.g. tapping row 3 twice
        // notifies the listener once, while tapping row 0 twice notifies it twice.
        if (position != 0 && selectedPosition == position) {
            return;
        }

        ((NavigateNode) dataList.get(selectedPosition)).isSelected = false;
        // Both the old and the new rows are rebound so their selected styling updates together.
        notifyItemChanged(selectedPosition);
        ((NavigateNode) dataList.get(position)).isSelected = true;
        notifyItemChanged(position);
        selectedPosition = position;
        // A null view updates the selection without calling the listener.
        if (listener != null && v != null) {
            listener.onCategorySelected(position);
        }
    }

    /**
     * Only replaces the reference; no refresh is issued, so the caller must notify the adapter.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTv;
        ViewGroup contentVg;
        /**
         * Set in initData so onClick selects the row this holder last bound.
         */
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void initData(int position) {
            // Empty lists and out-of-range positions leave the row untouched.
            if(dataList == null || dataList.size() == 0 || position < 0 || position > dataList.size() -1){
                return;
            }
            this.position = position;
            NavigateNode vo = (NavigateNode) dataList.get(position);
            titleTv.setText(vo.name);
            if (vo.isSelected) {
                contentVg.setSelected(true);
                titleTv.setSelected(true);
            } else {
                contentVg.setSelected(false);
                titleTv.setSelected(false);
            }
        }

        /**
         * Must run before initData, which needs titleTv and contentVg; onCreateViewHolder calls it
         * right after construction.
         */
        public void initView() {
            if (itemView == null) {
                return;
            }
            itemView.setOnClickListener(this);
            titleTv = (TextView) itemView.findViewById(ResourceIds2.main_cate_tv);
            contentVg = (ViewGroup) itemView.findViewById(ResourceIds2.content_view);
        }

        @Override
        public void onClick(View v) {

            // Taps select only when the fragment exists and its enableClickLeftNavigates flag is
            // true; otherwise they are ignored.
            if (fragment != null && fragment.enableClickLeftNavigates) {
                selectPosition(position, v);
            }

        }
    }

}
