/*
 * Feeds a ListView from one super-rebate result: row 0 is a header showing today's online count,
 * row 1 is an optional task entry, and each later row shows one list entity as a product row (type
 * 1) or a brand row (types 2 and 3). Whether the task row exists is decided by
 * taskSuperRebateEntryIsNotNull, which getCount, getItemViewType, getItem and the product and
 * brand binders all call, so their row-to-index offsets agree. Share, buy and row clicks first
 * wait for login on the host BaseCommonActivity. They then call shareInfo or startInfo, which open
 * the share or detail flow and record an analytics event. New data comes in through the
 * constructor or setData.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.ButtonUtils;
import com.jalsalia.vswxk.base.utils.DateHelper;
import com.jalsalia.vswxk.base.utils.FrescoUtil;
import com.jalsalia.vswxk.inviteCode.ui.widget.FrameSplitTextView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateResultEntity;
import com.jalsalia.vswxk.rebate.model.entity.TaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.ui.activity.TaskSuperRebateActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超级返利列表适配器
 */

public class RebateAdapter extends BaseAdapter {
    /**
     * Shared by every count, type and bind method and dereferenced without a null check, so it
     * must never be null; only its list field may be null or empty.
     */
    public SuperRebateResultEntity mSuperRebateData;
    public LayoutInflater inflater;
    /**
     * Click handlers cast this to BaseCommonActivity, so the adapter must be built with an
     * activity of that type or a click will throw ClassCastException.
     */
    public Activity mContext;
    /**
     * Cached once from the activity so that each bind does not look up resources again.
     */
    private Resources mRs;

    /**
     * Takes the activity rather than a plain Context because startActivity and the login gate are
     * both called on it later.
     */
    public RebateAdapter(Activity context, SuperRebateResultEntity superRebateData) {
        this.mSuperRebateData = superRebateData;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.mRs = mContext.getResources();
    }

    // 刷新数据
    public void setData(SuperRebateResultEntity superRebateData) {
        // Swaps the whole result object, then notifyDataSetChanged makes the list call getCount
        // and getView again so the new task-row state and list size take effect.
        mSuperRebateData = superRebateData;
        notifyDataSetChanged();
    }

    // test:测试数据用的
    public void initDemoData() {
        // 主列表
        List<SuperRebateEntity> datalist = new ArrayList();
        // Builds ten entries that alternate brand and product rows: even i gives type 2 and odd i
        // gives type 1. It writes into the current result but does not notify the list, so a
        // caller must call notifyDataSetChanged or setData afterwards.
        for (int i = 0; i < 10; i++) {
            SuperRebateEntity entity = new SuperRebateEntity();
            entity.imgUrl = "http://cdn.example/2015/04/24/3297/720-2265.jpg";
            entity.name = "雅诗兰黛";
            entity.price = 1000;
            entity.rebate = 500;
            if (i % 2 == 0) {
                entity.type = 2;
            } else {
                entity.type = 1;
            }
            datalist.add(entity);
        }
        // Replaces any list already held, so real data in mSuperRebateData.list is lost.
        mSuperRebateData.list = datalist;
        mSuperRebateData.todayOnlineNum = 100;

    }

