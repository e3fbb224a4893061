/*
 * Binds a mixed list of rebate promotions into a ListView. It picks one of four row layouts from
 * each entry's promoteType and hands binding to a matching ViewHolder subclass. Each holder finds
 * its views once when a row is inflated (initCommonHeader, then initView) and refills them from
 * the entry on every getView call (initData). Super-rebate, task and ad rows embed a grid fed by
 * an inner ProductAdapter over the entry's content list, and its cells use ProductHolder
 * subclasses. Clicks on logos, "more" cells, free-buy items and grid cells go through shared
 * listeners that request login and then open web spread pages, list screens or a share flow,
 * logging CpEvent statistics on the way.
 */
package com.jalsalia.vswxk.rebate.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.NoScrollGridView;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.fragment.WxkHomeFragment;
import com.jalsalia.vswxk.promotion.controller.SpreadController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsSchemeEntity;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateResultEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.ui.activity.SuperRebateActivity;
import com.jalsalia.vswxk.rebate.ui.activity.TaskSuperRebateActivity;
import com.jalsalia.vswxk.rebate.ui.util.RebateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ITEM_TYPE values 0 to 3 serve both as ListView view types and as view tags, so
 * onClickListener can tell which list screen a logo or "more" cell should open.
 */
public class RebateAdapterV1 extends BaseAdapter {
    /*免费购*/
    public static final int ITEM_TYPE_FREE_BUY = 0;
    /*超级返利*/
    public static final int ITEM_TYPE_SUPER_REBATE = 1;
    /*任务超级返利*/
    public static final int ITEM_TYPE_TASK_SUPER_REBATE = 2;
    /*广告型*/
    public static final int ITEM_TYPE_SPECIAL = 3;

    /**
     * Held as an Activity because the click handlers cast it to BaseCommonActivity to request
     * login, and start activities from it.
     */
    public Activity mContext;
    public LayoutInflater inflater;
    private Resources mRs;
    /**
     * Assigned from the constructor argument, so the adapter reads the caller's list directly;
     * later changes to that list show once the list view is told the data changed.
     */
    private List<MixedRebateResultEntity> mDataList = new ArrayList<>();

    /**
     * Format string applied with String.format to price and rebate values, both in the free-buy
     * row and in the grid cells.
     */
    private String fmtMoney = "";
    private String fmtPercent = "";

    /**
     * Reads both format strings once here, so binding a row does not go back to the resources for
     * them.
     */
    public RebateAdapterV1(Activity context, List<MixedRebateResultEntity> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        mRs = context.getResources();
        mDataList = list;

        fmtMoney = mRs.getString(R.string.format_money);
        fmtPercent = mRs.getString(R.string.format_percent);
    }

    /**
     * Maps promoteType 1 to 4 onto types 0 to 3; for example, promoteType 3 gives
     * ITEM_TYPE_TASK_SUPER_REBATE.
     */
    @Override
    public int getItemViewType(int position) {
        MixedRebateResultEntity entity = mDataList.get(position);

        switch (entity.promoteType)
        {
            case 1://免费购
                return ITEM_TYPE_FREE_BUY;
            case 2://超级返利
                return ITEM_TYPE_SUPER_REBATE;
            case 3://任务超级返利
                return ITEM_TYPE_TASK_SUPER_REBATE;
            case 4://广告返利
                return ITEM_TYPE_SPECIAL;
        }

        // Any other promoteType yields -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so
        // such rows are kept out of recycling and getView falls through to a blank placeholder.
        return -1;
    }

    /**
     * Must match the number of non-negative types above, because the ListView keeps a separate
     * recycle pool per type. That separation is what makes the holder casts in the get...ItemView
     * methods hold, even though three types inflate the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Positions double as ids, so an id does not follow an entry when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the type first and dispatches on it; each branch returns either its recycled view
     * or a freshly inflated one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        MixedRebateResultEntity entity = mDataList.get(position);

        switch (type)
        {
            case ITEM_TYPE_FREE_BUY:
                return getFreeBuyItemView(entity,position,convertView,parent);
            case ITEM_TYPE_SUPER_REBATE:
                return getSuperRebateItemView(entity,position,convertView,parent);
            case ITEM_TYPE_TASK_SUPER_REBATE:
                return getTaskSuperRebateItemView(entity,position,convertView,parent);
            case ITEM_TYPE_SPECIAL:
                return getSpecialItemView(entity,position,convertView,parent);
        }

        // Reached only for the -1 type.
        return getDefaultView(convertView);
    }

    /**
     * Reuses whatever view the list passes in; otherwise it creates an empty View on the
     * application context, with nothing bound to it.
     */
    private View getDefaultView(View convertView)
    {
        if(convertView == null)
        {
            convertView = new View(FinalApplication.getAppContext());
        }
        return convertView;
    }

    /*免费购*/
    private View getFreeBuyItemView(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent)
    {
        FreeBuyViewHolder holder = null;
        // On first use the row is inflated, the holder finds its views and fixes header visibility
        // once, and the holder is kept in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new FreeBuyViewHolder();
            convertView = inflater.inflate(R.layout.item_home_free_buy, null);
            holder.initCommonHeader(convertView);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FreeBuyViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so anything that depends on the position must be
        // set in initData rather than in initCommonHeader or initView.
        holder.initData(entity,position,convertView,parent);
        return convertView;
    }

