/*
 * List adapter for team member rows. setData stores the given list as is. Each row shows the
 * member's phone and own income for this and last month, plus a second-level block that appears
 * only when the member has second-level members. Amounts are formatted with the shared income
 * format resource and no size spans.
 */
package com.jalsalia.vswxk.inviteCode.ui.adapter;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.inviteCode.model.entity.InviteTeamIncomeL2Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队收入adapter
 */
public class TeamIncomeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InviteTeamIncomeL2Entity> list ;
    private Resources res;

    public TeamIncomeAdapter(Context context){
        this.context = context;
        this.res = context.getResources();
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InviteTeamIncomeL2Entity entity = list.get(i);
        ViewHolder holder ;
        View v ;
        // New rows inflate the item layout and cache their views in a holder kept in the tag;
        // recycled rows reuse it.
        if(view == null){
            holder = new ViewHolder();
            v = inflater.inflate(ResourceIds3.itemTeamIncome,null);
            holder.mobileView = (TextView)v.findViewById(ResourceIds2.memberMobile);
            holder.levelNumView = (TextView)v.findViewById(ResourceIds2.memberLevel2Num);
            holder.incomeThisView = (TextView)v.findViewById(ResourceIds2.memberIncomeThisMonth);
            holder.incomeLastView = (TextView)v.findViewById(ResourceIds2.memberIncomeLastMonth);
            holder.subIncomeThisView = (TextView)v.findViewById(ResourceIds2.memberLevel2IncomeThisMonth);
            holder.subIncomeLastView = (TextView)v.findViewById(ResourceIds2.memberLevel2IncomeLastMonth);
            holder.itemGroup = (ViewGroup)v.findViewById(ResourceIds2.memberItemGroup);
            holder.subGroup = (ViewGroup)v.findViewById(ResourceIds2.memberLevel2Group);
            v.setTag(holder);
        }else {
            v = view;
            holder = (ViewHolder)v.getTag();
        }

        holder.bind(entity);
        return v;
    }

    /**
     * Keeps the caller's list by reference without copying or notifying, so a null list would fail
     * in getCount, and later changes to the caller's list show up here.
     */
    public void setData(List<InviteTeamIncomeL2Entity> data){
        list = data;
    }


    public class ViewHolder{
        public TextView mobileView;
        public TextView levelNumView;
        public TextView incomeThisView ;
        public TextView incomeLastView;
        public TextView subIncomeThisView;
        public TextView subIncomeLastView;

        public ViewGroup itemGroup;
        public ViewGroup subGroup;

        public void bind(InviteTeamIncomeL2Entity entity){
            if(entity == null){
                return;
            }
            // Phone and own incomes are set for every row, whatever its second-level count.
            mobileView.setText(entity.mobile);
            incomeThisView.setText(formatIncome(entity.incomeThisM));
            incomeLastView.setText(formatIncome(entity.incomeLastM));

            // A count of 0 hides the second-level block; the hidden views keep whatever text a
            // recycled row last set.
            if(entity.levle2Num==0){
                subGroup.setVisibility(View.GONE);
            }else {
                subGroup.setVisibility(View.VISIBLE);

                levelNumView.setText(formatLevel2Num(entity.levle2Num));
                subIncomeThisView.setText(formatIncome(entity.levle2IncomeThisM));
                subIncomeLastView.setText(formatIncome(entity.levle2IncomeLastM));
            }
        }
    }

    private String formatIncome(double income){
        // NaN becomes empty text; other values go through the income format string.
        if(Double.isNaN(income)){
            return "";
        }
        String incomeString = String.format(context.getString(StringRes.incomeFormat),income);
        return incomeString;
    }
    private String formatLevel2Num(int num){
        // Fills the count into the level2NumFormat resource string.
        String text = res.getString(StringRes.level2NumFormat);
        if(Double.isNaN(num)){
            return String.format(text,0);
        }
        String incomeString = String.format(text,num);
        return incomeString;
    }
}
