/*
 * Backs the channel grid of CommonShareAgentFragment. The fragment hands over a list of
 * CommonShareAppInfo through setAdapterData, and the grid then calls getCount, getItem and getView
 * to build one cell per channel. Each cell shows the channel title, an icon taken from a URL or a
 * local resource, and a tip overlay for disabled channels.
 */
package com.jalsalia.purchase.shareagent.ui.adapter;

import res.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

import app.image.FrescoHelper;

import java.util.ArrayList;

public class CommonShareAppListAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<CommonShareAppInfo> mApps;
    private LayoutInflater mLayoutInflater;
    public CommonShareAppListAdapter(Context cxt) {
        this.mContext = cxt;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }
    /**
     * A null list counts as empty, so the grid draws no cells until setAdapterData gets a list,
     * and getView is never asked for a position.
     */
    @Override
    public int getCount() {
        if (mApps == null) {
            return 0;
        } else {
            return mApps.size();
        }
    }

    @Override
    public CommonShareAppInfo getItem(int position) {
        if (mApps == null) {
            return null;
        } else {
            return mApps.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell still holds the previous item's state, so every view below is set on
        // each call. That includes setting the disable tip back to GONE for enabled items.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_share_app_list, null);
        }
        CommonShareAppInfo appInfo = getItem(position);
        View disableTipView = convertView.findViewById(R.id.disable_tip_view);
        disableTipView.setVisibility(appInfo.mEnable ? View.GONE : View.VISIBLE);
        VipImageView appIcon = convertView.findViewById(R.id.share_app_icon_imgview);
        // A non-empty mAppIcon URL wins over the local icon. Only when the URL is empty and
        // mLocalAppIcon is non-zero is the bundled drawable used.
        if (!TextUtils.isEmpty(appInfo.mAppIcon)){
            FrescoHelper.urlRequest(appInfo.mAppIcon).into(appIcon);
        } else if (appInfo.mLocalAppIcon != 0){
            appIcon.setImageResource(appInfo.mLocalAppIcon);
        }else
            FrescoHelper.urlRequest(appInfo.mAppIcon).into(appIcon);

        TextView appTitle = convertView.findViewById(R.id.share_app_title_text);
        appTitle.setText(appInfo.mAppTitle);
        return convertView;
    }

    /**
     * Stores the caller's list reference as is. The fragment calls this before setAdapter, so the
     * grid's first layout already sees the data.
     */
    public void setAdapterData(ArrayList<CommonShareAppInfo> appList){
        mApps = appList;
    }
}
