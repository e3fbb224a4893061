/*
 * Lists order income entries in a ListView, showing each order's time, number, total cost, colored
 * status and commission. Rows are recycled through a ViewHolder kept as the row's tag. bind stores
 * the current item on the row layout so the row's click listener can open the order detail screen
 * for that item's orderSn. When the status text is non-empty, every status except 2 adds a tip
 * icon, and clicking it opens an explanatory dialog through the shared tipClick listener and
 * showOrderDialog. setData replaces the data and appendData extends it, and both refresh the list.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.model.entity.OrderIncomeDetailsEntity;

import java.util.List;

public class MyOrderListDetailAdapter extends BaseAdapter {

    private List<OrderIncomeDetailsEntity.OrderDataItem> mDataList;

    private LayoutInflater mLayoutInflater;
    private Activity mContext;

    public MyOrderListDetailAdapter(Activity context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The first call keeps the caller's list object itself, and later calls add into it, so that
     * list must be modifiable and is changed by later appends.
     */
    public void appendData(List<OrderIncomeDetailsEntity.OrderDataItem> dataList) {
        if (mDataList == null) {
            this.mDataList = dataList;
        } else {
            this.mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so getItem is not asked for a position in that case.
        if (mDataList != null) {
            return mDataList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none can be recycled; the holder and its click listener are
        // created once per row and stay attached as its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(ResourceIds3.orderListDetailItem, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        OrderIncomeDetailsEntity.OrderDataItem entity = (OrderIncomeDetailsEntity.OrderDataItem) getItem(position);
        holder.bind(entity);
        return convertView;
    }

    public void setData(List<OrderIncomeDetailsEntity.OrderDataItem> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public View rootView;
        public RelativeLayout layout;
        public TextView orderTimeText;
        public TextView orderSnText;
        public TextView totalCostText;
        public TextView statusText;
        public TextView commissionText;
        public int position = -1;

        /**
         * Created once per holder, this listener reads the item from the clicked view's tag at
         * click time, so a recycled row opens the order it currently shows. A view whose tag is
         * not an OrderDataItem is ignored.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof OrderIncomeDetailsEntity.OrderDataItem) {
                    OrderIncomeDetailsEntity.OrderDataItem orderDataItem = (OrderIncomeDetailsEntity.OrderDataItem) v.getTag();
                    Intent intent = JumpIntentController.getOrderDetailActivityIntent(mContext, orderDataItem.orderSn);
                    mContext.startActivity(intent);
                }
            }
        };

        public ViewHolder(View root) {
            if (root == null) {
                return;
            }
            rootView = root;
            layout = (RelativeLayout) rootView.findViewById(ResourceIds2.orderItemLayout);
            orderTimeText = (TextView) rootView.findViewById(ResourceIds2.orderTime);
            orderSnText = (TextView) rootView.findViewById(ResourceIds2.orderSn);
            totalCostText = (TextView) rootView.findViewById(ResourceIds2.orderTotalCost);
            statusText = (TextView) rootView.findViewById(ResourceIds2.orderStatus);
            commissionText = (TextView) rootView.findViewById(ResourceIds2.orderCommission);
            // The listener is attached once here; only the tag set in bind changes from one use to
            // the next.
            layout.setOnClickListener(itemClickListener);

        }

        /**
         * binding data
         */
        public void bind(OrderIncomeDetailsEntity.OrderDataItem item) {
            if (item != null) {
                // The tag must be set on every bind so the click listener sees this row's current
                // item rather than the one shown before recycling.
                layout.setTag(item);
                orderTimeText.setText(mContext.getResources().getString(StringRes.orderTimePrefix) + item.orderTime);
                orderSnText.setText(item.orderSn);
                totalCostText.setText(mContext.getResources().getString(StringRes.currencySymbol) + item.totalCost);
                String statusStr = item.statusName;
                // statusName must not be null. An empty status clears the status text, icon and
                // click.
                int statusLen = statusStr.length();
                if (statusLen > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(statusStr);
                    // Statuses 0, 1 and 2 each get their own text color over the whole string; any
                    // other status keeps the TextView's default color.
                    switch (item.status) {
                        case 0:
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#EC5042")), 0, statusLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case 1:
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA11A")), 0, statusLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case 2:
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, statusLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        default:
                            break;
                    }
                    // Status 2 gets no tip icon and no click, and every other status gets the icon
                    // on the right and opens the dialog. Both branches set the listener and the
                    // drawable, so a recycled row never keeps the previous row's state.
                    if (item.status == 2) {
                        statusText.setOnClickListener(null);
                        statusText.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(ResourceIds.orderStatusTipIcon);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so the
                        // bounds are set to the drawable's minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        statusText.setCompoundDrawables(null, null, drawable, null);
                        statusText.setOnClickListener(tipClick);
                    }
                    statusText.setText(builder);
                } else {
                    statusText.setOnClickListener(null);
                    statusText.setCompoundDrawables(null, null, null, null);
                    statusText.setText(statusStr);
                }

                // Status 0 always shows a zero commission. For any other status, a newCustomerName
                // equal to the literal below shows the pending-commission text; otherwise the
                // currency symbol is followed by the commission.
                if (item.status == 0) {
                    commissionText.setText(mContext.getResources().getString(StringRes.currencySymbol) + "0");
                } else {
                    if (TextUtils.equals(item.newCustomerName, "待定")) {
                        commissionText.setText(mContext.getString(StringRes.pendingCommission));
                    } else {
                        commissionText.setText(mContext.getResources().getString(StringRes.currencySymbol) + item.commission);
                    }
                }
            }
        }
    }

    /**
     * A single listener shared by all status texts; it does not look at which row was clicked,
     * because the dialog is the same for every row.
     */
    View.OnClickListener tipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOrderDialog();
        }
    };

    /**
     * Builds a single-button dialog whose message is HTML parsed from a string resource. The
     * callback dismisses it on any click, whichever button or close flag is reported.
     */
    private void showOrderDialog() {
        // Returns early only when the adapter was built with a null Activity, since mContext is
        // set only in the constructor.
        if (mContext == null) {
            return;
        }
        String rightBtnText = mContext.getString(StringRes.dialogConfirm);
        Spanned spanned = Html.fromHtml(mContext.getString(StringRes.orderStatusTipMessage));
        DialogViewer dialog = new DialogViewer(mContext, mContext.getString(StringRes.orderStatusTipTitle), 0, "temp", spanned, rightBtnText, false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean leftBtn, boolean close) {
                dialog.dismiss();
            }
        });
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.show();
    }
}
