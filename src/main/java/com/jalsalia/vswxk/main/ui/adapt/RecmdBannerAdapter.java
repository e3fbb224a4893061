/*
 * Feeds banner pages to a ViewPager, one inflated image page per banner entry. Each page stores
 * its position as its tag. A tap goes through the host activity's login callback and then opens
 * either a spread web page or a common web page, depending on the banner type. The adapter keeps
 * its own copy of the entries, and setData replaces them and makes every page rebuild.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.BannerEntity;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.CommonWebActivity;
import com.jalsalia.vswxk.promotion.controller.SpreadController;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;

import java.util.ArrayList;
import java.util.List;

public class RecmdBannerAdapter extends PagerAdapter {
	private List<BannerEntity> bannerList = new ArrayList<BannerEntity>();
	private Context mContext;

	/**
	 * The given list must not be null. Its entries are copied, so later changes to that list do
	 * not show until setData is called.
	 */
	public RecmdBannerAdapter(Context context, List<BannerEntity> data) {
		mContext = context;
		bannerList.clear();
		bannerList.addAll(data);
	}
	
	public void setData(List<BannerEntity> data){
		bannerList.clear();
		bannerList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.recmd_banner_item_layout, null);
		SimpleDraweeView imageView = (SimpleDraweeView)v.findViewById(R.id.sdv_img_banner);
		BannerEntity bannerEntity = bannerList.get(position);
		String imgUrl = bannerEntity.imageUrl;
		container.addView(v);
		FrescoUtil.loadImageProgressive(imageView, imgUrl, null, false);

		v.setTag(position);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The index is read from the tag at tap time, and the banner is looked up only
				// after login succeeds.
				final int index = (int) v.getTag();

				((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
					@Override
					public void onLoginSucceed(Context context) {
						BannerEntity bannerEntity = bannerList.get(index);
						// Type 1 opens the spread page with origin id 3, or shows an error toast
						// when no spread entity is attached. Type 2 opens CommonWebActivity with
						// the link and name under key_webinfoentity. Other types do nothing.
						if (bannerEntity.type == 1) {
							if (bannerEntity != null && bannerEntity.spreadEntity != null) {
								CommonSpreadEntity entity = bannerEntity.spreadEntity;
								entity.originid = "3";
								SpreadController.startWebSpreadActivity(mContext, new BaseWebInfoEntity(entity.name, entity.cpsUrl, entity.scheme, entity));
							} else {
								ToastUtils.showToastResId(R.string.toast_banner_link_err);
							}
						} else if (bannerEntity.type == 2) {
							Intent aboutIntent = new Intent(mContext, CommonWebActivity.class);
							final String url = bannerEntity.linkUrl;
							CommonWebInfoEntity entity = new CommonWebInfoEntity();
							entity.linkUrl = url;
							entity.title = bannerEntity.name;
							aboutIntent.putExtra("key_webinfoentity", entity);
							mContext.startActivity(aboutIntent);
						}
					}
				}, true);
			}
		});
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 重写该方法使notifyDataSetChanged()方法有效
	@Override
	public int getItemPosition(Object object) {
		// Every page is then destroyed and rebuilt on each data change, not only the pages whose
		// content moved.
		return POSITION_NONE;
	}

}