    /**
     * Maps a row to a layout type. For example, with a task entry and three entities, getCount is
     * 5: row 0 gives 0, row 1 gives 4, and rows 2 to 4 give the type of list items 0 to 2. Without
     * the task entry, rows 1 to 3 give the type of items 0 to 2.
     */
    @Override
    public int getItemViewType(int position) {

        // 0:头部
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            // 4:任务
            if (taskSuperRebateEntryIsNotNull()) {
                return 4;
            } else {
                // Row 1 is only asked for when getCount is above 1, which without a task entry
                // means the list is non-empty, so index 0 exists here.
                return mSuperRebateData.list.get(position - 1).type;
            }
        } else {
            // 2：品牌  1 商品
            if (taskSuperRebateEntryIsNotNull()) {
                return mSuperRebateData.list.get(position - 2).type;
            } else {
                return mSuperRebateData.list.get(position - 1).type;
            }

        }
    }

    /**
     * ListView uses each type value as an index into its recycler arrays, so the count must be
     * greater than the largest type returned. The highest type used is 4, so the count is 5.
     */
    @Override
    public int getViewTypeCount() {
        return 5; // 商品列表，品牌，头部，任务
    }

    /**
     * Counts one header row, plus one task row when the entry has both an image URL and a title,
     * plus one row per entity. For example, ten entities with a task entry give 12, and a null or
     * empty list with no task entry gives 1 (header only).
     */
    @Override
    public int getCount() {
        if (mSuperRebateData.list != null && mSuperRebateData.list.size() > 0) {
            if (taskSuperRebateEntryIsNotNull()) {
                return mSuperRebateData.list.size() + 2;
            } else {
                return mSuperRebateData.list.size() + 1;
            }
        } else {
            if (taskSuperRebateEntryIsNotNull()) {
                return 2;
            } else {
                return 1;
            }
        }
    }


    /**
     * The task row appears only when the entry exists and both its image URL and its title are
     * non-empty. An entry that lacks either one is treated as absent everywhere, including in the
     * index offsets.
     */
    private boolean taskSuperRebateEntryIsNotNull() {
        return mSuperRebateData.taskSuperRebateEntry != null && !TextUtils.isEmpty(mSuperRebateData.taskSuperRebateEntry.taskSuperRebateImgUrl)
                && !TextUtils.isEmpty(mSuperRebateData.taskSuperRebateEntry.taskSuperRebateTitle);
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null, even though getCount still reports the header row.
        // Row 0 yields the boxed todayOnlineNum rather than an entity.
        // The task row is counted with the same URL and title test used by getCount and
        // getItemViewType.
        int headerRows = taskSuperRebateEntryIsNotNull() ? 2 : 1;
        // The position check stops positions past the last row from reaching list.get and throwing
        // IndexOutOfBoundsException.
        if (mSuperRebateData.list == null || position >= getCount()) {
            return null;
        }
        if (position == 0) {
            return mSuperRebateData.todayOnlineNum;
        } else if (position == 1 && headerRows == 2) {
            return mSuperRebateData.taskSuperRebateEntry;
        } else {
            // For example, with a task row, position 2 gives list index 0. Without one, position 1
            // gives index 0.
            return mSuperRebateData.list.get(position - headerRows);
        }
    }

    /**
     * Ids are just positions, so an id belongs to a row slot, not to an entity, and changes when
     * data shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches to the binder for each type. Types 2 and 3 share the brand layout, and any other
     * type value falls back to getDefaultView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                return getSimpleTopView(position, convertView, parent);
            case 1:
                return getProductView(position, convertView, parent);
            case 2:
                return getBrandView(position, convertView, parent);
            case 3:
                return getBrandView(position, convertView, parent);
            case 4:
                return getTaskView(position, convertView, parent);
            default:
                return getDefaultView(convertView);
        }
    }

    private View getDefaultView(View convertView) {
        // Uses the application context here, not the activity, to build an empty placeholder view
        // when nothing can be recycled.
        return convertView != null ? convertView : new View(FinalApplication.getAppContext());
    }

    /*------------------------------------ 头部   start -----------------------------*/

    /**
     * 列表头部信息
     */
    public View getSimpleTopView(int position, View convertView, ViewGroup parent) {
        // Inflates a new header on each call and ignores convertView. This is cheap here because
        // only row 0 ever uses this type.
        View topView = inflater.inflate(R.layout.item_rebate_top, null);
        FrameSplitTextView todayOnlineTv = (FrameSplitTextView) topView.findViewById(R.id.today_online_count_tv);
        // 设置今日上线总数
        todayOnlineTv.setText(mSuperRebateData.todayOnlineNum + "");
        return topView;
    }

    /*------------------------------------ 头部   end -----------------------------*/


    /*------------------------------------ 品牌   start -----------------------------*/

    /**
     * 品牌列表
     */
    public View getBrandView(final int position, View convertView, ViewGroup parent) {
        // Uses the same offset rule as getItemViewType: index position - 2 when the task row
        // exists, otherwise position - 1.
        BrandViewHolder viewHolder = null;
        final SuperRebateEntity entity;
        if (taskSuperRebateEntryIsNotNull()) {
            entity = mSuperRebateData.list.get(position - 2);
        } else {
            entity = mSuperRebateData.list.get(position - 1);
        }
        // Standard holder pattern: inflate and look up child views once, keep them in the tag, and
        // reuse them when ListView passes back a recycled row of the same type.
        if (convertView == null) {
            viewHolder = new BrandViewHolder();
            convertView = inflater.inflate(R.layout.item_rebate_1, null);
            viewHolder.contentView = (ViewGroup) convertView.findViewById(R.id.content);
            viewHolder.brandImageView = (SimpleDraweeView) convertView.findViewById(R.id.brand_image);
            viewHolder.brandNameTextView = (TextView) convertView.findViewById(R.id.brand_name);
            viewHolder.saleTimeTextView = (TextView) convertView.findViewById(R.id.product_sale_start_time_tv);
            viewHolder.rebateTextView = (TextView) convertView.findViewById(R.id.rebate_view);
            viewHolder.brandDiscountTextView = (TextView) convertView.findViewById(R.id.brand_sale_discount);
            viewHolder.shareView = (ViewGroup) convertView.findViewById(R.id.share_view);
            viewHolder.buyView = (ViewGroup) convertView.findViewById(R.id.buy_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind so that a recycled row acts on the entity it now
        // shows, not the one it showed before.
        final SuperRebateEntity rowEntity = entity;
        // 分享
        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ButtonUtils.isFastClick filters repeated taps. Login is requested before
                // shareInfo, and shareInfo asks for login again on its own.
                if (!ButtonUtils.isFastClick()) {
                    ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            shareInfo(rowEntity);
                        }
                    });
                }
            }
        });
        // 购买
        viewHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            startInfo(rowEntity, true);
                        }
                    });
                }
            }
        });
        //整个界面
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            startInfo(rowEntity, true);
                        }
                    });
                }
            }
        });

        // Hides the rebate label when there is no positive rebate or no sign. For a percent sign
        // the sign goes after the number: rebate 12.5 gives the "max" string followed by 12.50%.
        // For the yuan sign it goes before: ¥12.50.
        if (entity.rebate <= 0 || TextUtils.isEmpty(entity.sign)) {
            viewHolder.rebateTextView.setVisibility(View.GONE);
        } else {
            if (entity.sign.equals("%")) {
                viewHolder.rebateTextView.setText(new StringBuffer(mRs.getString(R.string.max)).append(String.format("%.2f", entity.rebate)).append(entity.sign).toString());
            } else if (entity.sign.equals("¥")) {
                viewHolder.rebateTextView.setText(new StringBuffer(mRs.getString(R.string.max)).append(entity.sign).append(String.format("%.2f", entity.rebate)).toString());
            }
            viewHolder.rebateTextView.setVisibility(View.VISIBLE);
        }
        // Every branch sets visibility, so a recycled row never keeps a discount label from an
        // earlier entity. The label is the discount value followed by the discount string
        // resource.
        if (entity.discount > 0) {
            viewHolder.brandDiscountTextView.setVisibility(View.VISIBLE);
            viewHolder.brandDiscountTextView.setText(entity.discount + mRs.getString(R.string.discount));
        } else {
            viewHolder.brandDiscountTextView.setVisibility(View.GONE);
        }
        viewHolder.brandNameTextView.setText(entity.name);

        // Status 1 disables all three click targets and, if sellTimeFrom is set, shows the sale
        // start time. sellTimeFrom must be numeric, because Long.parseLong throws
        // NumberFormatException on any other text.
        if (entity.status == 1) {
            viewHolder.contentView.setEnabled(false);
            viewHolder.shareView.setEnabled(false);
            viewHolder.buyView.setEnabled(false);
            if (!TextUtils.isEmpty(entity.sellTimeFrom)) {
                // The brand row passes false as the second argument to getTimeRange, while the
                // product row passes true.
                String timeDel = DateHelper.getTimeRange(Long.parseLong(entity.sellTimeFrom), false);
                if (!TextUtils.isEmpty(timeDel)) {
                    viewHolder.saleTimeTextView.setVisibility(View.VISIBLE);
                    viewHolder.saleTimeTextView.setText(timeDel + mRs.getString(R.string.start));
                } else {
                    viewHolder.saleTimeTextView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.saleTimeTextView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.contentView.setEnabled(true);
            viewHolder.shareView.setEnabled(true);
            viewHolder.buyView.setEnabled(true);
            // Status 3 shows the sold-out text in the same slot used for the start time. Every
            // other status hides that slot.
            if (entity.status == 3) {
                viewHolder.saleTimeTextView.setText(mRs.getString(R.string.sell_out));
                viewHolder.saleTimeTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.saleTimeTextView.setVisibility(View.GONE);
            }
        }

        // The ratio is set before the image loads, so the drawee's height follows from its width
        // whether or not the image has arrived.
        setBrandViewParamsByDensity(viewHolder.brandImageView);
        loadImage(position, convertView, parent, viewHolder.brandImageView, entity.imgUrl);
        return convertView;
    }

    /**
     * Caches the child views of a brand row. An instance is stored as the row's tag, and rows of
     * this type assume the tag is a BrandViewHolder.
     */
    private class BrandViewHolder {

        public ViewGroup contentView;           //内容
        public SimpleDraweeView brandImageView; //品牌图片
        public TextView brandNameTextView;      //品牌标题
        public TextView saleTimeTextView;       //销售开始时间
        public TextView rebateTextView;         //品牌返利
        public TextView brandDiscountTextView;  //品牌折扣
        public ViewGroup shareView;             //分享
        public ViewGroup buyView;               //购买
    }

    /*------------------------------------ 品牌   end -----------------------------*/


    /*------------------------------------ 任务 start -----------------------------*/

    public View getTaskView(int position, View convertView, ViewGroup parent) {
        // Reads the task entry directly rather than through a list index. This type is only
        // returned when taskSuperRebateEntryIsNotNull holds, so the title and URL used below are
        // non-empty.
        final TaskSuperRebateEntity entity = mSuperRebateData.taskSuperRebateEntry;
        TaskViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TaskViewHolder();
            convertView = inflater.inflate(R.layout.item_rebate_task, null);
            viewHolder.contentView = (ViewGroup) convertView.findViewById(R.id.content);
            viewHolder.taskImageView = (SimpleDraweeView) convertView.findViewById(R.id.task_image);
            viewHolder.taskNameTextView = (TextView) convertView.findViewById(R.id.task_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHolder) convertView.getTag();
        }

        // 进入任务列表
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    Intent intent = new Intent(mContext, TaskSuperRebateActivity.class);
                    // The entity is sent as an Intent extra under this key, so its class must be
                    // one that putExtra accepts (Serializable or Parcelable), and the receiving
                    // activity must read it with the same key.
                    intent.putExtra("TASK_SUPERREBATE_KEY", entity);
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.taskNameTextView.setText(entity.taskSuperRebateTitle);

        // 340/250 is 1.36, so for example a 680 px wide image is 500 px tall.
        setTaskViewParamsByDensity(viewHolder.taskImageView);
        loadImage(position, convertView, parent, viewHolder.taskImageView, entity.taskSuperRebateImgUrl);
        return convertView;
    }

    /**
     * Caches the task row's child views and is stored in the row's tag. It is only read back for
     * type 4 rows.
     */
    private class TaskViewHolder {
        public ViewGroup contentView;               //内容
        public SimpleDraweeView taskImageView;      //任务图片
        public TextView taskNameTextView;           //任务标题
    }

    /*------------------------------------ 任务 end -----------------------------*/


    /*------------------------------------ 商品 start -----------------------------*/

    /**
     * 商品列表
     */
    public View getProductView(final int position, View convertView, ViewGroup parent) {
        // Picks the entity with the same offset rule as getBrandView and getItemViewType.
        ProductViewHolder viewHolder = null;
        final SuperRebateEntity entity;

        if (taskSuperRebateEntryIsNotNull()) {
            entity = mSuperRebateData.list.get(position - 2);
        } else {
            entity = mSuperRebateData.list.get(position - 1);
        }

        // Same holder reuse as the brand row, but with the product layout and its own set of child
        // views.
        if (convertView == null) {
            viewHolder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.item_rebate_2, null);
            viewHolder.contentView = (ViewGroup) convertView.findViewById(R.id.content);
            viewHolder.productNameTextView = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.productImageView = (SimpleDraweeView) convertView.findViewById(R.id.product_image);
            viewHolder.productDiscountPriceTextView = (TextView) convertView.findViewById(R.id.product_discount_price);
            viewHolder.saleTimeTextView = (TextView) convertView.findViewById(R.id.product_sale_start_time_tv);
            viewHolder.productDiscountTextView = (TextView) convertView.findViewById(R.id.product_sale_discount);
            viewHolder.productRabatePriceTextView = (TextView) convertView.findViewById(R.id.product_rebate_price);
            viewHolder.buyView = (ViewGroup) convertView.findViewById(R.id.buy_view);
            viewHolder.shareView = (ViewGroup) convertView.findViewById(R.id.share_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        final SuperRebateEntity rowEntity = entity;
        // 分享
        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After login, share opens shareInfo, while buy and tapping the whole row both
                // open startInfo with isBuy true.
                if (!ButtonUtils.isFastClick()) {
                    ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            shareInfo(rowEntity);
                        }
                    });
                }
            }
        });
        // 购买
        viewHolder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            startInfo(rowEntity, true);
                        }
                    });
                }
            }
        });
        //整个界面
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            startInfo(rowEntity, true);
                        }
                    });
                }
            }
        });

        viewHolder.productNameTextView.setText(entity.name);
        //产品折扣
        if (entity.discount > 0) {
            viewHolder.productDiscountTextView.setVisibility(View.VISIBLE);
            viewHolder.productDiscountTextView.setText(entity.discount + mRs.getString(R.string.discount));
        } else {
            viewHolder.productDiscountTextView.setVisibility(View.GONE);
        }
        //优惠价现价
        if (entity.price > 0) {
            viewHolder.productDiscountPriceTextView.setText(String.format(mRs.getString(R.string.discount_price_text), entity.price));
        } else {
            viewHolder.productDiscountPriceTextView.setText("");
        }
        //返现金额
        if (entity.rebate <= 0 || TextUtils.isEmpty(entity.sign)) {
            viewHolder.productRabatePriceTextView.setText("");
        } else {
            if (entity.sign.equals("%")) {
                viewHolder.productRabatePriceTextView.setText(new StringBuffer(mRs.getString(R.string.rebate)).
                        append(String.format("%.2f", entity.rebate)).append(entity.sign).toString());
            } else if (entity.sign.equals("¥")) {
                viewHolder.productRabatePriceTextView.setText(new StringBuffer(mRs.getString(R.string.rebate)).append(entity.sign).
                        append(String.format("%.2f", entity.rebate)).toString());
            }
        }
        if (entity.status == 1) {
            viewHolder.contentView.setEnabled(false);
            viewHolder.shareView.setEnabled(false);
            viewHolder.buyView.setEnabled(false);
            //商品销售开始时间
            if (!TextUtils.isEmpty(entity.sellTimeFrom)) {
                // The product row passes true to getTimeRange and adds a line break before the
                // start text, where the brand row uses the start string resource.
                String timeDel = DateHelper.getTimeRange(Long.parseLong(entity.sellTimeFrom), true);
                if (!TextUtils.isEmpty(timeDel)) {
                    viewHolder.saleTimeTextView.setVisibility(View.VISIBLE);
                    viewHolder.saleTimeTextView.setText(timeDel + "\n开始");
                } else {
                    viewHolder.saleTimeTextView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.saleTimeTextView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.contentView.setEnabled(true);
            viewHolder.shareView.setEnabled(true);
            viewHolder.buyView.setEnabled(true);
            if (entity.status == 3) {
                viewHolder.saleTimeTextView.setText(mRs.getString(R.string.sell_out));
                viewHolder.saleTimeTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.saleTimeTextView.setVisibility(View.GONE);
            }
        }
        // 232/310 is about 0.748, so the product image is taller than it is wide; for example, 310
        // px wide gives about 414 px tall.
        setProductParamsByDensity(viewHolder.productImageView);

        loadImage(position, convertView, parent, viewHolder.productImageView, entity.imgUrl);
        return convertView;
    }

    /**
     * Holds the product row's cached child views, stored as the row's tag for reuse.
     */
    private class ProductViewHolder {
        public ViewGroup contentView;                   //内容
        public TextView productNameTextView;            //商品名称
        public SimpleDraweeView productImageView;       //商品图片

        public TextView saleTimeTextView;               //限时销售开始时间
        public TextView productDiscountTextView;        //商品折扣
        public TextView productDiscountPriceTextView;   //商品折扣单价
        public TextView productRabatePriceTextView;     //返点金额
        public ViewGroup shareView;                     //分享
        public ViewGroup buyView;                       //购买
    }
    /*------------------------------------ 商品 end -----------------------------*/


    /**
     * 展开详情界面
     */
    public void startInfo(final SuperRebateEntity entity, final boolean isBuy) {
        ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
            @Override
            public void onLoginSucceed(Context context) {
                // Opens the detail page first, then records a purchase event. The start, property,
                // end order brackets the event, and its property JSON carries schemeCode as
                // special_perf_id.
                RebateController.startWebSpreadActivity(mContext, entity);
                CpEvent cpEvent = new CpEvent(CpConfig.event_prefix + "purchase");
                CpEvent.start(cpEvent);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("special_perf_id", entity.schemeCode);
                } catch (JSONException e) {
                    // A failed put only prints the stack trace, so the event is still sent,
                    // possibly with an empty JSON object.
                    e.printStackTrace();
                }
                CpEvent.property(cpEvent, jsonObject.toString());
                CpEvent.end(cpEvent);
            }
        });
    }


    /**
     * 分享
     */
    public void shareInfo(final SuperRebateEntity data) {
        // A null entity does nothing at all, and no login is requested.
        if (data != null) {
            ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                @Override
                public void onLoginSucceed(Context context) {
                    // Copies the share fields into a new spread entity of shareType 1. The new and
                    // old customer commission values are narrowed to float for the rebate data.
                    BaseSpreadEntity entity = new BaseSpreadEntity();
                    entity.description = data.description;
                    entity.schemeCode = data.schemeCode;
                    entity.shareTitle = data.shareTitle;
                    entity.shareImgUrl = data.shareImgUrl;
                    entity.shareType = 1;//超级返利
                    entity.rebateData = new ShareStartEntity.RebateData(data.sign, (float) data.newCustCommValue, (float) data.oldCustCommValue);
                    CpEvent cpEvent = new CpEvent(CpConfig.event_prefix + "share_to");
                    CpEvent.start(cpEvent);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("origin_id", 0);
                        jsonObject.put("special_perf_id", entity.schemeCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike startInfo, the event is not ended here. It is passed still open to
                    // startShare together with the entity's cpsUrl.
                    CpEvent.property(cpEvent, jsonObject.toString());

                    RebateController.getInstance().startShare(mContext, entity, data.cpsUrl, cpEvent);
                }
            });
        }
    }

    public void loadImage(int position, View convertView, ViewGroup parent, SimpleDraweeView simpleDraweeView, String url) {
        // Empty or non-URL strings skip the load. FrescoUtil.shouldDelay decides from the row
        // position and views whether the progressive load should be deferred.
        if (!TextUtils.isEmpty(url) && Utils.isURL(url)) {
            boolean shouldDelay = FrescoUtil.shouldDelay(position, convertView, parent);
            FrescoUtil.loadImageProgressive(simpleDraweeView, url, null, shouldDelay);
        }
    }

    private void setBrandViewParamsByDensity(SimpleDraweeView brandImgv) {
        // A fixed width-to-height ratio, so the brand image's height is its width divided by this
        // value. No density value is read, whatever the method name says.
        final float aspectRatio = 2.0923078f;
        brandImgv.setAspectRatio(aspectRatio);
    }

    private void setTaskViewParamsByDensity(SimpleDraweeView taskImgv) {
        // Multiplying by 1.0f makes this float division; integer division would give 1 instead of
        // 1.36.
        final float aspectRatio = 340 * 1.0f / 250;
        taskImgv.setAspectRatio(aspectRatio);
    }

    private void setProductParamsByDensity(SimpleDraweeView productImgv) {
        // Float division again: 232/310 as integers would give 0 instead of about 0.748.
        final float aspectRatio = 232 * 1.0f / 310;
        productImgv.setAspectRatio(aspectRatio);
    }

}
