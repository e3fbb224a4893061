/*
 * Binds search results to rows of view_category_search_result_item in one of two modes, chosen by
 * searchType: categories from the categories list or brands from the brands list. The row count
 * comes from items, while the row data come from categories or brands at the same position, so
 * these lists are expected to line up. A tap on any row reports its layout position to the
 * ItemClickListener.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import res.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.promotion.model.entity.SpreadCategoryEntity;
import com.jalsalia.vswxk.promotion.ui.fragment.CategorySearchShowFragment;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder>{

    private LayoutInflater inflater;
    private List items;
    private List<BrandEntity> brands;
    private List<SpreadCategoryEntity> categories;

    private int searchType;

    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(searchType == CategorySearchShowFragment.SEARCH_TYPE_CATEGORY){
            SpreadCategoryEntity entity = categories.get(position);
            // For a category with a nonzero parent id, the search_brand_parent_name view (returned
            // by getNameView) shows the parent's name, and search_brand_name shows the category's
            // own name. A top-level category hides the parent-name view.
            if(entity.getParentCateId()!=0){
                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getNameView().setText(entity.getParentName());
                holder.getParentNameView().setText(entity.getName());
            }else {
                holder.getParentNameView().setText(entity.getName());
                holder.getNameView().setVisibility(View.GONE);
            }

        }else if(searchType == CategorySearchShowFragment.SEARCH_TYPE_BRANDS){
            BrandEntity entity = brands.get(position);
            StringBuilder sb = new StringBuilder();
            // The brand label falls back to the English name when the local name is empty. It then
            // adds the product count in parentheses, but only when the count is above one: a name
            // "Shoes" with productCount 5 gives "Shoes(5)", and with productCount 1 gives just
            // "Shoes".
            if(TextUtils.isEmpty(entity.getName()))
                sb.append(entity.getName_eng());
            else
                sb.append(entity.getName());
            if(entity.productCount>1){
                sb.append("(");
                sb.append(entity.productCount);
                sb.append(")");
            }
            holder.getParentNameView().setText(sb.toString());
            holder.getNameView().setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.view_category_search_result_item, parent,false);
        return new ViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }


    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup container;
        private TextView nameView;
        private TextView parentNameView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.brand_container);
            nameView = (TextView) itemView.findViewById(R.id.search_brand_name);
            parentNameView = (TextView) itemView.findViewById(R.id.search_brand_parent_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onItemClick(getLayoutPosition());
                }
            });
        }

        /**
         * Returns the search_brand_name view, while getNameView below returns
         * search_brand_parent_name. onBindViewHolder relies on this exact pairing.
         */
        private TextView getParentNameView() {
            return nameView;
        }

        private TextView getNameView() {
            return parentNameView;
        }


    }

}
