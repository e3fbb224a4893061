/*
 * Adapter for ShareAgentFragment's grid of share targets. The fragment passes the ShareAppInfo
 * list once through setAdapterData, and the grid pulls cells through getView, each showing a
 * resource icon and a title.
 */
package com.jalsalia.purchase.shareagent.ui.adapter;

import res.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.purchase.shareagent.model.ShareAppInfo;

import java.util.ArrayList;

public class ShareAppListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ShareAppInfo> mApps;
    private LayoutInflater mLayoutInflater;
	public ShareAppListAdapter(Context cxt) {
		this.mContext = cxt;
        mLayoutInflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {
		// With no list set the count is 0, so the grid never requests a view.
		if (mApps == null) {
			return 0;
		} else {
			return mApps.size();
		}
	}

	@Override
	public ShareAppInfo getItem(int position) {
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
	
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vendor_share_app_list, null);
		}
		ShareAppInfo appInfo = getItem(position);

		ImageView appIconImgView = (ImageView) convertView.findViewById(R.id.share_app_icon_imgview);
		TextView appTitleTextView = (TextView) convertView.findViewById(R.id.share_app_title_text);
		// Here mAppIcon is a drawable resource id. setEnabled(false) only marks the icon view:
		// item clicks still reach the fragment, which checks mEnable itself.
		appIconImgView.setImageResource(appInfo.mAppIcon);
		appIconImgView.setEnabled(appInfo.mEnable);
		appTitleTextView.setText(appInfo.mAppTitle);

		ImageView imgView = (ImageView) convertView.findViewById(R.id.share_app_icon_imgview);
		imgView.setImageResource(appInfo.mAppIcon);

		return convertView;
	}
	
	public void setAdapterData(ArrayList<ShareAppInfo> appList){
		mApps = appList;
	}

}
