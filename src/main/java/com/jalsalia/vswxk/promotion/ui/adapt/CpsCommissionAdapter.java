/*
 * Feeds an adapter-based list with commission rule rows. getCount and getItem read the list given
 * to the constructor or to setDataList. getView inflates a row only when no recycled view is
 * passed, and keeps a CpsItemHolder in the view's tag so later calls reuse its looked-up text
 * views. Each row shows the rule name and the new and old customer values, each value formatted
 * with the rule's sign.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;

import java.util.List;

/**
 * cps佣金规则的Adapter
 */
public class CpsCommissionAdapter extends BaseAdapter {
    private Context mContext;

    public List<CmsRuleEntity> getDataList() {
        return mDataList;
    }

    private List<CmsRuleEntity> mDataList;
    private LayoutInflater mLayoutInflater;
    private CmsRuleEntity mCmsRuleEntity = new CmsRuleEntity();

    public CpsCommissionAdapter(Context context, List<CmsRuleEntity> dataList) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget can be attached before any data is set.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // position goes straight to List.get, so it must be below getCount.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CpsItemHolder holder;
        // Inflating with a null parent means the row root's layout params from the layout file are
        // not resolved against the list.
        if(convertView==null){
            convertView= mLayoutInflater.inflate(ResourceIds3.layout_item_cpscommission,null);
            holder=new CpsItemHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (CpsItemHolder) convertView.getTag();
        }
        // getItem returns Object, so this cast requires every entry to be a CmsRuleEntity.
        holder.bind((CmsRuleEntity) getItem(position),convertView,position,parent);
        return convertView;
    }

    public class CpsItemHolder{
        public View itemView;
        public TextView ruleNameView;
        public TextView newCustValueView;
        public TextView oldCustValueView;
        public CmsRuleEntity rule;

        public CpsItemHolder(View itemView) {
            if(itemView==null){
                return;
            }
            this.itemView=itemView;
            this.ruleNameView=itemView.findViewById(ResourceIds2.tv_rulename);
            this.newCustValueView=itemView.findViewById(ResourceIds2.tv_newcust);
            this.oldCustValueView=itemView.findViewById(ResourceIds2.tv_oldcust);
        }

        public void bind(CmsRuleEntity rule,View convertView,final int position,final ViewGroup parent){
            this.rule=rule;
            ruleNameView.setText(rule.ruleName);
            // A percent sign is placed after the number and any other sign before it; for example
            // value 5 with sign "%" shows "5%", while value 5 with sign "$" shows "$5".
            if(rule.sign.equals("%")){
                newCustValueView.setText(rule.newcustValue+rule.sign);
                oldCustValueView.setText(rule.oldcustValue+rule.sign);
            }else{
                newCustValueView.setText(rule.sign+rule.newcustValue);
                oldCustValueView.setText(rule.sign+rule.oldcustValue);
            }
        }
    }

    /**
     * Only replaces the reference and does not notify, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setDataList(List<CmsRuleEntity> dataList) {
        this.mDataList = dataList;
    }
}
