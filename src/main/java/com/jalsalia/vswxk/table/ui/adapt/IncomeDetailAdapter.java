/*
 * Lists monthly income records in a ListView. Each row shows a month label plus total, spread and
 * invite income, each prefixed with a currency symbol. setData replaces the list and appendData
 * extends it, and both refresh the view. getView recycles rows through a ViewHolder kept as the
 * row's tag, so bind must set every view it touches for each position. The month label compares
 * the record's year with FinalApplication's current date to choose between a month-only form and a
 * prefixed form.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.model.entity.IncomeDetailsEntity;

import java.util.Calendar;
import java.util.List;

public class IncomeDetailAdapter extends BaseAdapter {

    private List<IncomeDetailsEntity> mDataList;

    private LayoutInflater mLayoutInflater;
    private Activity mContext;

    public IncomeDetailAdapter(Activity context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The first call keeps the caller's list object itself, and later calls add into that same
     * list, so the first list passed must be modifiable and is changed by later appends.
     */
    public void appendData(List<IncomeDetailsEntity> dataList) {
        if (mDataList == null) {
            this.mDataList = dataList;
        } else {
            this.mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        // A null list counts as empty, so the ListView never asks getItem for a position in that
        // case.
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
        // A row is inflated only when the ListView has none to recycle; its child views are looked
        // up once and travel with the row as its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(ResourceIds3.incomeDetailItem, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        IncomeDetailsEntity entity = (IncomeDetailsEntity) getItem(position);
        holder.bind(entity, position);
        return convertView;
    }

    public void setData(List<IncomeDetailsEntity> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views; a null root leaves every field null.
     */
    public class ViewHolder {
        public View rootView;
        public RelativeLayout layout;
        public TextView dateText;
        public TextView totalIncomeText;
        public TextView spreadIncomeText;
        public TextView inviteIncomeText;

        public ViewHolder(View root) {
            if (root == null) {
                return;
            }
            rootView = root;
            layout = (RelativeLayout) rootView.findViewById(ResourceIds2.headerLayout);
            dateText = (TextView) rootView.findViewById(ResourceIds2.incomeDate);
            totalIncomeText = (TextView) rootView.findViewById(ResourceIds2.totalIncome);
            spreadIncomeText = (TextView) rootView.findViewById(ResourceIds2.spreadIncome);
            inviteIncomeText = (TextView) rootView.findViewById(ResourceIds2.inviteIncome);
        }

        /**
         * binding data
         */
        public void bind(IncomeDetailsEntity income, int position) {
            //仅第一项显示该行
            if (position == 0) {
                layout.setVisibility(View.VISIBLE);
            } else {
                // GONE must be set explicitly because a recycled row that was once at position 0
                // would otherwise keep its header visible.
                layout.setVisibility(View.GONE);
            }

            if (income != null) {
                // ym is read as year*100+month. For example, 202405 gives year 2024 through ym/100
                // and the month text "05" from the characters after the fourth. A zero or negative
                // ym shows the default date text instead.
                if (income.ym > 0) {
                    boolean isCurrentYear = false;
                    // When no current date is available, isCurrentYear stays false and the record
                    // is labelled like one from another year.
                    Calendar calendar = FinalApplication.getNoWDate();
                    if (calendar != null) {
                        int year = income.ym / 100;
                        if (calendar.get(Calendar.YEAR) == year) {
                            isCurrentYear = true;
                        }
                    }
                    String incComeYm = String.valueOf(income.ym);
                    if (isCurrentYear) {
                        //只显示月份
                        if (incComeYm.length() > 3) {
                            // For "05", startsWith("0") keeps only the second character, giving
                            // "5", while "12" stays "12". The month suffix resource is then
                            // appended.
                            String monthStr = incComeYm.substring(4,
                                    incComeYm.length());
                            if (monthStr.startsWith("0")) {
                                monthStr = monthStr.substring(1, 2);
                            }
                            String result = monthStr
                                    + mContext.getResources().getString(
                                    StringRes.monthSuffix);
                            dateText.setText(result);
                        }
                    } else {
                        // Other years put the otherYearPrefix resource before the same month text;
                        // the year digits themselves are not shown.
                        if (incComeYm.length() > 3) {
                            String monthStr = incComeYm.substring(4,
                                    incComeYm.length());
                            if (monthStr.startsWith("0")) {
                                monthStr = monthStr.substring(1, 2);
                            }
                            String result = mContext.getResources().getString(
                                    StringRes.otherYearPrefix)
                                    + monthStr
                                    + mContext.getResources().getString(
                                    StringRes.monthSuffix);
                            dateText.setText(result);
                        }
                    }
                } else {
                    dateText.setText(mContext.getResources().getString(StringRes.incomeDateDefault));
                }

                // Each amount is appended after the currency symbol by plain string concatenation,
                // with no number formatting here.
                totalIncomeText.setText(mContext.getResources().getString(StringRes.currencySymbol) + income.totalIncome);
                spreadIncomeText.setText(mContext.getResources().getString(StringRes.currencySymbol) + income.spreadIncome);
                inviteIncomeText.setText(mContext.getResources().getString(StringRes.currencySymbol) + income.inviteIncome);
            }
        }
    }
}