    /*超级返利list*/
    private View getSuperRebateItemView(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent)
    {
        SuperRebateViewHolder holder = null;
        if(convertView == null)
        {
            holder = new SuperRebateViewHolder();
            // Uses the same layout as the task and ad rows, with only the holder differing; the
            // separate view types keep a task or ad row from being handed to this branch.
            convertView = inflater.inflate(R.layout.item_home_none_free_buy, null);
            holder.initCommonHeader(convertView);
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SuperRebateViewHolder) convertView.getTag();
        }
        holder.initData(entity,position,convertView,parent);
        return convertView;
    }

    /*任务超级返利list*/
    private View getTaskSuperRebateItemView(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent)
    {
        TaskSuperRebateViewHolder holder = null;
        if(convertView == null)
        {
            holder = new TaskSuperRebateViewHolder();
            convertView = inflater.inflate(R.layout.item_home_none_free_buy, null);
            holder.initCommonHeader(convertView);
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TaskSuperRebateViewHolder) convertView.getTag();
        }
        holder.initData(entity,position,convertView,parent);
        return convertView;
    }

    /*广告型返利list*/
    private View getSpecialItemView(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent)
    {
        SpecialViewHolder holder = null;
        if(convertView == null)
        {
            holder = new SpecialViewHolder();
            convertView = inflater.inflate(R.layout.item_home_none_free_buy, null);
            holder.initCommonHeader(convertView);
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SpecialViewHolder) convertView.getTag();
        }
        holder.initData(entity,position,convertView,parent);
        return convertView;
    }

    /*
     * Holder基类
     */
    protected class ViewHolder {
        //Header
        public TextView tvTitle;//标题
        public TextView tvSubTitle;//描述
        /**
         * Logo container; it is hidden for free-buy rows and shown for the other row types, in
         * their initCommonHeader.
         */
        public View flLogo;//logo+返利
        public SimpleDraweeView sdvLogo;//logoImage
        /**
         * Every subclass shown here sets this view to GONE when the row is inflated.
         */
        public View llRebate;
        public TextView tvNewRebate;//最高返新客
        public TextView tvOldRebate;//老客
        //Product
        public NoScrollGridView gvProducts;//list 产品

        /**
         * Looks up every header view by id once per inflated row; with a null root nothing is
         * assigned.
         */
        public void initCommonHeader(View root) {
            if (root != null) {
                tvTitle = (TextView) root.findViewById(R.id.tv_item_home_header_title);
                tvSubTitle = (TextView) root.findViewById(R.id.tv_item_home_header_sub_title);
                flLogo = root.findViewById(R.id.fl_item_home_header_logo);
                sdvLogo = (SimpleDraweeView) root.findViewById(R.id.sdv_item_home_header_logo_image);
                llRebate = root.findViewById(R.id.ll_item_home_header_all_rebate);
                tvNewRebate = (TextView) root.findViewById(R.id.tv_item_home_header_all_rebate_new_customer);
                tvOldRebate = (TextView) root.findViewById(R.id.tv_item_home_header_all_rebate_old_customer);
            }
        }
        public void initView(View root) {
            gvProducts = (NoScrollGridView) root.findViewById(R.id.gv_item_home_product_list);
        }

        /**
         * Base binding shared by all rows. A null or empty title or subtitle becomes "", so a
         * recycled row never shows the previous entry's text.
         */
        public void initData(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent) {
            if (entity != null) {
                tvTitle.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
                tvSubTitle.setText(TextUtils.isEmpty(entity.subTitle) ? "" : entity.subTitle);
            }
        }
    }

    /*
     * Holder子类重写
     */
    protected class FreeBuyViewHolder extends ViewHolder
    {
        //免费购
        public SimpleDraweeView sdvProductImage;//商品图
        public TextView tvProductName;//名字
        public TextView tvVipPrice;//vip价格
        public TextView tvRebatePrice;//返利价
        public TextView tvFreeBuy;//描述

        /**
         * Free-buy rows show no logo or rebate strip. Hiding them once at inflation is enough,
         * because this holder's view is only reused for other free-buy rows.
         */
        @Override
        public void initCommonHeader(View root) {
            super.initCommonHeader(root);
            if (root != null) {
                flLogo.setVisibility(View.GONE);
                llRebate.setVisibility(View.GONE);
            }
        }

        @Override
        public void initView(View root) {
            super.initView(root);
            //免费购
            if (root != null) {
                sdvProductImage = (SimpleDraweeView) root.findViewById(R.id.sdv_item_home_free_buy_image);
                tvProductName = (TextView) root.findViewById(R.id.tv_item_home_free_buy_product_name);
                tvVipPrice = (TextView) root.findViewById(R.id.tv_item_home_free_buy_vip_price);
                tvRebatePrice = (TextView) root.findViewById(R.id.tv_item_home_free_buy_rebate_price);
                tvFreeBuy = (TextView) root.findViewById(R.id.tv_item_home_free_buy);
            }
        }

        @Override
        public void initData(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent) {
            super.initData(entity,position, convertView, parent);
            // Only the first content element is shown. With null or empty content nothing below
            // runs, so the name, prices and image keep whatever the view held before.
            if (entity != null && entity.content != null && entity.content.size() != 0)
            {
                MixedRebateEntity rebateEntity = entity.content.get(0);
                if (rebateEntity != null) {
                    tvProductName.setText(TextUtils.isEmpty(rebateEntity.name) ? "" : rebateEntity.name);
                    tvVipPrice.setText(String.format(fmtMoney, rebateEntity.price));
                    tvRebatePrice.setText(String.format(fmtMoney, rebateEntity.rebate));

                    // The entity rides in the tag of both clickable views; onClickListener reads
                    // it back to log the event and open the page.
                    tvFreeBuy.setTag(rebateEntity);
                    sdvProductImage.setTag(rebateEntity);
                    tvFreeBuy.setOnClickListener(onClickListener);
                    sdvProductImage.setOnClickListener(onClickListener);

                    // An image is loaded only for a non-empty string that Utils.isURL accepts;
                    // otherwise the image view is left as it was.
                    if (!TextUtils.isEmpty(rebateEntity.imgUrl) && Utils.isURL(rebateEntity.imgUrl)) {
                        RebateAdapterV1.this.loadImage(position, convertView, parent, sdvProductImage, rebateEntity.imgUrl);
                    }
                }
            }
        }
    }

    protected class SuperRebateViewHolder extends ViewHolder
    {

        @Override
        public void initCommonHeader(View root) {
            super.initCommonHeader(root);
            if (root != null) {
                flLogo.setVisibility(View.VISIBLE);
                // This tag marks the logo as the entry to the full super-rebate list;
                // TaskSuperRebateViewHolder overwrites it after calling this method.
                sdvLogo.setTag(ITEM_TYPE_SUPER_REBATE);
                sdvLogo.setOnClickListener(onClickListener);
                llRebate.setVisibility(View.GONE);
            }
        }

        @Override
        public void initView(View root) {
            super.initView(root);
            // Shown by default; initData hides the grid again when the entry has no products.
            gvProducts.setVisibility(View.VISIBLE);
        }

        @Override
        public void initData(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent) {
            super.initData(entity,position, convertView, parent);
            if(entity != null)
            {
                // Without a usable URL the controller is cleared, so a recycled row does not keep
                // another entry's logo.
                if (!TextUtils.isEmpty(entity.logoUrl) && Utils.isURL(entity.logoUrl)) {
                    RebateAdapterV1.this.loadImage(position, convertView, parent, sdvLogo, entity.logoUrl);
                } else {
                    sdvLogo.setController(null);
                }

                // Each bind creates a fresh SuperRebateProductAdapter over the entry's content in
                // three columns; for example, two products fill two cells plus a "more" cell.
                if (entity.content == null || entity.content.size() == 0) {
                    gvProducts.setVisibility(View.GONE);
                }
                else {
                    gvProducts.setVisibility(View.VISIBLE);
                    gvProducts.setNumColumns(3);
                    gvProducts.setAdapter(new SuperRebateProductAdapter(entity.content));
                    gvProducts.setOnItemClickListener(onSuperRebateItemClickListener);
                }
            }
        }
    }

    /**
     * Reuses the super-rebate header and grid setup, then swaps in task-specific tags, a task
     * adapter and task click handling.
     */
    protected class TaskSuperRebateViewHolder extends SuperRebateViewHolder
    {

        @Override
        public void initCommonHeader(View root) {
            super.initCommonHeader(root);
            // Runs after the parent has set ITEM_TYPE_SUPER_REBATE, so this value wins and the
            // logo opens the task list instead.
            sdvLogo.setTag(ITEM_TYPE_TASK_SUPER_REBATE);
            sdvLogo.setOnClickListener(onClickListener);
        }

        @Override
        public void initView(View root) {
            super.initView(root);
        }

        @Override
        public void initData(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent) {
            // The parent binding has already installed a SuperRebateProductAdapter and its
            // listener. The branch below replaces both with the task versions, so the order of
            // these steps decides which grid the row ends up with.
            super.initData(entity,position, convertView, parent);
            if (entity.content == null || entity.content.size() == 0) {
                gvProducts.setVisibility(View.GONE);
            }
            else {
                gvProducts.setVisibility(View.VISIBLE);
                gvProducts.setNumColumns(3);
                gvProducts.setAdapter(new TaskSuperRebateProductAdapter(entity.content));
                gvProducts.setOnItemClickListener(onTaskSuperRebateItemClickListener);
            }
        }
    }

    /**
     * Ad-type rows: the logo opens the picked-promotion list, and the grid shows exactly two
     * products.
     */
    protected class SpecialViewHolder extends ViewHolder
    {

        @Override
        public void initCommonHeader(View root) {
            super.initCommonHeader(root);
            if (root != null) {
                flLogo.setVisibility(View.VISIBLE);
                // ITEM_TYPE_SPECIAL makes onClickListener open the promotion list and then call
                // setMultiLogin.
                sdvLogo.setTag(ITEM_TYPE_SPECIAL);
                sdvLogo.setOnClickListener(onClickListener);
                llRebate.setVisibility(View.GONE);
            }
        }

        @Override
        public void initView(View root) {
            super.initView(root);
            gvProducts.setVisibility(View.VISIBLE);
        }

        @Override
        public void initData(MixedRebateResultEntity entity,int position, View convertView, ViewGroup parent) {
            super.initData(entity,position, convertView, parent);
            if (!TextUtils.isEmpty(entity.logoUrl) && Utils.isURL(entity.logoUrl)) {
                RebateAdapterV1.this.loadImage(position, convertView, parent, sdvLogo, entity.logoUrl);
            } else {
                sdvLogo.setController(null);
            }

            // Fewer than two products hides the grid entirely. For example, one product gives no
            // grid, and five give a two-cell grid of the first two, matching
            // SpecialProductAdapter.getItemCount.
            if ((entity.content == null || entity.content.size() < 2)) {
                gvProducts.setVisibility(View.GONE);
            } else {
                gvProducts.setVisibility(View.VISIBLE);
                gvProducts.setNumColumns(2);//即只取前两项
                gvProducts.setAdapter(new SpecialProductAdapter(entity.content));
                gvProducts.setOnItemClickListener(onSpecialItemClickListener);
            }
        }
    }

    /**
     * Base for the grid adapters inside rows. Subclasses decide the cell count, the holder and
     * layout for each cell, and what getItem returns; getView here handles inflation, recycling
     * and binding.
     */
    protected abstract class ProductAdapter extends BaseAdapter
    {
        /*
         * 内部ListView数据集合List<MixedRebateEntity>
         */
        protected List<MixedRebateEntity> mChildDataList = new ArrayList<MixedRebateEntity>();

        /**
         * The list passed in becomes the backing list by reference; the clear call acts on the
         * initial empty list, not on the argument.
         */
        public ProductAdapter(List<MixedRebateEntity> list)
        {
            mChildDataList.clear();
            mChildDataList = list;
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The holder and layout are chosen from the position only when a cell is first inflated;
         * recycled cells reuse the tagged holder, relying on getItemViewType to keep cell types
         * apart.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ProductHolder holder = null;

            if (convertView == null)
            {
                holder = getItemViewHolder(position);
                convertView = inflater.inflate(getItemLayoutId(position), null);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }

            // Cells at or past the end of the data list, such as the "more" placeholder, are
            // inflated but never get an initData call.
            if(position < mChildDataList.size())
            {
                MixedRebateEntity rebateEntity  = mChildDataList.get(position);
                holder.initData(rebateEntity,position,convertView,parent);
            }
            return convertView;
        }

        /*
         * 各个子类内部项数量不同
         */
        public abstract int getItemCount();

        /*
         * 需要子类提供特定Holder
         */
        public abstract ProductHolder getItemViewHolder(int position);

        /*
         * 各个子类内部项布局不同
         */
        public abstract int getItemLayoutId(int position);

        /*
         * 各个子类内部项数据不同
         */
        public abstract Object getItemData(int position);
    }

    /**
     * Grid for super-rebate rows: up to three product cells, with a trailing "more" cell when
     * fewer than three products exist.
     */
    protected class SuperRebateProductAdapter extends ProductAdapter
    {
        /*
         * 商品item
         */
        public static final int TYPE_ITEM = 0;
        /*
         * 商品不足三个时的末格 查看更多
         */
        public static final int TYPE_MORE = 1;

        public SuperRebateProductAdapter(List<MixedRebateEntity> list)
        {
            super(list);
        }

        @Override
        public int getItemCount()
        {
            // Size 0 gives 0 cells and size 1 gives 2 (the product plus "more"). Size 2 gives 3
            // (two products plus "more"), and size 3 or more gives 3 product cells, leaving later
            // products out.
            return mChildDataList.size() == 0 ? 0 : (mChildDataList.size() == 1 ? 2 : 3);
        }

        @Override
        public ProductHolder getItemViewHolder(int position) {
            int type = getItemViewType(position);
            return type == TYPE_MORE ? new ProductMoreHolder(ITEM_TYPE_SUPER_REBATE) : new SuperRebateProductHolder();
        }

        @Override
        public int getItemViewType(int position)
        {
            // A position is the "more" cell only when there are fewer than three products and the
            // position lies past the last one. For example, size 2 at position 2 is TYPE_MORE,
            // while size 4 at position 2 is TYPE_ITEM.
            return (mChildDataList.size() < 3 && position >= mChildDataList.size()) ? TYPE_MORE : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemLayoutId(int position) {
            return getItemViewType(position) == TYPE_MORE ? R.layout.item_home_product_super_rebate_more : R.layout.item_home_product_super_rebate;
        }

        @Override
        public Object getItemData(int position) {
            // The "more" cell returns a plain Object, so the item-click listeners' instanceof
            // checks ignore it; navigation from that cell goes through its own ImageView click
            // instead.
            return getItemViewType(position) == TYPE_MORE ? new Object() : mChildDataList.get(position);
        }
    }

    /**
     * Keeps its parent's counts and cell types, and changes only the holders: task product cells,
     * and a "more" cell tagged for the task list.
     */
    protected class TaskSuperRebateProductAdapter extends SuperRebateProductAdapter
    {
        public TaskSuperRebateProductAdapter(List<MixedRebateEntity> list)
        {
            super(list);
        }

        @Override
        public ProductHolder getItemViewHolder(int position) {
            int type = getItemViewType(position);
            return type == TYPE_MORE ? new ProductMoreHolder(ITEM_TYPE_TASK_SUPER_REBATE) : new TaskSuperRebateProductHolder();
        }
    }

    protected class SpecialProductAdapter extends ProductAdapter
    {
        public SpecialProductAdapter(List<MixedRebateEntity> list)
        {
            super(list);
        }

        @Override
        public int getItemCount() {
            // Size 0 or 1 gives no cells; any size of two or more gives exactly two cells, showing
            // the first two products.
            return mChildDataList.size() == 0 ? 0 : (mChildDataList.size() >= 2 ? 2 : 0);
        }

        @Override
        public ProductHolder getItemViewHolder(int position) {
            return new SpecialProductHolder();
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_home_product_special;
        }

        @Override
        public Object getItemData(int position) {
            // Whenever cells exist the count is 2, so positions 0 and 1 map straight to the list;
            // null comes back only when there are no cells to ask about.
            return getItemCount() == 2 ?  mChildDataList.get(position) : null;
        }
    }

    /**
     * Cell holder whose hooks do nothing; subclasses find their views in initView and bind a
     * MixedRebateEntity in initData.
     */
    protected abstract class ProductHolder
    {
        public void initView(View root)
        {

        }

        public void initData(MixedRebateEntity rebateEntity,int position, View convertView, ViewGroup parent)
        {

        }
    }

    /*
     * 超级返利/任务超级返利
     */
    protected class SuperRebateProductHolder extends ProductHolder
    {
        public SimpleDraweeView sdvProductImage;///超级返利商品图
        public TextView tvVipPrice;//vip价
        public TextView tvRebatePrice;//返利价
        public TextView tvRebateTips;//返利描述
        public TextView tvTaskStatus;//任务超级返利任务完成状态


        /**
         * The cell layout must contain all five ids, since the later calls use every field; the
         * task-status view is looked up even for plain super-rebate cells.
         */
        @Override
        public void initView(View root) {
            super.initView(root);
            sdvProductImage = (SimpleDraweeView) root.findViewById(R.id.sdv_item_home_product_image);
            tvVipPrice = (TextView) root.findViewById(R.id.tv_item_home_product_vip_price);
            tvRebateTips = (TextView) root.findViewById(R.id.tv_item_home_product_rebate_tips);
            tvRebatePrice = (TextView) root.findViewById(R.id.tv_item_home_product_max_rebate_price);
            tvTaskStatus = (TextView) root.findViewById(R.id.tv_item_home_product_task_status);

        }

        /**
         * A null entity leaves the cell's image, prices and texts as they were.
         */
        @Override
        public void initData(MixedRebateEntity rebateEntity,int position, View convertView, ViewGroup parent) {
            super.initData(rebateEntity,position, convertView, parent);
            if(rebateEntity != null)
            {
                if (!TextUtils.isEmpty(rebateEntity.imgUrl) && Utils.isURL(rebateEntity.imgUrl)) {
                    RebateAdapterV1.this.loadImage(position, convertView, parent, sdvProductImage, rebateEntity.imgUrl);
                }

                tvVipPrice.setText(String.format(fmtMoney, rebateEntity.price));
                tvRebatePrice.setText(String.format(fmtMoney, rebateEntity.rebate));
                // Generic tips text; the task subclass overwrites it after this method returns.
                tvRebateTips.setText(R.string.home_super_rebate_tips);

                // Hidden for plain super-rebate cells; the task subclass shows the badge again
                // after calling this method.
                tvTaskStatus.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Task cells add a status badge chosen from mainTaskStatus.
     */
    protected class TaskSuperRebateProductHolder extends SuperRebateProductHolder
    {

        @Override
        public void initView(View root) {
            super.initView(root);
            // Shown at inflation, but initData below still sets visibility on every bind, because
            // the parent's initData hides the badge first.
            tvTaskStatus.setVisibility(View.VISIBLE);
        }

        @Override
        public void initData(MixedRebateEntity rebateEntity, int position, View convertView, ViewGroup parent) {
            super.initData(rebateEntity,position, convertView, parent);
            // Set after the parent has written the generic tips and before the null check, so it
            // applies even when the entity is null.
            tvRebateTips.setText(mRs.getString(R.string.home_task_super_rebate_tips));

            // mainTaskStatus 1 picks the finished badge; every other value, including 0, picks the
            // not-finished badge.
            if(rebateEntity != null)
            {
                // 1: 主任务已完成
                if(1 == rebateEntity.mainTaskStatus)
                {
                    tvTaskStatus.setVisibility(View.VISIBLE);
                    tvTaskStatus.setBackgroundResource(R.drawable.ic_task_finished);
                }
                else
                {
                    tvTaskStatus.setVisibility(View.VISIBLE);
                    tvTaskStatus.setBackgroundResource(R.drawable.ic_task_not_finished);
                }
            }
        }
    }

    /*
     * 共用
     */
    protected class ProductMoreHolder extends ProductHolder
    {
        /**
         * Clicking this image goes through onClickListener, which reads the item type back from
         * the image's tag.
         */
        public ImageView ivMore;//商品不足三个时的末格 查看更多
        public int itemType;

        /**
         * itemType selects which list screen the cell leads to; it is fixed at construction, since
         * a holder is created for each inflated cell.
         */
        public ProductMoreHolder(int itemType)
        {
            this.itemType = itemType;
        }

        @Override
        public void initView(View root) {
            super.initView(root);

            ivMore = (ImageView) root.findViewById(R.id.iv_item_home_product_more);
            // Only the super-rebate and task types get a tag; those are the only values the
            // adapters in this class pass in.
            ivMore.setOnClickListener(onClickListener);
            if(itemType == ITEM_TYPE_SUPER_REBATE)
            {
                ivMore.setTag(ITEM_TYPE_SUPER_REBATE);
            }
            else if(itemType == ITEM_TYPE_TASK_SUPER_REBATE)
            {
                ivMore.setTag(ITEM_TYPE_TASK_SUPER_REBATE);
            }
        }
    }

    /*
     * 广告型商品
     */
    protected class SpecialProductHolder extends ProductHolder
    {
        public SimpleDraweeView sdvProductImage;//广告商品图
        public TextView tvNewRebate;
        public TextView tvOldRebate;

        @Override
        public void initView(View root) {
            super.initView(root);
            // These ids belong to the layout that SpecialProductAdapter.getItemLayoutId returns
            // for every cell.
            sdvProductImage = (SimpleDraweeView) root.findViewById(R.id.sdv_item_home_product_image);
            tvNewRebate = (TextView) root.findViewById(R.id.tv_item_home_rebate_new_customer);
            tvOldRebate = (TextView) root.findViewById(R.id.tv_item_home_rebate_old_customer);
        }

        @Override
        public void initData(MixedRebateEntity rebateEntity, int position, View convertView, ViewGroup parent) {
            super.initData(rebateEntity,position, convertView, parent);
            if(rebateEntity != null)
            {
                // As in the other holders, the image is left unchanged when the URL is empty or
                // rejected.
                if (!TextUtils.isEmpty(rebateEntity.imgUrl) && Utils.isURL(rebateEntity.imgUrl)) {
                    RebateAdapterV1.this.loadImage(position, convertView, parent, sdvProductImage, rebateEntity.imgUrl);
                }
                tvNewRebate.setText("");
                tvOldRebate.setText("");

                // Both texts were cleared just above, so an empty rule list, or a best sign other
                // than the two handled below, leaves both rebate texts blank.
                if(rebateEntity.ruleList != null && rebateEntity.ruleList.size() > 0)
                {
                    String sign = "";
                    float newcustValue = 0;
                    float oldcustValue = 0;

                    // Rules that are null or have an empty sign are skipped. Starting from 0 means
                    // a rule needs both values above zero to be picked at all.
                    for (CmsRuleEntity ruleEntity : rebateEntity.ruleList){
                        if(ruleEntity != null && !TextUtils.isEmpty(ruleEntity.sign)){
                            // A rule replaces the current best only if both its new-customer and
                            // old-customer values are strictly greater; & evaluates both sides.
                            // For example, rules (5,3) then (8,2) keep (5,3), because 2 is not
                            // above 3.
                            if(ruleEntity.newcustValue > newcustValue & ruleEntity.oldcustValue > oldcustValue){
                                newcustValue = ruleEntity.newcustValue;
                                oldcustValue = ruleEntity.oldcustValue;
                                sign = ruleEntity.sign;
                            }
                        }
                    }

                    if(TextUtils.equals(sign, "\u00a5"))
                    {
                        // The int cast truncates, so a best value of 8.9 is shown as 8. In the
                        // percent branch, %% prints a literal percent sign after the number.
                        tvNewRebate.setText(String.format("\u00a5%d", (int)newcustValue));
                        tvOldRebate.setText(String.format("\u00a5%d", (int)oldcustValue));
                    }
                    else if(TextUtils.equals(sign, "%"))
                    {
                        tvNewRebate.setText(String.format("%d%%", (int)newcustValue));
                        tvOldRebate.setText(String.format("%d%%", (int)oldcustValue));
                    }
                }
            }
        }
    }

    /**
     * Opens the web spread page for the entity, then logs a purchase event carrying its scheme
     * code; start, property and end are called in that order on one CpEvent.
     */
    public void startInfo(SuperRebateEntity entity, boolean isBuy){
            RebateController.startWebSpreadActivity(mContext, entity);
            //----------cp event-----------------------
            CpEvent cpEvent = new CpEvent(CpConfig.event_prefix + "purchase");
            CpEvent.start(cpEvent);
            JSONObject jsonObject = new JSONObject();
            try {
                // A JSONException from put is printed, and the event is still sent without that
                // key.
                jsonObject.put("special_perf_id", entity.schemeCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CpEvent.property(cpEvent, jsonObject.toString());
            CpEvent.end(cpEvent);
    }

    /**
     * Does nothing for a null entity. Otherwise it copies the share fields into a BaseSpreadEntity
     * and passes that, with the entity's cpsUrl, to RebateController.startShare.
     */
    public void shareInfo(SuperRebateEntity entity){
        if (entity != null) {
            BaseSpreadEntity baseSpread = new BaseSpreadEntity();
            baseSpread.description = entity.description;
            baseSpread.schemeCode = entity.schemeCode;
            baseSpread.shareTitle = entity.shareTitle;
            baseSpread.shareImgUrl = entity.shareImgUrl;
            // shareType is fixed at 1; rebateData takes the sign and both commission values
            // narrowed to float.
            baseSpread.shareType = 1;
            baseSpread.rebateData = new ShareStartEntity.RebateData(entity.sign, (float) entity.newCustCommValue, (float)entity.oldCustCommValue);
            //----------cp event-----------------------
            CpEvent cpEvent = new CpEvent(CpConfig.event_prefix +"share_to");
            CpEvent.start(cpEvent);
            JSONObject jsonObject = new JSONObject();
            try {
                // origin_id is 0 here, whereas goToSpecialSpreadListActivity puts key_origin_id 1
                // on its intent.
                jsonObject.put("origin_id", 0);
                jsonObject.put("special_perf_id", baseSpread.schemeCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CpEvent.property(cpEvent, jsonObject.toString());
            RebateController.getInstance();
            // The event has been started and given its properties but is not ended in this method;
            // it is handed to startShare together with the spread data.
            RebateController.startShare(mContext, baseSpread, entity.cpsUrl, cpEvent);
        }
    }

    /**
     * Repeats the URL check the callers already make, so it can also be called directly with any
     * string. FrescoUtil.shouldDelay decides, from the position, the recycled view and the parent,
     * whether the progressive load is deferred.
     */
    public void loadImage(int position,View convertView,ViewGroup parent,SimpleDraweeView imageView,String url)
    {
        if (!TextUtils.isEmpty(url) && Utils.isURL(url)) {
            boolean shouldDelay = FrescoUtil.shouldDelay(position, convertView, parent);
            FrescoUtil.loadImageProgressive(imageView, url ,null,shouldDelay);
        }
    }

    private void setBrandViewParamsByDensity(SimpleDraweeView view)
    {
        // The ratio is width over height, as setAspectRatio takes it: 680/325 is about 2.09, so a
        // view 680 wide is 325 high.
        float AsPectRatio = 680f/325f;
        view.setAspectRatio(AsPectRatio);
    }

    private void setTaskViewParamsByDensity(SimpleDraweeView view)
    {
        // 680/500 gives 1.36, so a view 680 wide is 500 high.
        float AsPectRatio = 680f/500f;
        view.setAspectRatio(AsPectRatio);
    }

    private void setProductParamsByDensity(SimpleDraweeView view)
    {
        // 232/310 is about 0.75, making the view taller than it is wide.
        float AsPectRatio = 232f/310f;
        view.setAspectRatio(AsPectRatio);
    }

    /**
     * Dispatches on the clicked view's id, so this one listener serves logos, "more" cells and
     * free-buy views across all rows.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int type = v.getId();
            switch (type)
            {
                case  R.id.sdv_item_home_header_logo_image://全部入口
                case R.id.iv_item_home_product_more:
                    // Views reaching this branch carry an Integer item type in their tag, set by
                    // the header holders or by ProductMoreHolder; the unboxing cast needs that tag
                    // to be present.
                    int subType = (int)v.getTag();
                    if(subType == ITEM_TYPE_SUPER_REBATE)
                    {
                        goToSuperRebateListActivity();
                    }
                    else if(subType == ITEM_TYPE_TASK_SUPER_REBATE)
                    {
                        goToTaskSuperRebateListActivity();
                    }
                    else if(subType == ITEM_TYPE_SPECIAL)
                    {
                        goToSpecialSpreadListActivity();
                        // Only the ad-type entry marks the home fragment for login, and it does so
                        // after starting the list screen.
                        setMultiLogin();
                    }
                    break;
                case R.id.sdv_item_home_free_buy_image:
                case R.id.tv_item_home_free_buy:
                    // The tag is the MixedRebateEntity stored by FreeBuyViewHolder.initData.
                    final MixedRebateEntity rebateEntity = (MixedRebateEntity) v.getTag();
                    //----------cp event-----------------------
                    if (rebateEntity != null && type == R.id.tv_item_home_free_buy) {
                        // Only the text button logs the zero-price purchase event; a click on the
                        // image skips the log but still goes on to request login.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("scheme_code", rebateEntity.schemeCode);
                        jsonObject.addProperty("scheme_name", rebateEntity.name);
                        CpEvent.trig(CpConfig.event_prefix + "0_yuan_purchase", jsonObject.toString());
                    }
                    //----------------------------------
                    ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            if (rebateEntity != null) {
                                // Converted with the task flag false; the page opens only when the
                                // login callback reports success.
                                RebateController.startWebSpreadActivity(mContext, RebateAdapterV1.this.getSuperRebateEntity(rebateEntity, false));
                            }
                        }
                    },true);
                    break;
            }
        }
    };

    /**
     * Converts a grid or free-buy item into the entity the web spread page takes, passing
     * isTaskSuperRebate through to RebateUtil unchanged.
     */
    protected SuperRebateEntity getSuperRebateEntity(MixedRebateEntity rebateEntity, boolean isTaskSuperRebate){
        return RebateUtil.getSuperRebateEntity(rebateEntity, isTaskSuperRebate);
    }

    public AdapterView.OnItemClickListener onSuperRebateItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the grid's own adapter; the "more" cell's plain Object fails the
            // instanceof test, so it is ignored here.
            Object item = parent.getAdapter().getItem(position);
            if (!(item instanceof MixedRebateEntity)) return;
            final MixedRebateEntity rebateEntity = (MixedRebateEntity) item;
            ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                @Override
                public void onLoginSucceed(Context context) {
                    RebateController.startWebSpreadActivity(mContext, getSuperRebateEntity(rebateEntity, false));
                }
            });
        }
    };

    public AdapterView.OnItemClickListener onTaskSuperRebateItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            if (!(item instanceof MixedRebateEntity)) return;
            final MixedRebateEntity rebateEntity = (MixedRebateEntity) item;
            ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                @Override
                public void onLoginSucceed(Context context) {
                    // 1: 主任务已完成
                    if(1 == rebateEntity.mainTaskStatus)
                    {
                        // mainTaskStatus 1 opens the web spread page as a task rebate; any other
                        // value opens the task detail screen for the scheme code.
                        RebateController.startWebSpreadActivity(mContext, getSuperRebateEntity(rebateEntity, true));
                    }
                    else
                    {
                        mContext.startActivity(JumpIntentController.getTaskSuperRebateDetailActivityIntent(mContext, rebateEntity.schemeCode));
                    }
                }
            });
        }
    };

    public AdapterView.OnItemClickListener onSpecialItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // SpecialProductAdapter has no placeholder cells, so every cell that exists yields a
            // MixedRebateEntity; the null check inside the callback covers a null item.
            final MixedRebateEntity rebateEntity = (MixedRebateEntity) parent.getAdapter().getItem(position);
            ((BaseCommonActivity)mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            if(rebateEntity != null)
                            {
                                goSpecialWebSpreadActivity(rebateEntity);
                            }
                        }
                    },true);
        }
    };

    /**
     * Builds the spread data and a CmsSchemeEntity holding the rule type and rule list, then wraps
     * both with the product name and cpsUrl for SpreadController.
     */
    private void goSpecialWebSpreadActivity(MixedRebateEntity rebateEntity) {
        if(rebateEntity != null)
        {
            BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
            spreadEntity.schemeCode = rebateEntity.schemeCode;
            spreadEntity.shareTitle = rebateEntity.shareTitle;
            spreadEntity.description = rebateEntity.description;
            spreadEntity.shareImgUrl = rebateEntity.shareImgUrl;

            CmsSchemeEntity schemeEntity = new CmsSchemeEntity();
            schemeEntity.type = rebateEntity.ruleType;
            schemeEntity.ruleList = rebateEntity.ruleList;

            BaseWebInfoEntity webInfoEntity = new BaseWebInfoEntity(rebateEntity.name, rebateEntity.cpsUrl, schemeEntity, spreadEntity);
            SpreadController.startWebSpreadActivity(mContext, webInfoEntity);
        }
    }

    /*
     * 全部超级返利入口
     */
    protected void goToSuperRebateListActivity()
    {
        // Opens the full super-rebate list; the cast to Class<?> does not change the resulting
        // intent.
        Intent intent = new Intent(mContext, (Class<?>) SuperRebateActivity.class);
        mContext.startActivity(intent);
    }

    /*
     * 全部超级任务返利入口
     */
    protected void goToTaskSuperRebateListActivity()
    {
        Intent intent = new Intent(mContext, (Class<?>) TaskSuperRebateActivity.class);
        mContext.startActivity(intent);
    }

    /*
     * 全部广告型入口
     */
    protected void goToSpecialSpreadListActivity()
    {
        // The intent comes from JumpIntentController, and key_origin_id 1 is added to it before
        // the activity starts.
        Intent intent = JumpIntentController.getPickedPromotionPageIntent(mContext);
        intent.putExtra("key_origin_id", 1);
        mContext.startActivity(intent);
    }

    /**
     * Sets multiActivityLogin on the home fragment only when no session is logged in, the host is
     * MainActivity and its current tab fragment is a WxkHomeFragment; in every other case it does
     * nothing.
     */
    private void setMultiLogin() {
        if (!Session.isLogin() && mContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) mContext;
            if (activity.getTabLayout().getCurrentFragment() instanceof WxkHomeFragment) {
                ((WxkHomeFragment) activity.getTabLayout().getCurrentFragment()).multiActivityLogin = true;
            }
        }
    }
}
