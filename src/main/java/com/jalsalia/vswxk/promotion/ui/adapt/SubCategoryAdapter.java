/*
 * Shows the children of one CategoryNode as a vertical list. Each row carries the child's name and
 * a grid of that child's own children with icons. setCategory stores the node, takes its children
 * as the row data and refreshes. Each ViewHolder is wired up by initView in onCreateViewHolder and
 * builds a fresh CategoryDataAdapter for its grid on bind. Tapping a grid cell either opens the
 * cell's link in an H5 activity or routes to a category product list, and in both cases logs a
 * tracking event with the category id.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import res.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.widget.NoScrollGridView;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;

import app.image.FrescoHelper;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    public class CategoryItemViews {
        TextView name;
        VipImageView image;
    }
    private Context context;
    private LayoutInflater inflater;
    private CategoryNode category;
    private List<CategoryNode> subCategories;

    public SubCategoryAdapter(Context context) {
        // A null context falls back to the application context so the inflater can still be
        // created.
        if(null == context){
            context = BaseApplication.getAppContext();
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private int getSubCategoryCount(){
        return subCategories == null?0:subCategories.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(subCategories==null)
            return;
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return subCategories==null?0:getSubCategoryCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.view_sub_category_item, parent,false);
        // initView must run before bind, since bind uses nameView and gridView and only initView
        // assigns them.
        ViewHolder vh = new ViewHolder(convertView);
        vh.initView();
        return vh;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        NoScrollGridView gridView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(){
            // The position is read from the holder at bind time instead of being passed in by
            // onBindViewHolder.
            int position = getLayoutPosition();
            if(subCategories == null || subCategories.size()==0)
                return;
            CategoryNode first = subCategories.get(position);
            // A null child returns before any view is touched, so a recycled row keeps whatever
            // content it showed before.
            if(first==null)
                return;
            nameView.setText(first.name);
            List<CategoryNode> list = first.children;
            // A row whose child has no children clears the grid's adapter, so a recycled
            // row does not keep its earlier grid.
            if(list!=null && list.size()>0){
                CategoryDataAdapter adapter = new CategoryDataAdapter(list);
                gridView.setAdapter(adapter);
            } else {
                gridView.setAdapter(null);
            }
        }

        public void initView(){
            if(itemView==null)
                return;
            nameView = (TextView) itemView.findViewById(R.id.category_name);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.category_gridview);

        }
    }

    public void setCategory(CategoryNode node){
        category = node;
        // node must be non-null. Its children list is held by reference, so later changes to that
        // list show on the next refresh.
        subCategories = node.children;
        notifyDataSetChanged();
    }

    public class CategoryDataAdapter extends BaseAdapter {
        List<CategoryNode> mDataList;

        /**
         * Only bind creates this adapter, and it passes a non-null, non-empty list, which is why
         * getCount reads the size without a null check.
         */
        public CategoryDataAdapter(List<CategoryNode> list) {
            this.mDataList = list;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public CategoryNode getItem(int position) {
            if (mDataList == null || mDataList.size() <= 0) {
                return null;
            }

            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryItemViews views;
            if (convertView == null) {
                // A new cell stores its CategoryItemViews as the plain tag and recycled cells
                // reuse them. The bound data go under a separate keyed tag.
                convertView = inflater.inflate(R.layout.view_category_gridview_item, null, false);
                views = new CategoryItemViews();
                views.image = (VipImageView) convertView.findViewById(R.id.category_icon);
                views.name = (TextView) convertView.findViewById(R.id.category_name);
                convertView.setTag(views);
            } else {
                views = (CategoryItemViews) convertView.getTag();
            }
            CategoryNode data = getItem(position);
            // The data are stored on the view and read back by the click handler, so a recycled
            // cell acts on the category it currently shows. A null entry makes the handler return
            // early.
            convertView.setTag(R.id.ski_category_data_tag, data);
            if (data != null) {
                // Each icon is requested at a size of 62 by 62 before it is loaded into the image
                // view.
                FrescoHelper.urlRequest(data.image).options()
                        .resize(62, 62)
                        .build().load(views.image);
                views.name.setText(data.name);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null || !(v.getTag(R.id.ski_category_data_tag) instanceof CategoryNode)) {
                        return;
                    }
                    CategoryNode categoryData = (CategoryNode) v.getTag(R.id.ski_category_data_tag);
                    // A link-type node with a non-empty linkaddress opens that address in an H5
                    // page titled with the node name. Any other node goes through the URL router
                    // with a FindProductModel that holds the node and a fixed ad code.
                    if (CategoryNode.LINK.equals(categoryData.categoryType) && !TextUtils.isEmpty(categoryData.linkaddress)) {
                        new MainController.CordovaH5ActivityBuilder(context, categoryData.linkaddress)
                                .setTitle(categoryData.name)
                                .setName(categoryData.name)
                                .startActivity();
                    } else {
                        UrlRouterParams urlRouterParams = new UrlRouterParams();
                        FindProductModel findProductModel = new FindProductModel();
                        findProductModel.categoryNode = categoryData;
                        findProductModel.adCode = "x86uwjkq";
                        urlRouterParams.pageUrl = "wxkrouter://search/category_goodslist";
                        urlRouterParams.getParamMap().put("Product_List", findProductModel);
                        UrlRouterManager.getInstance().startRoute(context, urlRouterParams);
                    }
                    // The event is logged after either navigation path, with the category id as
                    // its only parameter.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("categoryId", categoryData.categoryId);
                    CpTracker.logEventWithParams("active_weixiangke_search_category", jsonObject);
                }
            });
            return convertView;
        }
    }

}
