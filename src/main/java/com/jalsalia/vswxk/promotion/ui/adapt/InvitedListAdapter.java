/*
 * Shows invited users in an adapter-based list: avatar, name, promotion status, order cost,
 * registration time and commission. getView reuses rows through an InvitedItemHolder kept in the
 * view tag and fills it from the entry at that position. It also stores the invited user id on the
 * row under positionTag. One shared click listener reads that id back and opens a web page for
 * that member. It does so only when the session is remembered and the context is an Activity.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeDetailEntity;

import app.image.FrescoHelper;

import java.util.List;

import app.res3.SessionUtils;

/**
 * <p/>
 * 列表的Adapter
 */
public class InvitedListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference from the constructor or from setData.
     */
    private List<InviteIncomeDetailEntity> dataList = null;
    // tag key under which the invited user id is stored on each item view
    private int positionTag=747804969;

    public InvitedListAdapter(Context context, List<InviteIncomeDetailEntity> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Requires a non-null list, and position must be below getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InviteIncomeDetailEntity item = dataList.get(position);
        InvitedItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.invited_list_item, null);
            holder = new InvitedItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvitedItemHolder) convertView.getTag();
        }
        // For a null entry the recycled row is returned without rebinding, keeping the values from
        // its previous binding.
        if (item != null) {
            FrescoHelper.urlRequest(item.wechatPicture).into(holder.avatarView);
            holder.nameView.setText(item.invitedUserName);
            holder.statusView.setText(item.promoteStatusName);
            // Status 0, 1 and 2 each pick a text colour and a rounded background drawable; any
            // other value leaves those from the recycled row's previous binding.
            switch (item.promoteStatus) {
                case 0:
                    holder.statusView.setTextColor(ContextCompat.getColor(holder.statusView.getContext(), ColorRes.invited_undone));
                    holder.statusView.setBackgroundResource(ResourceIds.bg_txt_corner_green);
                    break;
                case 1:
                    holder.statusView.setTextColor(ContextCompat.getColor(holder.statusView.getContext(), ColorRes.vip_red_FF0034));
                    holder.statusView.setBackgroundResource(ResourceIds.bg_txt_corner_pink);
                    break;
                case 2:
                    holder.statusView.setTextColor(ContextCompat.getColor(holder.statusView.getContext(), ColorRes.cancelled));
                    holder.statusView.setBackgroundResource(ResourceIds.bg_txt_corner_grey);
                    break;
            }
            // Each value is substituted through String.format into a string resource fetched from
            // the view's own context.
            holder.costView.setText(String.format(holder.costView.getContext().getString(StringRes.order_cost), item.orderCost));
            holder.registerTimeView.setText(String.format(holder.registerTimeView.getContext().getString(StringRes.registe_time), item.registerTime));
            holder.commissionView.setText(String.format(holder.commissionView.getContext().getString(StringRes.invite_detail_earning), item.commissionLevel1));
            // The id goes under a separate tag key because the default tag already holds the
            // holder.
            convertView.setTag(positionTag,item.invitedUserId);
            // The same listener instance serves every row; the row's own keyed tag tells it which
            // user was tapped.
            convertView.setOnClickListener(listener);
        }
        return convertView;
    }

    class InvitedItemHolder{
         VipImageView avatarView;
         TextView nameView;
         TextView statusView;
         TextView costView;
         TextView registerTimeView;
         TextView commissionView;
         ImageView iconView;

        InvitedItemHolder(View convertView){
            initViews(convertView);
        }

        private void initViews(View convertView) {
            avatarView= (VipImageView) convertView.findViewById(ResourceIds2.avatar);
            nameView= (TextView) convertView.findViewById(ResourceIds2.user_name);
            statusView= (TextView) convertView.findViewById(ResourceIds2.invite_status);
            costView= (TextView) convertView.findViewById(ResourceIds2.order_cost);
            registerTimeView= (TextView) convertView.findViewById(ResourceIds2.register_time);
            commissionView= (TextView) convertView.findViewById(ResourceIds2.commission);
            iconView= (ImageView) convertView.findViewById(ResourceIds2.invited_arrow_img);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless the session is remembered, the context can start an activity
            // and the stored id is non-empty.
            if(SessionUtils.isRemembered()) {
                if(mContext instanceof Activity) {
                    // The cast expects invitedUserId to have been stored as a String by getView.
                    String userId = (String) v.getTag(positionTag);

                    if(!TextUtils.isEmpty(userId)) {
                        String url = "https://app.example/team_member?userId=" + userId;
                        // Opens the member page in an H5 activity with an empty title, built from
                        // the Activity context.
                        new MainController.CordovaH5ActivityBuilder((Activity) mContext, url).setTitle("").startActivity();
                    }
                }
            }
        }
    };

    /**
     * Replaces the list and redraws; passing null shows an empty list because getCount treats null
     * as zero.
     */
    public void setData(List<InviteIncomeDetailEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
