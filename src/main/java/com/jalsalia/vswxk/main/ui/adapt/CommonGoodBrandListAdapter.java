/*
 * Feeds a list widget with a mixed stream of goods, coupon, activity, task and material items,
 * each drawn by its own holder class. getMixStreamViewType picks a type code from an item's class
 * and, for coupons and materials, from how many sub-items it has. newMixItemHolder builds the
 * matching holder, and showMixStreamView stores it in the row view's tag so recycled rows reuse
 * it. setData and appendData also set requestNextPosition, the middle row of the newest page. When
 * getView renders that row, it runs the next-page callback.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import res2.ImageComponent;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamTaskItem;
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamActivityViewHolderV613;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row1ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row3ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row1ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1RowNViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamTaskViewHolder;

import java.util.List;

public class CommonGoodBrandListAdapter  extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Adopted by reference from setData or the first appendData, so later appends grow the
     * caller's list.
     */
    private List<AbsMixStreamItem> dataList;
    /**
     * Run when the row at requestNextPosition is rendered. Expected to load and append the next
     * page.
     */
    private Runnable nextPageListener;
    /**
     * Row index that triggers the next-page callback: the middle of the most recently added page.
     */
    private int requestNextPosition;
    public static final int ONE_ROW_ONE_COL_MAX_LABEL_COUNT = 3;
    public static final int ONE_ROW_TWO_COL_MAX_LABEL_COUNT = 2;

    /**
     * Placeholder passed to every holder constructor. The real row views come from each holder's
     * onCreateView.
     */
    private final View FAKE_VIEW = new View(BaseApplication.getAppContext());

    private boolean isShowTopDiver = true;
    private String mAdCode;

    /**
     * Type codes double as list view types, which must stay below getViewTypeCount. Code 0 marks
     * rows of no known type.
     */
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_ACTIVITY = 3;
    private static final int TYPE_TASK = 4;
    private static final int TYPE_COUPON_1ROW1 = 5;
    private static final int TYPE_COUPON_1ROW2 = 6;
    private static final int TYPE_COUPON_1ROW3 = 7;
    private static final int TYPE_MATERIAL_1ROW1 = 8;
    private static final int TYPE_MATERIAL_1ROW_N = 9;

    public CommonGoodBrandListAdapter(Context context, String adCode, Runnable nextPageListener) {
        this.mContext = context;
        this.mAdCode = adCode;
        inflater = LayoutInflater.from(context);
        if(nextPageListener != null) {
            setNextPageListener(nextPageListener);
        }
    }

    /**
     * The index is computed before addAll, so it uses the old size. Example: with 20 rows loaded,
     * appending 10 gives 20 + 10/2 = 25. The first call adopts the list and uses half its size.
     */
    public void appendData(List<AbsMixStreamItem> data) {
        if(this.dataList == null) {
            this.dataList = data;
            this.requestNextPosition = data.size()/2;
        } else {
            this.requestNextPosition = this.dataList.size() + data.size()/2;
            this.dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<AbsMixStreamItem> getDataList() {
        return dataList;
    }

    /**
     * Empties the list in place but does not notify the widget. A redraw needs a later data call.
     */
    public void clearList() {
        if(!CollectionUtils.isEmpty(dataList)){
            dataList.clear();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getCount() {
        return dataList ==null?0:dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return CollectionUtils.isEmpty(dataList)?null:dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Unknown items map to type 0. When AppContext's isSlowImageEnabled is on, they throw an
     * IllegalArgumentException naming the item class instead.
     */
    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isEmpty(dataList)) {
            return 0;
        }
        AbsMixStreamItem item = dataList.get(position);
        int type = getMixStreamViewType(item);
        if (type != -1) {
            return type;
        } else {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                throw new IllegalArgumentException("unknown type(" + item.getClass().getSimpleName() + ")");
            } else {
                return 0;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!CollectionUtils.isEmpty(dataList)) {
            AbsMixStreamItem data = dataList.get(position);
            View view = null;
            // Errors while building or binding are caught. They are logged only when
            // isSlowImageEnabled is on, and the row then falls through to the blank fallback.
            try {
                view = showMixStreamView(data, position, convertView, parent);
            } catch (Throwable throwable) {
                if (AppContext.getInstance().isSlowImageEnabled()) {
                    Log.e(getClass().getSimpleName(), "showMixStreamView", throwable);
                }
            }
            if (view != null) {
                // Only rows that rendered through a holder can trigger paging.
                requestNextPage(position);
                return view;
            } else {
                if (AppContext.getInstance().isSlowImageEnabled()) {
                    throw new IllegalArgumentException("unknown type(" + data.getClass().getSimpleName() + ")");
                }
            }
        }
        // Reached with an empty list or an item no holder can render. Reuses the recycled view if
        // there is one, else returns a zero-height blank view.
        View view = convertView;
        if (view == null) {
            View v = new View(mContext);
            v.setMinimumHeight(0);
            return v;
        } else {
            return convertView;
        }
    }

    /**
     * A null wrapper or a null coupon list counts as zero, which getMixStreamViewType maps to -1.
     */
    private int getCouponItemsSize(MixStreamCouponItems couponItems) {
        if (couponItems == null) {
            return 0;
        }
        return couponItems.couponItem != null ? couponItems.couponItem.size() : 0;
    }

    private int getTargetMaterialItemsSize(MixStreamMaterialItem materialItems) {
        if (materialItems == null) {
            return 0;
        }
        if (materialItems.materialItem == null) {
            return 0;
        } else {
            return materialItems.materialItem.targetMaterialItems != null ? materialItems.materialItem.targetMaterialItems.size() : 0;
        }
    }

    /**
     * Coupons: 1 gives 1ROW1, 2 gives 1ROW2, 3 or more give 1ROW3, and 0 gives -1. Materials: 1
     * target gives 1ROW1, more give 1ROW_N, and 0 gives -1. Any other class gives -1.
     */
    private int getMixStreamViewType(AbsMixStreamItem data) {
        if (data instanceof MixStreamGoodsItem) {
            return TYPE_GOODS;
        } else if (data instanceof MixStreamCouponItems) {
            int couponSize = getCouponItemsSize((MixStreamCouponItems) data);
            if (couponSize == 1) {
                return TYPE_COUPON_1ROW1;
            } else if (couponSize == 2) {
                return TYPE_COUPON_1ROW2;
            } else if (couponSize >= 3) {
                return TYPE_COUPON_1ROW3;
            } else {
                return -1;
            }
        } else if (data instanceof MixStreamActivityItem) {
            return TYPE_ACTIVITY;
        } else if (data instanceof MixStreamTaskItem) {
            return TYPE_TASK;
        } else if (data instanceof MixStreamMaterialItem) {
            int targetSize = getTargetMaterialItemsSize((MixStreamMaterialItem) data);
            if (targetSize == 1) {
                return TYPE_MATERIAL_1ROW1;
            } else if (targetSize > 1) {
                return TYPE_MATERIAL_1ROW_N;
            } else {
                return -1;
            }
        } else {
            return  -1;
        }
    }
    /**
     * The holder is found through the row's tag under ImageComponent.mixStreamHolderTag. The
     * unchecked cast relies on the widget recycling rows only within one view type, so a reused
     * holder matches the item's kind.
     */
    private <T extends AbsMixStreamItem, H extends AbsMixStreamViewHolder<T>> View showMixStreamView(final T data,
                                                                                                     int position,
                                                                                                     View convertView,
                                                                                                     ViewGroup parent) {
        H holder = (H) (convertView == null ? null : convertView.getTag(ImageComponent.mixStreamHolderTag));
        if (holder == null) {
            // If the item has no holder type, convertView stays as given. It may be null, which
            // sends getView to its fallback.
            holder = (H) newMixItemHolder(data);
            if (holder != null) {
                convertView = holder.onCreateView(parent, inflater);
                convertView.setTag(ImageComponent.mixStreamHolderTag, holder);
                holder.setContext(mContext);
            }
        }
        if (holder != null) {
            holder.onBindView(data, position, convertView);
        }
        return convertView;
    }

    private <H extends AbsMixStreamViewHolder> H newMixItemHolder(AbsMixStreamItem data) {
        H holder = null;
        // Switches on the same type code that getItemViewType reports, so holder and view type
        // agree. A -1 code yields a null holder.
        switch (getMixStreamViewType(data)) {
            case TYPE_GOODS: {
                holder = (H) new MixStreamGoodsViewHolder(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_COUPON_1ROW1: {
                holder = (H) new MixStreamCoupon1Row1ViewHolder(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_COUPON_1ROW2: {
                holder = (H) new MixStreamCoupon1Row2ViewHolder(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_COUPON_1ROW3: {
                holder = (H) new MixStreamCoupon1Row3ViewHolder(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_ACTIVITY: {
                holder = (H) new MixStreamActivityViewHolderV613(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_TASK: {
                holder = (H) new MixStreamTaskViewHolder(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_MATERIAL_1ROW1: {
                holder = (H) new MixStreamMaterial1Row1ViewHolder(mContext, FAKE_VIEW);
                break;
            }
            case TYPE_MATERIAL_1ROW_N: {
                holder = (H) new MixStreamMaterial1RowNViewHolder(mContext, FAKE_VIEW);
                break;
            }
        }
        if (holder != null) {
            // Each new holder gets the ad code current at its creation. A later setAdCode affects
            // only holders made after it.
            holder.setAdCode(mAdCode);
        }
        return holder;
    }

    private void requestNextPage(int position) {
        // Row 0 never triggers paging. Since the test is exact equality, the callback runs again
        // each time that same row is rendered while the index is unchanged.
        if (position > 0) {
            if(this.nextPageListener != null && requestNextPosition == position) {
                nextPageListener.run();
                VSLog.debug("requestNextPage LoadMore_startindex:" + requestNextPosition);
            }
        }
    }

    public void setNextPageListener(Runnable nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    /**
     * A null or empty list is ignored and the current rows stay. Otherwise the list is adopted and
     * paging triggers at its middle row, e.g. row 10 of 20.
     */
    public void setData(List<AbsMixStreamItem> data) {
        if (!CollectionUtils.isEmpty(data)) {
            this.dataList = data;
            this.requestNextPosition = data.size() / 2;
            notifyDataSetChanged();
        }
    }

    public void setAdCode(String adCode) {
        this.mAdCode = adCode;
    }

    public void setTopDiverBg(boolean isHide) {
        this.isShowTopDiver = !isHide;
    }
}
