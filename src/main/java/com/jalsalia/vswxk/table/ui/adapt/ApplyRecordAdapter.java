/*
 * Shows a list of IncomeApplyHistoryEntity.ApplyHistory records in two row layouts, picked by each
 * record's type field. Type 0 rows show only a confirmed commission amount with mixed text sizes.
 * Type 1 rows show a full application entry through ApplyHistoryHolder.bind. Data comes in through
 * setData, which replaces the list, or appendData, which adds to it, and both redraw the list.
 * Rows are recycled: each inflated view keeps its holder as a tag, so bind must reset any
 * visibility, icon or listener it set for an earlier record.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import res.R;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.IncomeApplyHistoryEntity;

import java.util.List;

public class ApplyRecordAdapter extends BaseAdapter {
    /**
     * Kept as an Activity rather than a plain context because showNewSimpleDialogShow builds a
     * dialog on it.
     */
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until the first setData or appendData, so each accessor checks for null before
     * use.
     */
    private List<IncomeApplyHistoryEntity.ApplyHistory> mDataList;
    /**
     * These values must match the records' type field, and the list requires view types from 0 to
     * TYPE_COUNT minus one.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_COUNT = 2;

    public ApplyRecordAdapter(Activity context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * On the first call the caller's list object itself is stored, so later appends addAll into
     * that same list rather than a copy.
     */
    public void appendData(List<IncomeApplyHistoryEntity.ApplyHistory> list) {
        if (mDataList == null) {
            mDataList = list;
        } else {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list's size throws from List.get rather than returning null.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // For an out-of-range position or no data this falls back to BaseAdapter, which returns 0
        // and so selects the TYPE_ONE layout.
        if (mDataList != null && (position < mDataList.size())) {
            return mDataList.get(position).type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //可以进一步优化，直接用访问mDataList的方式获得type
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_ONE:
                // A recycled view arrives only for the same view type, so its tag is already the
                // right holder class.
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.apply_record_item_one, parent, false);
                    convertView.setTag(new CommissionHolder(convertView));
                }
                CommissionHolder commissionHolder = (CommissionHolder) convertView.getTag();
                IncomeApplyHistoryEntity.ApplyHistory applyHistory = (IncomeApplyHistoryEntity.ApplyHistory) getItem(position);
                // The amount is appended to a resource prefix. The first character gets 16dp and
                // the rest 22dp. For a string of length 6, span1 covers index 0 to 1 and span2
                // covers index 1 to 6.
                String str = mContext.getResources().getString(R.string.coupon_price_status) + applyHistory.confirmedCommission;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(ScreenUtils.dpToPx(16.0F));
                spannableStringBuilder.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(ScreenUtils.dpToPx(22.0F));
                spannableStringBuilder.setSpan(span2, 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                commissionHolder.commissionText.setText(spannableStringBuilder);
                break;
            case TYPE_TWO:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.apply_record_item_two, parent, false);
                    convertView.setTag(new ApplyHistoryHolder(convertView));
                }
                ApplyHistoryHolder applyHistoryHolder = (ApplyHistoryHolder) convertView.getTag();
                // Rows of this type delegate all per-record setup to the holder so recycled views
                // are reset in one place.
                applyHistoryHolder.bind(position, (IncomeApplyHistoryEntity.ApplyHistory) getItem(position));
                break;
        }
        return convertView;
    }

    /**
     * Replaces the list reference outright, unlike appendData, which merges into the existing one.
     */
    public void setData(List<IncomeApplyHistoryEntity.ApplyHistory> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    // 头部的奖励详情
    public  class CommissionHolder {
        public View itemView;
        public int position = -1;
        public TextView commissionText;

        /**
         * With a null view every field stays null, and a later bind would fail on them.
         */
        public CommissionHolder(View view) {
            if (view == null) {
                return;
            }

            itemView = view;
            commissionText = (TextView) itemView.findViewById(R.id.commission_value);
        }
    }

    public class ApplyHistoryHolder {
        public View itemView;
        public int position = -1;
        public TextView applyingCommissionText;
        public TextView confirmedCommissionText;
        public TextView statusText;
        public TextView applyDateText;
        public View dividerView;
        public TextView bankInfoText;
        private LinearLayout bankInfoLayout;

        public ApplyHistoryHolder(View view) {
            if (view == null) {
                return;
            }

            itemView = view;
            // This reuses the commission_value id that the header layout also has, but it looks it
            // up inside this row's own layout.
            applyingCommissionText = (TextView) itemView.findViewById(R.id.commission_value);
            bankInfoLayout = (LinearLayout) itemView.findViewById(R.id.bank_info_layout);
            bankInfoText = (TextView) itemView.findViewById(R.id.bank_info);
            confirmedCommissionText = (TextView) itemView.findViewById(R.id.shop_commission_text);
            statusText = (TextView) itemView.findViewById(R.id.commission_text);
            applyDateText = (TextView) itemView.findViewById(R.id.order_valid_time);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        public void bind(int position, final IncomeApplyHistoryEntity.ApplyHistory history) {
            if (history == null) {
                return;
            }

            // Only the row at position 1 hides its divider. The else branch is still needed so a
            // recycled view that was once at position 1 shows its divider again.
            if (position == 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            // An empty amount clears the text so a recycled row does not keep the previous
            // record's value.
            if (!TextUtils.isEmpty(history.applyingCommission)) {
                final String applyCommission = mContext.getResources().getString(R.string.coupon_price_status) + history.applyingCommission;
                applyingCommissionText.setText(applyCommission);
            } else {
                applyingCommissionText.setText("");
            }

            // The status decides the confirmed-amount format, the trailing icon and which rule
            // dialog a tap opens.
            switch (history.status) {
                case 0:
                    // For status 0 the confirmed amount is shown without the resource prefix,
                    // unlike statuses 1 and 4.
                    confirmedCommissionText.setText(history.confirmedCommission);
                    // 1.设置点击事件
                    Drawable dra = mContext.getResources().getDrawable(R.mipmap.age_pcenter_confirmed_icon);
                    //需要自己定义图标的大小
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    //画在右侧
                    confirmedCommissionText.setCompoundDrawables(null, null, dra, null);
                    // A tap opens the general rule dialog through the shared tipClick listener.
                    confirmedCommissionText.setOnClickListener(tipClick);
                    break;
                // Status 1 has no tip, so the listener and icon are cleared in case a recycled
                // view had them from status 0 or 4.
                case 1:
                    // 2.去除点击事件
                    confirmedCommissionText.setOnClickListener(null);
                    confirmedCommissionText.setText(mContext.getResources().getString(R.string.coupon_price_status) + history.confirmedCommission);
                    confirmedCommissionText.setCompoundDrawables(null, null, null, null);
                    break;
                // Same icon as status 0, but with the prefixed amount and the failed_tip dialog.
                case 4:
                    confirmedCommissionText.setText(mContext.getResources().getString(R.string.coupon_price_status) + history.confirmedCommission);
                    // 1.设置点击事件
                    Drawable dr = mContext.getResources().getDrawable(R.mipmap.age_pcenter_confirmed_icon);
                    //需要自己定义图标的大小
                    dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                    //画在右侧
                    confirmedCommissionText.setCompoundDrawables(null, null, dr, null);
                    confirmedCommissionText.setOnClickListener(failedTipClick);
                    break;
            }

            // The bank line's whole layout is hidden when the info is empty, and shown again
            // otherwise for recycled rows.
            if (!TextUtils.isEmpty(history.bankInfo)) {
                bankInfoLayout.setVisibility(View.VISIBLE);
                bankInfoText.setText(history.bankInfo);
            } else {
                bankInfoLayout.setVisibility(View.GONE);
            }

            applyDateText.setText(history.applyDate);

            // The status label is colored across its full length, from 0 to length, with a
            // different fixed color for each of statuses 0, 1 and 4.
            final String status = history.statusName;
            if (!TextUtils.isEmpty(status)) {
                final int length = status.length();

                SpannableStringBuilder builder = new SpannableStringBuilder(status);

                // For other status values the label is shown in the view's default color.
                switch (history.status) {
                    case 0:
                        ForegroundColorSpan span0 = new ForegroundColorSpan(Color.parseColor("#fe8737"));
                        builder.setSpan(span0, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case 1:
                        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#98989F"));
                        builder.setSpan(span1, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case 4:
                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#DDDDDD"));
                        builder.setSpan(span2, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                }
                statusText.setText(builder);
            } else {
                statusText.setText("");
            }
        }
    }

    /**
     * One listener instance is shared by every status-0 row. It renders the tip_str resource as
     * HTML into the dialog body.
     */
    View.OnClickListener tipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showNewSimpleDialogShow(mContext.getString(R.string.rule_str), Html.fromHtml(mContext.getString(R.string.tip_str)));
        }
    };

    /**
     * Shared by status-4 rows in the same way, but it shows the failed_tip resource instead.
     */
    View.OnClickListener failedTipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showNewSimpleDialogShow(mContext.getString(R.string.rule_str), Html.fromHtml(mContext.getString(R.string.failed_tip)));
        }
    };

    /**
     * Builds a new CustomSimpleDialog on each call. The click callback does nothing, so the
     * dialog's own handling decides what a tap does.
     */
    public void showNewSimpleDialogShow(final String title, final Spanned subTitle) {
        if (mContext != null) {
            new CustomSimpleDialog(mContext, title, subTitle, new CustomSimpleDialog.ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                }
            }).show();
        }
    }

}
