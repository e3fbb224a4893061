/*
 * Supplies a list widget with one row per ExtraIncomeEntity, showing its title, date, amount and
 * status. getView inflates extra_income_list_item only when no recycled row is passed in, and it
 * caches that row's views in an ExtraIncomeViewHolder stored as the row's tag, so later calls only
 * rebind text and colour. The holder also keeps the status view's original text colours, and rows
 * with any status other than 1 or 2 fall back to them. setData swaps the list and calls
 * notifyDataSetChanged so the widget redraws.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.ExtraIncomeEntity;

import java.util.List;

public class ExtraIncomeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExtraIncomeEntity> dataList;

    public ExtraIncomeListAdapter(Context mContext, List<ExtraIncomeEntity> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows until data arrives.
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change whenever setData
        // reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtraIncomeViewHolder holder;
        ExtraIncomeEntity model = dataList.get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.extra_income_list_item, null);
            holder = new ExtraIncomeViewHolder(convertView);
            // The else branch below reads this tag back, so every inflated row must carry its
            // holder.
            convertView.setTag(holder);
        } else {
            holder = (ExtraIncomeViewHolder) convertView.getTag();
        }
        if (model != null) {
            holder.titleView.setText(model.title);
            holder.dateView.setText(model.date);
            // The amount is appended to the yen sign and a space; for example, an income of 12.5
            // shows as "¥ 12.5".
            holder.incomeView.setText("¥ " + model.income);
            holder.statusView.setText(model.statusName);
            // Statuses 1 and 2 set their own colour. Any other status gets the layout's default
            // colour.
            if (model.status == 1) {
                holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.FE2B60));
            } else if (model.status == 2) {
                holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            } else {
                // Needed because a recycled row may still hold the colour set for status 1 or 2 by
                // an earlier item.
                holder.statusView.setTextColor(holder.statusDefaultColors);
            }
        }
        return convertView;
    }

    public static class ExtraIncomeViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView incomeView;
        public TextView statusView;
        public ColorStateList statusDefaultColors;

        public ExtraIncomeViewHolder(View convertView) {
            bindViews(convertView);
        }

        private void bindViews(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.extra_income_title);
            dateView = (TextView) convertView.findViewById(R.id.extra_income_date);
            incomeView = (TextView) convertView.findViewById(R.id.extra_income_income);
            statusView = (TextView) convertView.findViewById(R.id.extra_status);
            // Read right after binding, before any setTextColor call, so it holds the colours the
            // layout defines.
            statusDefaultColors = statusView.getTextColors();

        }
    }

    public void setData(List<ExtraIncomeEntity> dataList) {
        // Keeps the caller's list itself, so later changes to that list reach the adapter without
        // another setData call.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }
}
