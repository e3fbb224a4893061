/*
 * Shows a list of report entities in an AdapterView, with one row layout chosen by a report type
 * number that is fixed for the whole adapter. getView switches on that type and hands off to an
 * item-view method. That method inflates a layout only when no view is recycled, stores a holder
 * object as the view's tag, and then has the holder bind the entity at that position. Each holder
 * caches its child views by id and fills label and value pairs from string resources through the
 * outer adapter's activity. Every element is cast to the entity class that matches the current
 * type, so the list must hold only that class.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import app.res2.ColorRes;
import res.LayoutIds;
import app.res2.ResourceIds;
import app.res2.StringRes;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.base.ui.widget.RotateImageView;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.table.model.entity.BaseReportEntity;
import com.jalsalia.vswxk.table.model.entity.CommissionDetailEntity;
import com.jalsalia.vswxk.table.model.entity.CommissionRptEntity;
import com.jalsalia.vswxk.table.model.entity.EffectReportEntity;
import com.jalsalia.vswxk.table.model.entity.OrderReportEntity;

import report.ReportsApi;

import java.util.List;

/**
 * 效果报表列表的Adapter
 */
public class EffectRptsAdapter extends BaseAdapter {

    /**
     * Untyped elements, each cast by the item-view method that mReportsType selects. A null list
     * counts as empty in getCount and getItem.
     */
    private List<Object> mDataList;

    /**
     * 报表的数据类型，用以区分不同的数据展示格式
     */
    private int mReportsType;

