/*
 * Feeds an Android ListView with rows held as WrapItemData: a header row that shows advert banners
 * and coupon rows that can be shared. getView reads each wrapper's itemType and data, passes them
 * to displayBanner or displayCoupon, and falls back to a blank View when the type or data doesn't
 * match. Banner taps go through clickImg, which asks the hosting BaseCommonActivity for login
 * before jumping to the advert's target and logging a click event. Coupon taps go through
 * shareCoupon, which fetches share info from the server before starting a share. The entranceInfo
 * given to setEntranceInfo is read when a tap happens and passed along on both paths.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.config.PermissionConfig;
import app.image.FrescoHelper;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.SuperCouponRspModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import share.ShareInfoV2Api;

import java.util.ArrayList;
import java.util.List;

public class SuperCouponListAdapter extends BaseAdapter {
    private Context mContext;

    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_COUPON = 2;
    /**
     * getItemViewType hands back each wrapper's itemType unchanged, so every itemType used must
     * stay below this count or the ListView's recycler can't index it.
     */
    public static final int ITEM_TYPE_COUNT = 10;// itemType最大数值
    /**
     * Created here and never reassigned, so it is never null; the null checks in getCount and
     * getItem never take their fallback.
     */
    private List<WrapItemData> itemDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Read when a banner or coupon is tapped, not when the row is bound, so calling
     * setEntranceInfo later still affects rows already on screen.
     */
    private String entranceInfo;

    /**
     * updateAllData runs before mContext is set; this works because it only touches the list. A
     * null list leaves the adapter empty.
     */
    public SuperCouponListAdapter(Context context, List<WrapItemData> itemDatas) {
        updateAllData(itemDatas);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return itemDatas != null ? itemDatas.size() : 0;
    }

    public List<WrapItemData> getDataList() {
        // Hands back the live backing list, so changes made through it show up in the adapter once
        // it is told the data changed.
        return itemDatas;
    }

    @Override
    public Object getItem(int position) {
        // Guards only the upper bound; a negative position still reaches get and throws.
        if (itemDatas != null && position < itemDatas.size()) {
            return itemDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        WrapItemData wrapItemData = itemDatas.get(position);
        int type;
        if (wrapItemData != null) {
            type = wrapItemData.itemType;
        } else {
            // A null wrapper reports -1, the value Android's AdapterView treats as a type to
            // ignore, so views for such rows are not recycled.
            type = -1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only reads position and does no bounds check, so callers must pass a position below
        // getCount.
        WrapItemData wrapItemData = itemDatas.get(position);
        // When the wrapper or its data is null, the recycled view is returned as given, or an
        // empty view when there is none.
        if (wrapItemData != null) {
            Object data = wrapItemData.data;
            if (data != null) {
                // A recycled convertView always comes from a row of the same view type, which is
                // why each display method can cast its tag to its own holder class.
                switch (type) {
                    case ITEM_TYPE_HEADER: {
                        // Only the ArrayList check is made; the cast to ArrayList of Advert is
                        // unchecked, and a wrong element type fails later, in
                        // AdvertItemHolder.updateView.
                        if (data instanceof ArrayList) {
                            ArrayList<Advert> advertList = (ArrayList<Advert>) data;
                            convertView = displayBanner(convertView, position, advertList);
                        } else {
                            convertView = displayDefaultView(convertView);
                        }
                        break;
                    }
                    case ITEM_TYPE_COUPON: {
                        if (data instanceof SuperCouponRspModel) {
                            SuperCouponRspModel model = (SuperCouponRspModel) data;
                            convertView = displayCoupon(convertView, position, model);
                        } else {
                            convertView = displayDefaultView(convertView);
                        }
                        break;
                    }
                    default: {
                        convertView = displayDefaultView(convertView);
                        break;
                    }
                }
            }
        }
        // When a display method already built a view this returns it unchanged; it only creates a
        // blank View when none was made.
        return displayDefaultView(convertView);
    }

    private View displayBanner(View convertView, int position, ArrayList<Advert> advertList) {
        BannerViewHolder bannerViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_super_coupon_list_item_home_1, null);
            bannerViewHolder = new BannerViewHolder(convertView);
            convertView.setTag(bannerViewHolder);
        } else {
            bannerViewHolder = (BannerViewHolder) convertView.getTag();
        }
        // An empty list leaves the recycled view as it was, so a reused header may still show its
        // last banner.
        if (advertList == null || advertList.isEmpty()) {
            return convertView;
        }

        // Two or more adverts use the looping carousel with the static image hidden. A single
        // advert hides the carousel and shows one static, clickable image.
        if (advertList.size() > 1) {
            bannerViewHolder.banner.setVisibility(View.VISIBLE);
            bannerViewHolder.banner.setCanLoop(true);
            bannerViewHolder.imageView.setVisibility(View.GONE);
            bannerViewHolder.banner.setPages(new BannerItemFactory(), advertList);
        } else {
            final Advert singleBannerEntity = advertList.get(0);
            bannerViewHolder.banner.setVisibility(View.GONE);
            bannerViewHolder.banner.setCanLoop(false);
            bannerViewHolder.imageView.setVisibility(View.VISIBLE);
            // The tap handler below uses the captured final entity, not this tag.
            bannerViewHolder.imageView.setTag(singleBannerEntity);
            FrescoHelper.urlRequest(ViewUtils.getHttpUrl(singleBannerEntity.imgUrl)).into(bannerViewHolder.imageView);
            bannerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickImg(v, singleBannerEntity);
                }
            });
        }
        return convertView;
    }

    private View displayCoupon(View convertView, int position, final SuperCouponRspModel rspModel) {
        CouponViewHolder couponViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_super_coupon_list_item_home_3, null);
            couponViewHolder = new CouponViewHolder();
            couponViewHolder.image = (VipImageView) convertView.findViewById(R.id.vip_coupon_item_image);
            couponViewHolder.container = convertView.findViewById(R.id.vip_coupon_item_container);
            couponViewHolder.nameText = (TextView) convertView.findViewById(R.id.vip_coupon_item_name);
            couponViewHolder.timeText = (TextView) convertView.findViewById(R.id.vip_coupon_item_time);
            convertView.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) convertView.getTag();
        }
        // The click listener is set again on every bind, so a recycled row always shares the model
        // it shows now, not one from an earlier position.
        if (rspModel != null) {
            FrescoHelper.urlRequest(rspModel.imageUrl).into(couponViewHolder.image);
            if (!TextUtils.isEmpty(rspModel.name)) {
                couponViewHolder.nameText.setText(rspModel.name);
                couponViewHolder.nameText.setVisibility(View.VISIBLE);
            } else {
                couponViewHolder.nameText.setVisibility(View.GONE);
            }
            // A time range is shown only when both timestamps are present; with just one of them
            // the line is hidden rather than left half-filled.
            if (!TextUtils.isEmpty(rspModel.startTime) && !TextUtils.isEmpty(rspModel.endTime)) {
                String start = DateUtils2.formatTimestamp(rspModel.startTime, "yyyy/MM/dd HH:mm:ss");
                String end = DateUtils2.formatTimestamp(rspModel.endTime, "yyyy/MM/dd HH:mm:ss");
                String text = start + " - " + end;
                couponViewHolder.timeText.setText(text);
                couponViewHolder.timeText.setVisibility(View.VISIBLE);
            } else {
                couponViewHolder.timeText.setVisibility(View.GONE);
            }
            couponViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareCoupon(rspModel);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the recycled view when there is one, so only a missing view costs a new empty View.
     */
    private View displayDefaultView(View convertView) {
        if (convertView == null) {
            convertView = new View(mContext);
        }
        return convertView;
    }

    private void clickImg(View v, final Advert advert) {
        if (advert != null) {
            ((BaseCommonActivity) mContext).requestLoginForCallback(new MainController.ILoginCallback() {
                @Override
                public void onLoginSucceed(Context context) {
                    // Built only after login succeeds, so the jump and the click log below don't
                    // happen for a user who never logs in.
                    MainJumpEntity entity = new MainJumpEntity();
                    entity.adCode = advert.adCode;
                    entity.destUrlType = advert.destUrlType;
                    entity.destUrl = advert.destUrl;
                    entity.isSupportShare = advert.isSupportShare;
                    entity.originid = "3";
                    entity.entranceInfo = SuperCouponListAdapter.this.entranceInfo;
                    // Runs after the fields above are copied, so it sees the entity with the
                    // advert's target already filled in.
                    AdJumpUtils.applyAdLoginFlag(entity, advert);
                    MainJumpController.pageJump(mContext, entity);

                    JsonObject json = new JsonObject();
                    json.addProperty("origin_id", "3");
                    json.addProperty("banner_name", advert.name);
                    EventTracker.logActivityWithParam("active_weixiangke_banner_click", json.toString());
                }
            },true);
        }
    }

    /**
     * clearData, addData and updateAllData only change the list; the caller must then call
     * notifyDataSetChanged so the ListView redraws.
     */
    public void clearData() {
        itemDatas.clear();
    }

    public void addData(List<WrapItemData> itemDatas) {
        if (itemDatas != null) {
            this.itemDatas.addAll(itemDatas);
        }
    }

    /**
     * Replaces the contents rather than the list object, so a list taken earlier from getDataList
     * stays the adapter's list.
     */
    public void updateAllData(List<WrapItemData> itemDatas) {
        if (itemDatas != null) {
            this.itemDatas.clear();
            this.itemDatas.addAll(itemDatas);
        }
    }

    /**
     * Built once per inflated header view and kept in its tag, so sizing, auto-turn and indicators
     * are set up once, not on each bind.
     */
    static class BannerViewHolder {
        private ConvenientBanner banner;
        private VipImageView imageView;

        public BannerViewHolder(View rootView) {
            initViews(rootView);
        }

        public void initViews(View rootView) {
            this.banner = rootView.findViewById(R.id.main_super_coupon_list_item_home_1_banner);
            this.imageView = (VipImageView) rootView.findViewById(R.id.main_super_coupon_list_item_home_1_img);
            int screenWidth = ScreenUtils.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.width = screenWidth;
            // banner keeps a 351:142 aspect ratio
            layoutParams.height = (int) (1.00f * screenWidth / 351.0f * 142.0f);
            banner.setLayoutParams(layoutParams);

            // The banner starts auto-turning pages every 3000 ms as soon as the holder is made,
            // even before setPages supplies any pages.
            this.banner.startTurning(3000);
            this.banner.setPageIndicator(new int[]{R.drawable.shape_circle_dot, R.drawable.shape_circle_select});
            this.banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * Passed to ConvenientBanner.setPages, which calls create to get a fresh AdvertItemHolder for
     * its pages.
     */
    public class BannerItemFactory implements CBViewHolderCreator {

        @Override
        public Object create() {
            return new AdvertItemHolder();
        }
    }

    /**
     * An inner class, not static, because it uses the adapter's mInflater and clickImg.
     */
    public class AdvertItemHolder implements Holder<Object> {
        VipImageView imageView;

        @Override
        public View createView(Context context) {
            // createView must run before updateView, because it is what sets imageView.
            View view = mInflater.inflate(R.layout.main_super_coupon_list_item_home_4, null);
            imageView = (VipImageView) view.findViewById(R.id.advert_image_id);
            return view;
        }

        @Override
        public void updateView(Context context, int position, Object data) {
            // Casts with no check, so every element of the list given to setPages must be an
            // Advert.
            bindAdvert(context, position, (Advert) data);
        }

        public void bindAdvert(Context context, int position, final Advert advert) {
            // The subscriber gets the decoded image's aspect ratio so the carousel page can fit
            // its height to the picture.
            FrescoHelper.urlRequest(advert.imgUrl).progressive().subscribe(new AspectRatioSubscriber(imageView)).fitAspect().into(imageView);
            imageView.setOnClickListener(v -> onAdvertClick(advert, v));
        }

        private void onAdvertClick(Advert advert, View v) {
            clickImg(v, advert);
        }
    }

    static class CouponViewHolder {
        public VipImageView image;
        public View container;
        public TextView nameText;
        public TextView timeText;
    }

    /**
     * Also returns early with no dialog when the context is null; otherwise every callback path
     * below dismisses the dialog it opens.
     */
    private void shareCoupon(final SuperCouponRspModel rspModel) {
        if (rspModel == null || mContext == null) {
            return;
        }

        ProgressDialogHelper.showDialog(mContext);

        ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = rspModel.adCode;
        param.landUrl = rspModel.destUrl;
        param.shareId = rspModel.id;
        // The same channel index is used for this lookup request and for the share itself below.
        param.shareType = PermissionConfig.channelTypes[8];
        param.entranceInfo = this.entranceInfo;
        // Each of the three callbacks calls super first and then dismisses the progress dialog
        // before showing a toast or starting the share.
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, new BaseApiCallback() {
            @Override
            public void onFailed(Object o, int what, String errMsg) {
                super.onFailed(o, what, errMsg);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(errMsg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus errStatus) {
                super.onNetWorkError(errStatus);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(errStatus.getMessage());
            }

            @Override
            public void onSuccess(Object o, int bizCode, String message) {
                super.onSuccess(o, bizCode, message);
                ProgressDialogHelper.dismissDialog();
                // When bizCode is 1 but the payload isn't a CommonShareVo, the dialog closes and
                // nothing else happens.
                if (bizCode == 1) {
                    if (o instanceof CommonShareVo) {
                        // 开始分享
                        ShareInfoV2Param shareParam = new ShareInfoV2Param();
                        shareParam.adCode = rspModel.adCode;
                        shareParam.shareId = rspModel.id;
                        shareParam.landUrl = rspModel.destUrl;
                        shareParam.shareType = PermissionConfig.channelTypes[8];
                        shareParam.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString();
                        shareParam.localOriginId = "50";
                        shareParam._isNeedHideCouponList = true;
                        shareParam.entranceInfo = SuperCouponListAdapter.this.entranceInfo;
                        CommonShareVo shareVo = (CommonShareVo) o;
                        // Casts mContext to Activity, which holds whenever the BaseCommonActivity
                        // cast in clickImg does.
                        ShareController.getInstance().startCommonShare((Activity) mContext, shareVo, shareParam);
                    }
                } else {
                    ToastUtils.showLongToast(message);
                }
            }
        });
    }

    /**
     * No notify is needed; the value is picked up on the next tap.
     */
    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }
}
