/*
 * Builds a horizontal strip of product tiles from an ad's goods list and adds them to a given
 * LinearLayout, sizing each tile from the screen width. A tile is either a regular product showing
 * price and commission, or a "more" tile showing a fixed drawable. Tapping a regular tile opens
 * the native goods detail page, asking for login first when the session is not logged in. Tapping
 * "more" jumps to the ad's own destination. Both click paths send a tracking event that carries
 * the ad code.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.session.Session;

import com.google.gson.JsonObject;
import com.synerel.sdk.statistics.LogSender;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.AdvertExposeGoodsListItem;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.DetailUtil;

import java.util.List;

import com.synerel.sdk.logger.EventTracker;

import com.synerel.sdk.statistics.config.CpConfig;

import image.ImageLoader;

public class SlideManyHalfViewFactory {

	/**
	 * Fills a jump entity with the product id (empty unless the target type is GOODS), the app
	 * detail URL, dest type 1 and a fixed origin id. It stores the detail config on the entity
	 * while passing it to the detail page, then tracks an event with the ad code and product id.
	 */
	private static void openGoodsDetail(Context context, AdvertExposeGoodsListItem goodsItem, String adCode) {
		MainJumpEntity entity = new MainJumpEntity();
		entity.productId = getGoodsId(goodsItem);
		entity.destUrl = goodsItem.detailUrlApp;
		entity.destUrlType = 1;
		entity.adCode = adCode;
		entity.originid = "31";

		DetailUtil.goToNativeDetail(entity, context, entity.confiGoodsEntity = DetailUtil.getDetailConfig(context));

		// 打点
		JsonObject json = new JsonObject();
		json.addProperty("ad_code", adCode);
		json.addProperty("product_id", entity.productId);
		EventTracker.track("goods_promotion_products", json);
	}

	/**
	 * Holds the tile's image, price and commission views, looked up once from the inflated item
	 * layout.
	 */
	static class ViewHolder {
		public VipImageView productImage;
		public TextView priceView;
		public TextView commissionView;

		public ViewHolder(View view) {
			productImage = (VipImageView) view.findViewById(R.id.product_p_img);
			priceView = (TextView) view.findViewById(R.id.price_textView);
			commissionView = (TextView) view.findViewById(R.id.commison_textView);
		}
	}
	
	/**
	 * 填充横向滑动的商品视图
	 * @param context
	 * @param itemLeftRigthPadding 左右边距
	 * @param itemRigthPadding 额外边距
	 * @param goodsList
	 * @param layout
	 * @param bigimg_advert
	 */
	public static void fillProductViews(final Context context, int itemLeftRigthPadding, int itemRigthPadding, List<AdvertExposeGoodsListItem> goodsList, LinearLayout layout,
			final Advert bigimg_advert) {
		if(goodsList == null || goodsList.size() <= 0)
		{
			return;
		}
		// 填充数据
		final int imgCount = goodsList.size();
		int leftRightPadding = ScreenUtils.dpToPx(itemLeftRigthPadding);	//左右边距
		int itemPadding = ScreenUtils.dpToPx(itemRigthPadding);
		int screenWidth = ScreenUtils.getScreenWidth();
		int rigthPadding = ScreenUtils.dpToPx(ScreenUtils.isLargeScreen ? 5f : 2.5f);	//item之间的间隔
		boolean horizontal = ScreenUtils.isLargeScreen;
		float width;
		// Each tile gets a gap margin on both sides. With more than four items the width is (W -
		// lr - 2*ip - 7*gap) * 2/7, so about three and a half tiles fit; e.g. W=1080, lr=ip=0,
		// gap=5 gives 1045*2/7 ≈ 298.57, cast to 298. With four or fewer it is an integer third:
		// (1080 - 30) / 3 = 350.
		if(imgCount > 4)
		{
			width = (screenWidth - leftRightPadding - itemPadding * 2 - rigthPadding * 7) * (2 / 7.0f);
		}else{
			// 整数除法
			width = (screenWidth - leftRightPadding - itemPadding * 2 - rigthPadding * 3 * 2) / 3;
		}
			
		for (int i = 0; i < imgCount; i++) {
			final AdvertExposeGoodsListItem goodsItem = goodsList.get(i);
			// Null entries are skipped, so fewer tiles than the list size may be added.
			if(goodsItem == null)
			{
				continue;
			}
			
			View view = LayoutInflater.from(context).inflate(R.layout.slide_half_product_item, null);
			final ViewHolder holder = new ViewHolder(view);
			//控制宽度 相对布局
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);  
			//高度为1:1
			holder.productImage.setAspectRatio(1);
	        linearParams.setMargins(rigthPadding, 0, rigthPadding, 0);
			// The click listener reads the item back from this tag, not from the loop variable.
			holder.productImage.setTag(goodsItem);
			//如果是更多商品的图片
			if(goodsItem.isMore)
			{
				Uri uri = Uri.parse("res://" + context.getPackageName() + "/"
					+ R.drawable.goods_more_pic);
				holder.productImage.setImageURI(uri);
				holder.productImage.setLayoutParams(linearParams);
				layout.addView(view);
			}
			else{
				//普通商品
				String price = context.getResources().getString(R.string.RMB_SIGN) + goodsItem.vipPrice;
				String commission = "赚" + context.getResources().getString(R.string.RMB_SIGN) + goodsItem.commission;
				holder.priceView.setText(price);
				holder.commissionView.setText(commission);
				ImageLoader.load(goodsItem.smallImage).into(holder.productImage);
				holder.productImage.setLayoutParams(linearParams);
				layout.addView(view);
			}
			
			holder.productImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {																
					if(v.getTag() instanceof AdvertExposeGoodsListItem)
					{
						final AdvertExposeGoodsListItem tab = (AdvertExposeGoodsListItem) v.getTag();
						if(!tab.isMore){
							// When not logged in, context is cast to BaseCommonActivity, and the
							// jump runs in the login callback with the context it supplies.
							if(Session.isLogin()) {
								jumpToGoodsDetail(context, tab, bigimg_advert.adCode);
							} else {
								((BaseCommonActivity) context).requestLoginForCallback(new MainController.ILoginCallback() {
									
									@Override
									public void onLoginSucceed(Context context) {
										jumpToGoodsDetail(context, tab, bigimg_advert.adCode);
										
									}
								}, true);
							}					
						}else
						{
							//跳转到列表
							MainJumpEntity entity = new MainJumpEntity();
							entity.adCode = bigimg_advert.adCode;
							entity.destUrlType = bigimg_advert.destUrlType;
							entity.destUrl = bigimg_advert.destUrl;
							entity.isSupportShare = bigimg_advert.isSupportShare;
							entity.productId = bigimg_advert.goodsId;
							//跳转
							MainJumpController.pageJump(context, entity);
							//打点
							final JsonObject json = new JsonObject();				
							json.addProperty("ad_code", bigimg_advert.adCode);
							String apiKey = CpConfig.event_prefix + "goods_promotion_more";
							LogSender.logEvent(apiKey, json.toString());
						}
					}
				}
			});
		}
	}	

	/**
	 * Returns targetId only when targetType equals GOODS, ignoring case. A null item or any other
	 * type gives an empty string.
	 */
	public static String getGoodsId(AdvertExposeGoodsListItem goodsItem) {

		if (goodsItem == null) {
			return "";
		}

		if ("GOODS".equalsIgnoreCase(goodsItem.targetType)) {
			return goodsItem.targetId;
		}

		return "";
	}
	static void jumpToGoodsDetail(Context context, AdvertExposeGoodsListItem tab, String adCode) {
		openGoodsDetail(context, tab, adCode);
	}

}
