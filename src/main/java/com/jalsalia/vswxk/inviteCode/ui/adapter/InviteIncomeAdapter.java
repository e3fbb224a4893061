/*
 * List adapter for income rows, one per period type, shown as current month, previous month and
 * cumulative. setData takes the server rows, fills any missing period with an empty entry and
 * sorts by type so the rows appear in that order; showDefaultData fills three zero rows instead.
 * Each row formats its amounts with a shrunken first character and last three characters, and the
 * underlined action link starts the invite flow through InviteApiService. Neither data method
 * notifies the list view itself.
 */
package com.jalsalia.vswxk.inviteCode.ui.adapter;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.inviteCode.model.entity.InviteIncomeEntity;
import com.jalsalia.vswxk.store.ui.activity.VipNewInviteCodeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import remote.InviteApiService;

public class InviteIncomeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InviteIncomeEntity> list ;
    private Resources res;

    public InviteIncomeAdapter(Context context){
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
        InviteIncomeEntity entity = list.get(i);
        ViewHolder holder ;
        View v ;
        // Recycled rows reuse the holder stored in the tag; only new rows inflate the layout and
        // look up the views.
        if(view == null){
            holder = new ViewHolder();
            v = inflater.inflate(ResourceIds3.itemInviteIncome,null);
            holder.title = (TextView)v.findViewById(ResourceIds2.incomeTitle);
            holder.inviteIncomeView = (TextView)v.findViewById(ResourceIds2.inviteIncome);
            holder.teamIncomeView = (TextView)v.findViewById(ResourceIds2.teamIncome);
            holder.registIncomeView = (TextView)v.findViewById(ResourceIds2.registIncome);
            holder.actionView = (TextView)v.findViewById(ResourceIds2.incomeAction);
            holder.hintView = (TextView)v.findViewById(ResourceIds2.incomeHint);
            // Underlines the action text and smooths the underline with antialiasing; this is set
            // once because recycled rows keep these flags.
            holder.actionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.actionView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.actionView.getPaint().setAntiAlias(true);
            v.setTag(holder);
        }else {
            v = view;
            holder = (ViewHolder)v.getTag();
        }

        holder.bind(entity);
        return v;
    }

    /**
     * Expects a non-null list, since checkData copies it with addAll. The clear only empties the
     * adapter's previous list, and after checkData the field points at a new copy, so the caller's
     * list is never cleared or reordered.
     */
    public void setData(List<InviteIncomeEntity> data){
        list.clear();
        list = data;
        checkData();
        sort(list);
    }

    /**
     * Empties the current list in place and adds three blank entries for types 1, 2 and 3, already
     * in sorted order, so every amount shows as 0 formatted.
     */
    public void showDefaultData(){
        list.clear();
        for(int i =1;i<=3;i++){
            InviteIncomeEntity entity = new InviteIncomeEntity();
            if(i==1){
                entity.dataType = InviteIncomeEntity.DataType.DATATYPE_CURRENT_MONTH;
            }else if(i==2){
                entity.dataType = InviteIncomeEntity.DataType.DATATYPE_ABOVE_MONTH;
            }else if(i==3){
                entity.dataType = InviteIncomeEntity.DataType.DATATYPE_SUM_MONTHS;
            }
            list.add(entity);
        }
    }

    /**
     * 补齐缺少的数据类型
     */
    public void checkData(){

        // Works on a copy and notes which of the three types occur; unknown types and duplicates
        // are kept as they are. For input holding only type 3, entries for 1 and 2 are appended,
        // giving [3, 1, 2], which sort then turns into [1, 2, 3].
        List<InviteIncomeEntity> clone = new ArrayList<>();
        clone.addAll(list);
        boolean currentMonth = false;
        boolean aboveMonth = false;
        boolean sumMonths = false;
        for(InviteIncomeEntity entity:clone){
            switch (entity.dataType){
                case InviteIncomeEntity.DataType.DATATYPE_CURRENT_MONTH:
                    currentMonth = true;
                    break;
                case InviteIncomeEntity.DataType.DATATYPE_ABOVE_MONTH:
                    aboveMonth = true;
                    break;
                case InviteIncomeEntity.DataType.DATATYPE_SUM_MONTHS:
                    sumMonths = true;
                    break;
            }
        }
        if(!currentMonth){
            InviteIncomeEntity entity = new InviteIncomeEntity();
            entity.dataType = InviteIncomeEntity.DataType.DATATYPE_CURRENT_MONTH;
            clone.add(entity);
        }
        if(!aboveMonth){
            InviteIncomeEntity entity = new InviteIncomeEntity();
            entity.dataType = InviteIncomeEntity.DataType.DATATYPE_ABOVE_MONTH;
            clone.add(entity);
        }
        if(!sumMonths){
            InviteIncomeEntity entity = new InviteIncomeEntity();
            entity.dataType = InviteIncomeEntity.DataType.DATATYPE_SUM_MONTHS;
            clone.add(entity);
        }
        list = clone;
    }

    /**
     * 排序
     * @param list
     */
    public void sort(List<InviteIncomeEntity> list) {
        // Sorts the given list in place; lists of zero or one element need no work.
        if(list ==null||list.size()==0||list.size()==1){
            return;
        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                InviteIncomeEntity ii1 = (InviteIncomeEntity) o1;
                InviteIncomeEntity ii2 = (InviteIncomeEntity) o2;
                return compareDataType(ii1,ii2);
            }

            private int compareDataType(InviteIncomeEntity o1, InviteIncomeEntity o2) {
                if(o1==null||o2==null){
                    return 0;
                }
                if(Double.isNaN(o1.dataType)||Double.isNaN(o1.dataType)){
                    return 0;
                }
                // Sorts ascending by type; with codes 1 to 3 the difference cannot overflow.
                // Comparing type 3 with type 1 gives 2, so the cumulative row goes after the
                // current month.
                return o1.dataType-o2.dataType;
            }
        });
    }

    public class ViewHolder{
        public TextView title;
        public TextView inviteIncomeView;
        public TextView teamIncomeView;
        public TextView registIncomeView;
        public TextView hintView ;
        public TextView actionView;

        /**
         * Sets the title and hint per period: the current month hint gets an extra suffix, and the
         * other two share the plain hint. A type outside 1 to 3 leaves the title empty and the
         * hint as the recycled row had it.
         */
        public void bind(InviteIncomeEntity entity){
            if(entity == null){
                return;
            }
            String text = "";
            switch (entity.dataType){
                case InviteIncomeEntity.DataType.DATATYPE_ABOVE_MONTH: {
                    text = res.getString(StringRes.lastMonthLabel);
                    hintView.setText(res.getString(StringRes.incomeHint));
                }
                break;
                case InviteIncomeEntity.DataType.DATATYPE_CURRENT_MONTH: {
                    text = res.getString(StringRes.currentMonthLabel);
                    hintView.setText(res.getString(StringRes.incomeHint) + res.getString(StringRes.currentMonthHintSuffix));
                }
                break;
                case InviteIncomeEntity.DataType.DATATYPE_SUM_MONTHS: {
                    text = res.getString(StringRes.totalLabel);
                    hintView.setText(res.getString(StringRes.incomeHint));
                }
                break;
            }
            title.setText(text);
            inviteIncomeView.setText(formatIncome(entity.inviteIncome));
            teamIncomeView.setText(formatIncome(entity.teamIncome));
            registIncomeView.setText(formatIncome(entity.registIncome));
            // Every row shares the same listener; it acts only on clicks whose view id is the
            // action link.
            actionView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 首字符和末三位缩小显示
     */
    private CharSequence formatIncome(double income){
        // NaN shows as empty text instead of a formatted number.
        if(Double.isNaN(income)){
            return "";
        }
        String text = String.format(context.getString(StringRes.incomeFormat),income);
        int i = text.length();
        SpannableString ss = new SpannableString(text);
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.7f);
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.0f);
        // The spans shrink the first character and the last three to 70% while the middle keeps
        // full size; for a seven-character text, index 0 and indexes 4 to 6 are shrunk. The ranges
        // are valid only when the text has at least four characters.
        ss.setSpan(sizeSpan1,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(sizeSpan2,1,i-3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.7f),i-3,i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == ResourceIds2.incomeAction){
                // The cast requires the adapter to have been built with a VipNewInviteCodeActivity
                // as its context; any other context throws ClassCastException here.
                VipNewInviteCodeActivity activity = (VipNewInviteCodeActivity)context;
                InviteApiService.getInstance().startInvite(activity);
            }
        }
    };
}