    /**
     * Used to inflate rows, as the Context for resource strings, and to start activities from
     * order rows. The inner holders reach it through the static getContext.
     */
    private Activity mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * The list is stored by reference, not copied, so later edits to it appear after
     * notifyDataSetChanged.
     */
    public EffectRptsAdapter(Activity context, List<Object> reportEntityList, int reportsType) {
        mContext = context;
        mDataList = reportEntityList;
        mLayoutInflater = LayoutInflater.from(context);
        mReportsType = reportsType;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded here; a position outside the list throws from List.get.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position rather than the entity when the
        // data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 1, 2 and 5 share the effect row. A value outside 1 to 6 matches no case, and
        // convertView is returned exactly as it was passed in.
        switch (mReportsType) {
            case 3:
                convertView = getOrderItemView(position, convertView, parent);
                break;
            case 1:
            case 2:
            case 5:
                convertView = getEffectItemView(position, convertView, parent);
                break;
            case 4:
                convertView = getFoldCommissionItemView(position, convertView, parent);
                break;
            case 6:
                convertView = getCommissionDetailItemView(position, convertView, parent);
                break;
        }

        return convertView;
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<Object> getDataList() {
        return mDataList;
    }

    /**
     * 效果报表Item视图的ViewHolder
     */
    public class EffectItemViewHolder {
        public View itemView;
        public TextView titleView;
        public ImageView iconView;
        public ViewGroup orderNumRow;
        public ViewGroup orderMoneyRow;
        public ViewGroup commissionRow;
        public ViewGroup statusRow;

        /**
         * The entity from the latest bind; it stays null until the first bind.
         */
        public EffectReportEntity reportEntity;
        /**
         * Set on each bind; it stays -1 until then.
         */
        public int position = -1;

        /**
         * With a null view every field stays null and bind would throw. The item-view method
         * always passes a freshly inflated view.
         */
        public EffectItemViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            itemView = convertView;

            titleView = (TextView)convertView.findViewById(ViewIds.effect_item_title);
            iconView = (ImageView)convertView.findViewById(ViewIds.effect_item_icon);
            orderNumRow = (ViewGroup)convertView.findViewById(ViewIds.effect_item_order_num_row);
            orderMoneyRow = (ViewGroup)convertView.findViewById(ViewIds.effect_item_order_money_row);
            commissionRow = (ViewGroup)convertView.findViewById(ViewIds.effect_item_commission_row);
            statusRow = (ViewGroup)convertView.findViewById(ViewIds.effect_item_status_row);
        }

        /**
         * 根据spreadType选择图标
         */
        private int toIconResId(int spreadType) {
            // Any spreadType that is not listed keeps this default, and 9 sets it explicitly. For
            // example, 3 selects effect_tc_icon and 4 falls back to effect_other_icon.
            int resId = ResourceIds.effect_other_icon;

            switch (spreadType) {
                case 1:
                    resId = ResourceIds.effect_dto_icon;
                    break;
                case 3:
                    resId = ResourceIds.effect_tc_icon;
                    break;
                case 5:
                    resId = ResourceIds.effect_tr_icon;
                    break;
                case 7:
                    resId = ResourceIds.effect_type7_icon;
                    break;
                case 8:
                    resId = ResourceIds.effect_indirect_icon;
                    break;
                case 9:
                    resId = ResourceIds.effect_other_icon;
                    break;
            }

            return resId;
        }

        private void setIconResource(int resId) {
            iconView.setImageResource(resId);
        }

        private void bindMoneyRow(ViewGroup row, int labelResId, int moneyFormat, double value) {
            // The resource format receives the value as its only argument and uses the default
            // locale of String.format, so the digits and decimal mark follow the device settings.
            String text = String.format(getContext(EffectRptsAdapter.this).getString(moneyFormat), value);
            setLabelAndValue(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        private void bindCountRow(ViewGroup row, int labelResId, int countFormat, int value) {
            String text = String.format(getContext(EffectRptsAdapter.this).getString(countFormat), value);
            setLabelAndValue(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        /**
         * Each row includes the same child layout, so the same label and value ids are looked up
         * inside the given row. A null label or text is shown as empty.
         */
        private void setLabelAndValue(ViewGroup row, String label, String text) {
            TextView labelView = (TextView) row.findViewById(ViewIds.content_label);
            TextView dataView = (TextView) row.findViewById(ViewIds.content_value);

            if (label == null) {
                label = "";
            }
            labelView.setText(label);

            if (text == null) {
                text = "";
            }
            dataView.setText(text);
        }

        /**
         * The entity must be non-null, because its fields are read directly.
         */
        public void bind(EffectReportEntity entity, View convertView, int position, ViewGroup parent) {
            this.position = position;

            reportEntity = entity;

            // The name that ReportsApi gives for the spreadType comes first. The entity's typeName
            // replaces it only when AndroidUtils.isEmptyValue reports that name empty and typeName
            // is non-empty. Otherwise the lookup result is shown, even if it is empty.
            String title = ReportsApi.getSpreadTypeName(entity.spreadType);
            if (AndroidUtils.isEmptyValue(title) && !TextUtils.isEmpty(entity.typeName)) {
                title = entity.typeName;
            }
            titleView.setText(title);

            int resId = toIconResId(entity.spreadType);
            setIconResource(resId);

            // statusRow不使用，设为不可见
            statusRow.setVisibility(View.INVISIBLE);

            // 订单数
            bindCountRow(orderNumRow, StringRes.effect_item_order_num, StringRes.effect_item_order_num_format, entity.orderNum);

            // 订单金额
            bindMoneyRow(orderMoneyRow, StringRes.effect_item_order_money, StringRes.effect_item_order_money_format, entity.orderMoney);

            // 总计返利
            bindMoneyRow(commissionRow, StringRes.effect_item_total_cost, StringRes.effect_item_order_money_format, entity.commission);
        }
    }

    /**
     * 订单报表Item视图的ViewHolder
     */
    public class OrderViewHolder {
        public View itemView;
        public ViewGroup orderIdRow;
        public ViewGroup totalCostRow;
        public ViewGroup statusRow;
        public ViewGroup customerRow;
        public ImageView superRebateIcon;
        public TextView orderTimeView;
        public ImageView orderIcon;

        public OrderReportEntity orderEntity;

        public int position = -1;

        /**
         * Same null-view guard as the effect holder.
         */
        public OrderViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            itemView = convertView;

            orderIdRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_order_id_row);
            totalCostRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_total_cost_row);
            statusRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_status_row);
            customerRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_customer_row);
            superRebateIcon = (ImageView)convertView.findViewById(ViewIds.order_item_super_rebate_icon);
            orderTimeView = (TextView)convertView.findViewById(ViewIds.order_item_time);
            orderIcon = (ImageView)convertView.findViewById(ViewIds.order_item_icon);

            // The listener is attached once, at inflation, and reads orderEntity only when
            // clicked. A recycled view therefore opens whichever order was bound to it last.
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor registers it.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the bound orderId. A click before any bind would
                // find orderEntity null.
                Intent jumpIntent = JumpIntentController.getOrderDetailActivityIntent(EffectRptsAdapter.getContext(EffectRptsAdapter.this), orderEntity.orderId);
                getContext(EffectRptsAdapter.this).startActivity(jumpIntent);
            }
        };

        /**
         * Status 0, 1 or 2 replaces statusName with a fixed resource string. Any other status
         * shows the statusName from the entity, or an empty string if it is null. The result is
         * parsed as HTML, so markup from either source is rendered as styled text rather than
         * shown as tags.
         */
        private Spanned getStatusText(Context context, int status, String statusName) {
            String text = null;
            switch (status) {
                case 0:
                    text = context.getString(StringRes.order_rpt_status_order_success_format);
                    break;
                case 1:
                    text = context.getString(StringRes.order_rpt_status_order_error_format);
                    break;
                case 2:
                    text = context.getString(StringRes.order_rpt_status_order_finish_format);
                    break;
            }
            if (text != null) {
                statusName = text;
            }

            if (statusName == null) {
                statusName = "";
            }
            return Html.fromHtml(statusName);
        }

        private void bindMoneyRow(ViewGroup row, int labelResId, int moneyFormat, double value) {
            String text = String.format(getContext(EffectRptsAdapter.this).getString(moneyFormat), value);
            setLabelAndText(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        private void bindSpannedRow(ViewGroup row, int labelResId, Spanned value) {
            setLabelAndSpanned(row, getContext(EffectRptsAdapter.this).getString(labelResId), value);
        }

        private void bindTextRow(ViewGroup row, int labelResId, String text) {
            setLabelAndText(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        /**
         * Order, commission and fold rows use the vertical label and value ids, while effect rows
         * use content_label and content_value.
         */
        private void setLabelAndSpanned(ViewGroup row, String label, Spanned spanned) {
            TextView labelView = (TextView) row.findViewById(ViewIds.content_vertical_label);
            TextView textView = (TextView) row.findViewById(ViewIds.content_vertical_value);

            if (label == null) {
                label = "";
            }
            labelView.setText(label);

            if (spanned == null) {
                spanned = new SpannableString("");
            }

            textView.setText(spanned);
        }

        private void setLabelAndText(ViewGroup row, String label, String text) {
            TextView labelView = (TextView) row.findViewById(ViewIds.content_vertical_label);
            TextView textView = (TextView) row.findViewById(ViewIds.content_vertical_value);

            if (label == null) {
                label = "";
            }
            labelView.setText(label);

            if (text == null) {
                text = "";
            }
            textView.setText(text);
        }

        public void bind(OrderReportEntity entity, View convertView, int position, ViewGroup parent) {
            this.position = position;

            orderEntity = entity;

            // superRebateTag为1并且订单来源为5时才显示
            if (entity.orderSource == 5 && entity.superRebateTag == 1) {
                superRebateIcon.setVisibility(View.VISIBLE);
                superRebateIcon.setEnabled(entity.tagStatus == 1);// tagStatus不为1时置灰
            } else {
                superRebateIcon.setVisibility(View.GONE);
            }

            // 生成时间
            String timeString = AndroidUtils.formatDate(entity.orderTime, getContext(EffectRptsAdapter.this).getString(StringRes.time_format_full));
            // orderTime goes to formatDate unscaled, whereas both commission holders multiply
            // applyDateTimestamp by 1000 first.
            orderTimeView.setText(timeString);

            // 订单编号
            bindTextRow(orderIdRow, StringRes.order_item_order_id, entity.orderId);

            // 总成本
            bindMoneyRow(totalCostRow, StringRes.status_order_total_cost_cm, StringRes.effect_item_order_money_format, entity.totalCostCm);

            // 订单状态
            Spanned statusSpan = getStatusText(getContext(EffectRptsAdapter.this), entity.status, entity.statusName);
            bindSpannedRow(statusRow, StringRes.status_order_status, statusSpan);

            // 客户信息
            if (entity.newCustomer == 0) {
                // When newCustomer is 0, the value is a fixed HTML resource instead of an amount.
                // It is set here by hand so it can pass through Html.fromHtml, because
                // setLabelAndText would set it as plain text.
                TextView labelView = (TextView) customerRow.findViewById(ViewIds.content_vertical_label);
                TextView textView = (TextView) customerRow.findViewById(ViewIds.content_vertical_value);
                String label = getContext(EffectRptsAdapter.this).getString(StringRes.status_order_customer_cm);
                String text = getContext(EffectRptsAdapter.this).getString(StringRes.status_order_customer_cm_no_rpbt_format);
                if (label == null) {
                    label = "";
                }
                labelView.setText(label);
                textView.setText(text != null ? Html.fromHtml(text) : "");
            } else {
                // Any newCustomer other than 0 shows the entity's estimated commission as money.
                bindMoneyRow(customerRow, StringRes.status_order_customer_cm, StringRes.effect_item_order_money_format, entity.getEstimateCommission());
            }

            // The colour is set after both branches so the customer value is orange either way.
            // Because it is set on every bind, a recycled row never keeps another colour.
            TextView textView = (TextView) customerRow.findViewById(ViewIds.content_vertical_value);
            textView.setTextColor(getContext(EffectRptsAdapter.this).getResources().getColor(ColorRes.wxk_reb_orange));
        }
    }

    /**
     * Holder for a flat commission row. It looks up the order item's row ids, so its layout must
     * define those ids or bind throws on a null row.
     */
    public class CommissionViewHolder {
        public View itemView;
        public ViewGroup applyDateRow;
        public ViewGroup applyMoneyRow;
        public ViewGroup payMoneyRow;
        public ViewGroup payoutStatusRow;
        public ViewGroup noteRow;

        public BaseReportEntity report;
        public int position = -1;

        public CommissionViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            itemView = convertView;

            // Ids are reused as follows: the order id row holds the apply date, the total cost row
            // the apply money, the status row the pay money, the customer row the payout status
            // and the super rebate row the note.
            applyDateRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_order_id_row);
            applyMoneyRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_total_cost_row);
            payMoneyRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_status_row);
            payoutStatusRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_customer_row);
            noteRow = (ViewGroup)convertView.findViewById(ViewIds.order_item_super_rebate_row);
        }

        private void bindMoneyRow(ViewGroup row, int labelResId, int moneyFormat, double value) {
            String text = String.format(getContext(EffectRptsAdapter.this).getString(moneyFormat), value);
            setLabelAndText(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        private void bindTextRow(ViewGroup row, int labelResId, String text) {
            setLabelAndText(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        private void setLabelAndText(ViewGroup row, String label, String text) {
            TextView labelView = (TextView) row.findViewById(ViewIds.content_vertical_label);
            TextView dataView = (TextView) row.findViewById(ViewIds.content_vertical_value);

            if (label == null) {
                label = "";
            }
            labelView.setText(label);

            if (text == null) {
                text = "";
            }
            dataView.setText(text);
        }

        /**
         * The time format comes from resources and is applied by AndroidUtils.formatDate to the
         * given timestamp.
         */
        private void bindDateRow(ViewGroup row, int labelResId, int timeFormat, long timeStamp) {
            String timeString = AndroidUtils.formatDate(timeStamp, getContext(EffectRptsAdapter.this).getString(timeFormat));
            setLabelAndText(row,
                    getContext(EffectRptsAdapter.this).getString(labelResId),
                    timeString);
        }

        public void bind(CommissionRptEntity entity, View convertView, int position, ViewGroup parent) {
            this.position = position;

            report = entity;

            // 申请时间
            long timeStamp = entity.applyDateTimestamp * 1000L;
            bindDateRow(applyDateRow, StringRes.commission_item_apply_date, StringRes.time_format_full, timeStamp);

            // 申请金额
            bindMoneyRow(applyMoneyRow, StringRes.commission_item_apply_money, StringRes.effect_item_order_money_format, entity.applyMoney);

            // 打款金额
            bindMoneyRow(payMoneyRow, StringRes.commission_item_pay_money, StringRes.effect_item_order_money_format, entity.payMoney);

            // 打款状态
            bindTextRow(payoutStatusRow, StringRes.commission_item_status, entity.payoutStatusStr);

            // 备注
            bindTextRow(noteRow, StringRes.commission_item_remark, entity.affiliateNote);
        }
    }

    /**
     * Holder for a commission row that folds open. Apply money, pay money and the apply date are
     * filled directly, while detailRow opens and closes as the toggle icon is tapped, and each
     * bind closes it again.
     */
    public class FoldCommissionViewHolder {
        public View itemView;
        public TextView applyDateView;
        public ViewGroup applyRow;
        public ViewGroup payRow;
        public ViewGroup detailRow;
        public TextView payoutStatusView;
        public TextView noteView;
        public RotateImageView toggleIcon;

        public BaseReportEntity report;
        public int position = -1;

        public FoldCommissionViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            itemView = convertView;

            applyRow = (ViewGroup)convertView.findViewById(ViewIds.fold_commission_item_apply_row);
            payRow = (ViewGroup)convertView.findViewById(ViewIds.fold_commission_item_pay_row);
            detailRow = (ViewGroup)convertView.findViewById(ViewIds.fold_commission_item_detail_row);
            applyDateView = (TextView)convertView.findViewById(ViewIds.fold_commission_item_apply_time);
            payoutStatusView = (TextView)convertView.findViewById(ViewIds.fold_commission_item_payout_status);
            noteView = (TextView)convertView.findViewById(ViewIds.fold_commission_item_note);
            toggleIcon = (RotateImageView)convertView.findViewById(ViewIds.fold_commission_item_toggle_icon);
            // The toggle listener is attached once at inflation and only touches this holder's own
            // views.
            toggleIcon.setOnClickListener(toggleListener);
        }

        /**
         * The icon's rotation doubles as the open state. A degree of 0 means closed, so a tap
         * rotates it to 180 and shows detailRow; any other degree closes it again. This state
         * lives only in the views, not in the entity.
         */
        private View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleIcon.getDegree() == 0) {
                    toggleIcon.setDegree(180);
                    detailRow.setVisibility(View.VISIBLE);
                } else {
                    toggleIcon.setDegree(0);
                    detailRow.setVisibility(View.GONE);
                }
            }
        };

        private void bindMoneyRow(ViewGroup row, int labelResId, int moneyFormat, double value) {
            String text = String.format(getContext(EffectRptsAdapter.this).getString(moneyFormat), value);
            setLabelAndText(row, getContext(EffectRptsAdapter.this).getString(labelResId), text);
        }

        private void setLabelAndText(ViewGroup row, String label, String text) {
            TextView labelView = (TextView) row.findViewById(ViewIds.content_vertical_label);
            TextView dataView = (TextView) row.findViewById(ViewIds.content_vertical_value);

            if (label == null) {
                label = "";
            }
            labelView.setText(label);

            if (text == null) {
                text = "";
            }
            dataView.setText(text);

            // Colours are set on every call, so these rows always override the text colours from
            // the layout.
            dataView.setTextColor(getContext(EffectRptsAdapter.this).getResources().getColor(ColorRes.orange_c2));
            labelView.setTextColor(getContext(EffectRptsAdapter.this).getResources().getColor(ColorRes.black_d2));
        }

        public void bind(CommissionRptEntity entity, View convertView, int position, ViewGroup parent) {
            this.position = position;

            report = entity;

            // 申请金额
            bindMoneyRow(applyRow, StringRes.commission_item_apply_money, StringRes.effect_item_order_money_format, entity.applyMoney);

            // 打款金额
            if (entity.paymentStatus == 1) {// 1 已打款
                payRow.setVisibility(View.VISIBLE);
                bindMoneyRow(payRow, StringRes.commission_item_pay_money, StringRes.effect_item_order_money_format, entity.payMoney);
            } else {
                // INVISIBLE rather than GONE keeps the row's space, so the row height is the same
                // whether or not the status is 1.
                payRow.setVisibility(View.INVISIBLE);
            }

            String format = getContext(EffectRptsAdapter.this).getString(StringRes.time_format_full);
            // As in the flat commission row, the seconds value is scaled to milliseconds before
            // formatting.
            String date = AndroidUtils.formatDate(entity.applyDateTimestamp * 1000L, format);
            applyDateView.setText(date);

            payoutStatusView.setText(entity.payoutStatusStr);

            noteView.setText(entity.affiliateNote);

            // 重置detail视图
            toggleIcon.setDegree(0);
            // Without this reset, a recycled view would keep the expanded state of the item it
            // showed before.
            detailRow.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for a monthly commission detail row. Each money row carries one label with two
     * amounts, a spread value and an invite value.
     */
    public class CommissionDetailViewHolder {
        public View itemView;
        public TextView monthView;
        public ViewGroup monthRow;
        public ViewGroup applyingRow;
        public ViewGroup canApplyRow;
        public ViewGroup appliedRow;

        public CommissionDetailEntity detailEntity;

        public int position = -1;

        public CommissionDetailViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            itemView = convertView;

            monthView = (TextView)convertView.findViewById(ViewIds.commission_detail_item_month_view);
            monthRow = (ViewGroup)convertView.findViewById(ViewIds.commission_detail_item_month_row);
            applyingRow = (ViewGroup)convertView.findViewById(ViewIds.commission_detail_item_applying_row);
            canApplyRow = (ViewGroup)convertView.findViewById(ViewIds.commission_detail_item_can_apply_row);
            appliedRow = (ViewGroup)convertView.findViewById(ViewIds.fold_commission_item_pay_row);
        }

        private void bindMoneyRow(ViewGroup row, int labelResId, double spreadValue, double inviteValue) {
            bindMoneyRowWithLabel(row, getContext(EffectRptsAdapter.this).getString(labelResId), spreadValue, inviteValue);
        }

        /**
         * Both amounts go through formatMoneyStyle, so the fractional part of each appears at a
         * reduced size.
         */
        private void bindMoneyRowWithLabel(ViewGroup row, String label, double spreadValue, double inviteValue) {

            setLabelAndValues(row,
                    label,
                    formatMoneyStyle(spreadValue),
                    formatMoneyStyle(inviteValue));
        }

        /**
         * Null label or values become empty text, so a row never keeps its old content.
         */
        private void setLabelAndValues(ViewGroup row, String label, SpannableString spreadValue, SpannableString inviteValue) {
            TextView labelView = (TextView) row.findViewById(ViewIds.commission_detail_item_title_view);
            TextView spreadView = (TextView) row.findViewById(ViewIds.commission_detail_item_spread_value_view);
            TextView inviteView = (TextView) row.findViewById(ViewIds.commission_detail_item_invite_value_view);

            if (label == null) {
                label = "";
            }
            labelView.setText(label);

            if (spreadValue == null) {
                spreadValue = new SpannableString("");
            }
            spreadView.setText(spreadValue);

            if (inviteValue == null) {
                inviteValue = new SpannableString("");
            }
            inviteView.setText(inviteValue);
        }

        public void bind(CommissionDetailEntity entity, View convertView, int position, ViewGroup parent) {
            this.position = position;

            // A null element is replaced by a default CommissionDetailEntity, so the row shows
            // that object's default field values instead of throwing.
            if (entity != null) {
                detailEntity = entity;
            } else {
                detailEntity = new CommissionDetailEntity();
            }

            // Only the row at position 0 shows the month row, so it appears once, on the first
            // item of the list.
            if (position == 0) {
                monthRow.setVisibility(View.VISIBLE);
            } else {
                monthRow.setVisibility(View.GONE);
            }

            String monthFormat = null;
            if (detailEntity.month == 0) {// month == 0，表示当月
                monthFormat = getContext(EffectRptsAdapter.this).getString(StringRes.yuandui_current_month);
            } else {
                // Any non-zero month is passed as the only argument of the month format; for
                // example, month 3 fills the format with 3.
                monthFormat = String.format(getContext(EffectRptsAdapter.this).getString(StringRes.order_rpt_list_head_month_format), detailEntity.month);
            }
            monthView.setText(monthFormat);

            // 符合结算条件金额
            bindMoneyRow(applyingRow, StringRes.fragment_commission_detail_can_applying_money, detailEntity.spreadMoneyApplying, detailEntity.inviteMoneyApplying);

            // 已结算金额
            bindMoneyRow(appliedRow, StringRes.fragment_commission_detail_applied_money, detailEntity.spreadMoneyApplied, detailEntity.inviteMoneyApplied);

            // 可结算金额
            bindMoneyRow(canApplyRow, StringRes.fragment_commission_detail_can_apply_money, detailEntity.spreadMoneyCanApply, detailEntity.inviteMoneyCanApply);
        }
    }

    /**
     * Splits at the last '.', drawing the integer part at full size and the rest at 70%. For
     * example, "12.50" gives index 2: "12" stays full size and ".50" is scaled. If the text has no
     * '.', the whole amount comes back unstyled. That happens if the format has no decimals, or if
     * the default locale used by String.format writes a comma.
     */
    public SpannableString formatMoneyStyle(double money) {
        // Reads the format through mContext directly, because this is an adapter method, not a
        // holder method.
        String str = String.format(mContext.getString(StringRes.price_float_format2), money);
        int index = str.lastIndexOf(".");
        if (index == -1) {
            return new SpannableString(str);
        }

        SpannableString spannableString = new SpannableString(str);
        // A scale of 1.0 leaves the integer part unchanged; only the 0.7 span alters the size.
        RelativeSizeSpan relativeSizeSpanLarge = new RelativeSizeSpan(1.0f);
        RelativeSizeSpan relativeSizeSpanSmall = new RelativeSizeSpan(0.7f);

        // The text is not edited after this point, so the exclusive flags only fix the two ranges:
        // from 0 up to the '.', and from the '.' to the end.
        spannableString.setSpan(relativeSizeSpanLarge, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpanSmall, index, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Every item-view method follows one pattern. It inflates a layout and attaches a new holder
     * as the tag only when convertView is null, then always takes the holder from the tag and
     * binds. A recycled view must carry a holder of this class, because one from another report
     * type would fail the cast.
     */
    private View getCommissionDetailItemView(int position, View convertView, ViewGroup parent) {
        CommissionDetailViewHolder viewHolder = null;
        if (convertView == null) {
            // attachToRoot is false so the parent's layout params apply while the AdapterView adds
            // the view itself.
            convertView = mLayoutInflater.inflate(LayoutIds.layout_commission_details_item, parent, false);
            viewHolder = new CommissionDetailViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Read from the tag on both paths, so new and recycled views are bound the same way.
        viewHolder = (CommissionDetailViewHolder)convertView.getTag();

        // The element is cast without a check. This holder accepts null, whereas the other holders
        // read fields of their entity straight away.
        CommissionDetailEntity entity = (CommissionDetailEntity)getItem(position);

        viewHolder.bind(entity,
                convertView,
                position,
                parent);

        return convertView;
    }

    /**
     * Same inflate, tag and bind pattern, binding a CommissionRptEntity into the flat commission
     * layout.
     */
    private View getCommissionItemView(int position, View convertView, ViewGroup parent) {
        CommissionViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(LayoutIds.layout_rpt_commission_item, parent, false);
            viewHolder = new CommissionViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (CommissionViewHolder)convertView.getTag();

        CommissionRptEntity entity = (CommissionRptEntity)getItem(position);

        viewHolder.bind(entity,
                convertView,
                position,
                parent);

        return convertView;
    }

    /**
     * Reached for type 4; it binds a CommissionRptEntity into the folding layout.
     */
    private View getFoldCommissionItemView(int position, View convertView, ViewGroup parent) {
        FoldCommissionViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(LayoutIds.layout_commission_fold_item, parent, false);
            viewHolder = new FoldCommissionViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (FoldCommissionViewHolder)convertView.getTag();

        CommissionRptEntity entity = (CommissionRptEntity)getItem(position);

        viewHolder.bind(entity,
                convertView,
                position,
                parent);

        return convertView;
    }

    /**
     * Reached for type 3; it binds an OrderReportEntity, whose row opens the order detail screen
     * when clicked.
     */
    private View getOrderItemView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(LayoutIds.layout_rpt_order_item, parent, false);
            viewHolder = new OrderViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (OrderViewHolder)convertView.getTag();

        OrderReportEntity entity = (OrderReportEntity)getItem(position);

        viewHolder.bind(entity,
                convertView,
                position,
                parent);

        return convertView;
    }

    /**
     * Reached for types 1, 2 and 5, which all use the effect layout.
     */
    private View getEffectItemView(int position, View convertView, ViewGroup parent) {
        EffectItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(LayoutIds.layout_rpt_effect_item, parent, false);
            viewHolder = new EffectItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (EffectItemViewHolder)convertView.getTag();

        EffectReportEntity reportEntity = (EffectReportEntity)getItem(position);

        viewHolder.bind(reportEntity,
                convertView,
                position,
                parent);

        return convertView;
    }

    /**
     * Replaces only the reference; the view refreshes after notifyDataSetChanged.
     */
    public void setDataList(List<Object> mDataList) {
        this.mDataList = mDataList;
    }

    public int getReportsType() {
        return mReportsType;
    }

    /**
     * Changes the layout that getView builds for every row, so the list must then hold entities
     * that match the new type.
     */
    public void setReportsType(int mReportsType) {
        this.mReportsType = mReportsType;
    }

    /**
     * Static accessor that lets the inner holders reach the adapter's activity through
     * EffectRptsAdapter.this.
     */
    static Activity getContext(EffectRptsAdapter adapter) {
        return adapter.mContext;
    }
}
