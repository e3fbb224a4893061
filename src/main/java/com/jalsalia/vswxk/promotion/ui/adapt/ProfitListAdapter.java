/*
 * Lists invite income details, one row per InviteIncomeDetailEntity, showing the invited user's
 * name with an optional bracketed B2C name, the income after a currency sign, and a status name.
 * Rows are recycled through a ProfitViewHolder kept in each view's tag, and a holder is built only
 * when profit_list_item is inflated. Data arrives only through setData, so the adapter reports
 * zero rows until then. getItem and getItemId return null and 0 for every position instead of
 * looking anything up.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeDetailEntity;

import java.util.List;

public class ProfitListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until setData is called, and getCount turns that into zero rows.
     */
    private List<InviteIncomeDetailEntity> dataList = null;

    public ProfitListAdapter(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if(dataList != null){
            return dataList.size();
        }
        else{
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitViewHolder holder;
        InviteIncomeDetailEntity model = dataList.get(position);
        if(null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.profit_list_item, null);
            holder = new ProfitViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ProfitViewHolder)convertView.getTag();
        }
        if(model != null){
            // Empty parts become empty strings, so a name "A" with B2C name "B" shows "A(B)", and
            // an empty name with "B" shows "(B)".
            String user = TextUtils.isEmpty(model.invitedUserName) ? "" : model.invitedUserName;
            String b2cName = TextUtils.isEmpty(model.invitedUserB2CName) ? "" : ("(" + model.invitedUserB2CName + ")");

            holder.userView.setText(user + b2cName);
            // An empty income shows the literal "¥0"; otherwise the RMB_SIGN resource is put in
            // front of the value, so "12" shows as that sign followed by 12.
            String income = TextUtils.isEmpty(model.inviteIncome)? "¥0" : mContext.getResources().getString(R.string.RMB_SIGN) + model.inviteIncome;
            SpannableStringBuilder shopPriceTxt = new SpannableStringBuilder(income);
            // A missing status becomes empty text, so a recycled row does not keep the previous
            // item's status.
            SpannableStringBuilder statusTxt = new SpannableStringBuilder(TextUtils.isEmpty(model.promoteStatusName) ? "" : model.promoteStatusName);

            holder.moneyView.setText(shopPriceTxt);
            holder.statusView.setText(statusTxt);

        }
        return convertView;
    }


    public void setData(List<InviteIncomeDetailEntity> dataList){
        // Replacing the list and notifying lets getCount and getView read the new rows on the next
        // redraw.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }


    class ProfitViewHolder {
        TextView userView;
        TextView statusView;
        TextView moneyView;

        public ProfitViewHolder(View convertView){
            userView = (TextView)convertView.findViewById(R.id.profit_list_item_user);
            statusView = (TextView)convertView.findViewById(R.id.profit_list_item_status);
            moneyView = (TextView)convertView.findViewById(R.id.profit_list_item_money);
        }

    }
}
