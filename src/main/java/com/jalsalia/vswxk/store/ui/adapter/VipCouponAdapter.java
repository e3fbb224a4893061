/*
 * Fills a list of coupon rows, each showing a name, an optional collapsible description, a status
 * label, a date range and an image. setData replaces the backing list, sorts it in place by status
 * rank and refreshes the list, while getView reuses one CouponViewHolder per row view and rebinds
 * it to each position. The apply and spread buttons both require login first, then either use the
 * coupon's attached spread entity or request one from StoreController. The adapter's two API
 * callbacks finish these flows: one opens the coupon's apply page and the other starts a share.
 */
package com.jalsalia.vswxk.store.ui.adapter;

import app.res2.ColorRes;
import res.LayoutRes;
import app.res2.ResourceIds;
import app.res2.StringRes;
import res.ViewIds;

import image.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.store.model.entity.CouponEntity;
import com.jalsalia.vswxk.store.model.entity.CouponSpreadEntity;
import com.jalsalia.vswxk.store.ui.activity.VipApplyCouponActivity;

import com.jalsalia.vswxk.store.controller.StoreController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCouponAdapter extends BaseAdapter {

    /**
     * The hosting screen, used for login requests, coupon requests and starting shares.
     */
    private Activity activity;

    /**
     * Backing list; setData swaps it for the caller's list and sorts that list in place.
     */
    private List<CouponEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The context must be a VipApplyCouponActivity, or the cast throws ClassCastException; the
     * list passed here is shown in its given order, since only setData sorts.
     */
    public VipCouponAdapter(Context context, List<CouponEntity> datas) {
        mContext = context;
        activity = (VipApplyCouponActivity) context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * The row position doubles as the item id, so ids are not stable across sorting.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row view is inflated only when no recycled one is supplied; its holder is kept as the
     * view's tag and rebound on every call, so all per-row state must be reset in bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(LayoutRes.couponListItem, parent, false);
            CouponViewHolder tag = new CouponViewHolder(view, parent);
            view.setTag(tag);
        }
        CouponViewHolder holder = (CouponViewHolder) view.getTag();
        holder.bind(mDatas.get(position), view, position, parent);
        return view;
    }

    /**
     * Order matters: sorting must finish before notifyDataSetChanged so the list draws rows in
     * ranked order.
     */
    public void setData(List<CouponEntity> mDatas) {
        this.mDatas = mDatas;
        sort();
        notifyDataSetChanged();
    }

    /**
     * Null lists and lists of zero or one item are left unchanged.
     */
    private void sort() {
        if ((null == mDatas)
                || (mDatas.size() <= 1)) {
            return;
        }

        // Coupons with a higher sort code come first.
        Comparator<CouponEntity> com = new Comparator<CouponEntity>() {

            @Override
            public int compare(CouponEntity lhs, CouponEntity rhs) {
                int leftCode = getSortCode(lhs);
                int rightCode = getSortCode(rhs);

                // Subtracting left from right sorts descending; ranks stay between -1 and 6, so
                // the difference cannot overflow.
                return (rightCode - leftCode);
            }
        };

        Collections.sort(mDatas, com);
    }

    /**
     * Ranks by status, highest first: status 3 gets 6, then 2 gets 5, 1 gets 4, 0 gets 3, 4 gets 2
     * and 5 gets 1; a null entity or an unknown status gets -1 and sinks to the end. For example,
     * statuses [0, 3, 5] map to ranks 3, 6, 1 and are shown as 3, 0, 5.
     */
    private int getSortCode(CouponEntity entity) {
        if (entity == null) {
            return -1;
        }
        switch (entity.status) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 6;
            case 4:
                return 2;
            case 5:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Holds one row's views and the coupon it currently shows; the click listeners are wired once
     * here and read couponEntity at click time, so they act on whatever coupon the row was last
     * bound to.
     */
    public class CouponViewHolder {

        public View expandButton;
        public ImageView expandIcon;
        public ViewGroup detailLayout;
        public VipImageView image;
        public TextView nameText;
        public TextView descText;
        public TextView dateText;
        public TextView applyButton;
        public ViewGroup extraLayout;
        public TextView statusText;
        public TextView spreadButton;
        public TextView unavailableText;
        public View container;

        /**
         * Set by bind and read by every click listener and update method.
         */
        public CouponEntity couponEntity;
        public boolean expandable = true;

        public CouponViewHolder(View container, ViewGroup parent) {
            this.container = parent;
            image = (VipImageView) container.findViewById(ViewIds.couponImage);
            nameText = (TextView) container.findViewById(ViewIds.couponName);
            dateText = (TextView) container.findViewById(ViewIds.couponDate);
            applyButton = (TextView) container.findViewById(ViewIds.couponApply);
            expandButton = container.findViewById(ViewIds.couponExpand);
            expandIcon = (ImageView) container.findViewById(ViewIds.couponExpandIcon);
            detailLayout = (ViewGroup) container.findViewById(ViewIds.couponDetail);
            extraLayout = (ViewGroup) container.findViewById(ViewIds.couponExtra);
            descText = (TextView) container.findViewById(ViewIds.couponDescription);
            statusText = (TextView) container.findViewById(ViewIds.couponStatus);
            spreadButton = (TextView) container.findViewById(ViewIds.couponSpread);
            unavailableText = (TextView) container.findViewById(ViewIds.couponUnavailable);

            // Set once per holder, because the holder and its image view are reused for every row
            // bound to it.
            applyAspectRatio(image);

            // Records a tracking event with the coupon code, then asks for login; after login, a
            // coupon without a spread entity is requested from the server and handled by
            // receiveCallback, otherwise its apply page opens at once.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponEntity == null) {
                        return;
                    }

                    EventTracker tracker = new EventTracker("active_weixiangke_get_coupon");
                    EventTracker.start(tracker);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("coupon _id", couponEntity.couponCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventTracker.setExtraParams(tracker, obj.toString());
                    EventTracker.flush(tracker);

                    // The activity field is already known to be a VipApplyCouponActivity, which
                    // this cast treats as a BaseCommonActivity.
                    BaseCommonActivity baseActivity = (BaseCommonActivity) activity;
                    MainController.ILoginCallback callback = new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            CouponSpreadEntity entity = couponEntity.spreadEntity;
                            if (null == entity) {
                                StoreController.getInstance().requestSpreadCoupon(outerAdapter().activity,
                                        couponEntity, outerAdapter().receiveCallback);
                            } else {
                                outerAdapter().startCommonWebActivity(entity);
                            }
                        }
                    };

                    // The callback body runs only after a successful login.
                    baseActivity.requestLoginForCallback(callback);
                }
            });

            // Same login gate as the apply button, but the result goes to spreadCallback, which
            // starts a share instead of opening a page.
            spreadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponEntity == null) {
                        return;
                    }

                    BaseCommonActivity baseActivity = (BaseCommonActivity) outerAdapter().activity;
                    MainController.ILoginCallback callback = new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context context) {
                            CouponSpreadEntity entity = couponEntity.spreadEntity;
                            if (null == entity) {
                                StoreController.getInstance().requestSpreadCoupon(outerAdapter().activity,
                                        couponEntity, outerAdapter().spreadCallback);
                            } else {
                                // An attached spread entity is passed straight to the share path,
                                // skipping the network request.
                                outerAdapter().spreadCallback.onSuccess(entity);
                            }
                        }
                    };
                    baseActivity.requestLoginForCallback(callback);
                }
            });

            // Toggles the description panel; a GONE or INVISIBLE panel counts as collapsed and is
            // opened, any visible one is closed.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int visibility = detailLayout.getVisibility();

                    if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
                        setDetailExpanded(true);
                    } else {
                        setDetailExpanded(false);
                    }
                }
            });
        }

        private void applyAspectRatio(VipImageView image) {
            image.setAspectRatio(2.5714285f);
        }

        /**
         * Rebinds a recycled holder to one coupon: name, description panel, status, dates, then
         * image.
         */
        public void bind(Object obj, View container, int position, ViewGroup parent) {
            // A non-coupon object leaves the previously bound coupon in place, so the row is
            // redrawn with it.
            if (obj instanceof CouponEntity) {
                couponEntity = (CouponEntity) obj;
            }

            if (couponEntity == null) {
                return;
            }

            nameText.setText(couponEntity.couponName);

            // The expand button appears only when there is a description to show.
            if (AndroidUtils.isEmptyValue(couponEntity.description)) {
                detailLayout.setVisibility(View.GONE);
                expandButton.setVisibility(View.GONE);
            } else {
                descText.setText(couponEntity.description);
                detailLayout.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.VISIBLE);
            }

            // Always collapses the panel after the step above, so each bind starts collapsed even
            // when a description exists.
            setDetailExpanded(false);
            updateStatus();
            updateDateRange();

            // updateStatus must run before this block, because setAvailable sets the enabled flag
            // that picks the image alpha: full for statuses 0, 1 and 2, 0.45 for 3, 4 and 5.
            if (!AndroidUtils.isEmptyValue(couponEntity.imagePath)
                    && AndroidUtils.containsUrl(couponEntity.imagePath)) {
                // Without a usable URL the old drawable is cleared so a recycled row does not keep
                // another coupon's image.
                if (enabled) {
                    image.setAlpha(1f);
                } else {
                    image.setAlpha(0.45f);
                }
                ImageLoader.urlRequest(couponEntity.imagePath).into(image);
            } else {
                image.setImageDrawable(null);
            }
        }

        /**
         * Stores the flag later read by bind for the image alpha, greys the name through
         * setEnabled and shows the unavailable label when false.
         */
        public void setAvailable(boolean value) {
            enabled = value;
            nameText.setEnabled(value);
            if (value) {
                unavailableText.setVisibility(TextView.GONE);
            } else {
                unavailableText.setVisibility(TextView.VISIBLE);
            }
        }

        /**
         * Null-checked, so a layout without this view is tolerated.
         */
        public void setApplyButtonVisible(boolean value) {
            if (null == applyButton) {
                return;
            }

            if (value) {
                applyButton.setVisibility(View.VISIBLE);
            } else {
                applyButton.setVisibility(View.GONE);
            }
        }

        public void setExtraVisible(boolean value) {
            if (null == extraLayout) {
                return;
            }

            if (value) {
                extraLayout.setVisibility(View.VISIBLE);
            } else {
                extraLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the label text, label colour, availability and visibility of the extra panel and
         * apply button from the status.
         */
        public void updateStatus() {
            if (null == couponEntity) {
                return;
            }

            // Only status 2 shows the extra panel and apply button; statuses 3, 4 and 5 mark the
            // row unavailable. Any other status changes nothing, so the views keep whatever the
            // previous bind left.
            switch (couponEntity.status) {
                case 0:
                    statusText.setText(mContext.getString(StringRes.couponStatusReady));
                    statusText.setBackgroundColor(mContext.getResources().getColor(ColorRes.couponStatusDefault));
                    setAvailable(true);
                    setExtraVisible(false);
                    setApplyButtonVisible(false);
                    expandable = true;
                    break;
                case 1:
                    statusText.setText(mContext.getString(StringRes.couponStatusAvailable));
                    statusText.setBackgroundColor(mContext.getResources().getColor(ColorRes.couponStatusDefault));
                    setAvailable(true);
                    setExtraVisible(false);
                    setApplyButtonVisible(false);
                    expandable = false;
                    break;
                case 2:
                    statusText.setText(mContext.getString(StringRes.couponStatusApplied));
                    statusText.setBackgroundColor(mContext.getResources().getColor(ColorRes.couponStatusApplied));
                    setAvailable(true);
                    setExtraVisible(true);
                    setApplyButtonVisible(true);
                    expandable = false;
                    break;
                case 3:
                    statusText.setText(mContext.getString(StringRes.couponStatusInvalid));
                    statusText.setBackgroundColor(mContext.getResources().getColor(ColorRes.couponStatusInvalid));
                    setAvailable(false);
                    setExtraVisible(false);
                    setApplyButtonVisible(false);
                    expandable = false;
                    break;
                case 4:
                    statusText.setText(mContext.getString(StringRes.couponStatusHistory));
                    statusText.setBackgroundColor(mContext.getResources().getColor(ColorRes.couponStatusClosed));
                    setAvailable(false);
                    setExtraVisible(false);
                    setApplyButtonVisible(false);
                    expandable = false;
                    break;
                case 5:
                    statusText.setText(mContext.getString(StringRes.couponStatusExpired));
                    statusText.setBackgroundColor(mContext.getResources().getColor(ColorRes.couponStatusClosed));
                    setAvailable(false);
                    setExtraVisible(false);
                    setApplyButtonVisible(false);
                    expandable = false;
                    break;
            }
        }

        /**
         * Shows the coupon's start and end dates through a formatted string resource.
         */
        public void updateDateRange() {
            if (null == couponEntity) {
                return;
            }

            // Cleared first so each early return below leaves the row blank rather than showing
            // the previous coupon's dates.
            dateText.setText("");

            // Both timestamps must be positive; a zero or negative value on either side hides the
            // range.
            if (couponEntity.startDate <= 0 || couponEntity.endDate <= 0) {
                return;
            }

            String startDate = DateUtils2.formatSlashDate(couponEntity.startDate);
            String endDate = DateUtils2.formatSlashDate(couponEntity.endDate);

            if ((startDate == null) || (endDate == null)) {
                return;
            }

            // The resource format receives the start date first and the end date second.
            String text = mContext.getResources().getString(StringRes.couponDateRange);
            dateText.setText(String.format(text, startDate, endDate));
        }

        /**
         * Sets the panel visibility and the matching expand-icon background together so they stay
         * in step.
         */
        public void setDetailExpanded(boolean expanded) {
            if (expanded) {
                detailLayout.setVisibility(View.VISIBLE);
                expandIcon.setBackgroundResource(ResourceIds.couponDetailExpanded);
            } else {
                detailLayout.setVisibility(View.GONE);
                expandIcon.setBackgroundResource(ResourceIds.couponDetailCollapsed);
            }
        }

        /**
         * Written only by setAvailable and read by bind; it starts true for a new holder.
         */
        public boolean enabled = true;

        /**
         * Returns the enclosing adapter so the listeners can reach its activity, callbacks and
         * helper methods.
         */
        final VipCouponAdapter outerAdapter() {
            return VipCouponAdapter.this;
        }
    }

    /**
     * Opens the apply page in a web activity titled from a string resource; nothing happens for a
     * null entity, an empty URL or text that does not contain a URL.
     */
    private void startCommonWebActivity(CouponSpreadEntity entity) {
        if (null == entity) {
            return;
        }

        String url = entity.applyUrl;
        if (!AndroidUtils.isEmptyValue(url) && AndroidUtils.containsUrl(url)) {
            String title = mContext.getString(StringRes.couponApplyTitle);
            new MainController.CordovaH5ActivityBuilder(mContext, url)
                    .setTitle(title).startActivity();
        }
    }


    /**
     * Completes the spread button flow; the response is cast to CouponSpreadEntity, so any other
     * response type throws ClassCastException.
     */
    VipAPICallback spreadCallback = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object response) {
            super.onSuccess(response);

            // Copies the coupon code, title, share text and image URL into a share entity, while
            // the share URL is passed to startShare separately.
            CouponSpreadEntity couponSpreadEntity = (CouponSpreadEntity) response;
            BaseSpreadEntity entity = new BaseSpreadEntity();
            entity.shareType = 3;
            entity.schemeCode = couponSpreadEntity.couponCode;
            entity.shareTitle = couponSpreadEntity.title;
            entity.description = couponSpreadEntity.shareDoc;
            entity.shareImgUrl = couponSpreadEntity.shareImgUrl;

            // Passed as given to MainController.startShare together with the activity.
            int callbackCode = 255;
            MainController.startShare(activity, entity, couponSpreadEntity.shareUrl, callbackCode);
        }
    };

    /**
     * Completes the apply button flow when the coupon had no spread entity, opening the apply page
     * from the server response.
     */
    VipAPICallback receiveCallback = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus error) {
            super.onNetWorkError(error);
        }

        @Override
        public void onSuccess(Object response) {
            super.onSuccess(response);

            // A null response is allowed here, because startCommonWebActivity returns early for
            // null.
            CouponSpreadEntity entity = (CouponSpreadEntity) response;
            startCommonWebActivity(entity);
        }
    };
}
