/*
 * Builds a home-header block from the first advert of a list: a banner image, a title and, when
 * that advert carries more than three goods, a horizontal strip of goods cards. The constructor
 * only stores the title and list. Nothing is inflated until refreshView runs initData and then
 * refreshTitle, in that order, so the title lookup finds the inflated root. Tapping the banner
 * reads the advert stored as the image's tag, builds a jump entity from it, opens the target page
 * and logs a click event. sendTrig logs an exposure event for the same ad code.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.SlideManyHalfViewFactory;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.AdvertExposeGoodsListItem;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.List;

import constants.PageNames;

import image.ImageLoader;

import com.synerel.sdk.logger.EventTracker;

public class HomeHeaderGroupGoodsView extends LinearLayout implements View.OnClickListener {

    /**
     * Built from the application context; the activity context is kept separately for page jumps
     * and for the goods cards.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    private Context mActivityContext;



    /**
     * Null until initData inflates the layout, and stays null when the advert list is null or
     * empty.
     */
    private View mRootViewGroup;

    private List<Advert> advertList;
    private String title;
    private CallBack callBack;
    /**
     * Read when the banner is tapped, not when it is bound, so setPositionId may be called before
     * or after refreshView.
     */
    private int positionId;

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public HomeHeaderGroupGoodsView(Context mActivityContext, String title, List<Advert> advertList) {
        super(mActivityContext);
        this.mActivityContext = mActivityContext;
        mContext = BaseApplication.getAppContext();
        mInflater = LayoutInflater.from(mContext);

        this.title = title;
        this.advertList = advertList;
    }

    /**
     * Shows the goods strip and its gradient background only when the first advert has more than
     * three goods. For example, four goods pass the check, and with the appended more marker five
     * items reach the factory. Otherwise both views are hidden. Needs mRootViewGroup to be
     * inflated already, so it is called only from initData.
     */
    private void initSlideProductHalf(Advert bannerData) {
        if(advertList == null || advertList.size() <=0){
            return;
        }
        Advert topic = advertList.get(0);
        HorizontalScrollView newerScrollView = (HorizontalScrollView) mRootViewGroup.findViewById(R.id.newer_goods_scroll);
        LinearLayout newerContainer = (LinearLayout) mRootViewGroup.findViewById(R.id.newer_goods_container);
        View newerView = mRootViewGroup.findViewById(R.id.gradient_bg_view);//新人好物 渐变
        if (topic != null && topic.exposeGoodsListItemList != null && topic.exposeGoodsListItemList.size() > 3) {
            newerScrollView.setVisibility(View.VISIBLE);
            newerView.setVisibility(View.VISIBLE);
            newerContainer.removeAllViews();
            AdvertExposeGoodsListItem more = new AdvertExposeGoodsListItem();
            more.isMore = true;//是否显示更多
            // The marker is appended to the advert's own list, so it becomes the last item handed
            // to the factory.
            topic.exposeGoodsListItemList.add(more);
            SlideManyHalfViewFactory.fillProductViews(mActivityContext, 0, 12, topic.exposeGoodsListItemList, newerContainer, bannerData);
        } else {
            newerScrollView.setVisibility(View.GONE);
            newerView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (advertList == null || advertList.size() <= 0) {
            return;
        }
        // Inflated without a parent, then added to this layout with full width and wrapped height.
        mRootViewGroup = mInflater.inflate(R.layout.header_group_goods, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mRootViewGroup, params);
        // Tags this view with the first advert's ad code so callers can tell the block apart by
        // its view.
        this.setTag(advertList.get(0).adCode);


        VipImageView imgView1 = (VipImageView) mRootViewGroup.findViewById(R.id.header_group_goods_img1);
        // The click listener reads this tag back to get the advert to jump to.
        imgView1.setTag(advertList.get(0));
        imgView1.setOnClickListener(imageClick);

        Advert bannerData = advertList.get(0);

        ImageLoader.load(bannerData.imgUrl)
                .into(imgView1);
        initSlideProductHalf(bannerData);

        // callBack is set by refreshView just before this runs, so callers must pass a non-null
        // callback whenever the list is non-empty.
        callBack.onAdvertReady(bannerData);
    }

    /**
     * Acts only on the banner image. It copies the advert's ad code, destination type and URL,
     * share flag and goods id into a jump entity, opens the page through MainJumpController, then
     * logs a click event keyed by ad code.
     */
    OnClickListener imageClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.header_group_goods_img1){
                Advert bean = (Advert)v.getTag();

                MainJumpEntity entity = new MainJumpEntity();
                entity.positionId = positionId;
                entity.adCode = bean.adCode;
                entity.destUrlType = bean.destUrlType;
                entity.destUrl = bean.destUrl;
                entity.isSupportShare = bean.isSupportShare;
                entity.productId = bean.goodsId;

                MainJumpController.pageJump(mActivityContext, entity);
                JsonObject json = new JsonObject();
                json.addProperty("ad_code",bean.adCode);
                EventLogger.logEvent(PageNames.EVENT_PREFIX+ "goods_promotion_click", json.toString());
            }
        }
    };

    public HomeHeaderGroupGoodsView(Context context) {
        super(context);
    }

    public HomeHeaderGroupGoodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_group_goods_img1:

                break;

            default:
                break;
        }
    }

    /**
     * Returns null when refreshView has not run yet or when the list was empty.
     */
    public View getRootViewGroup() {
        if(mRootViewGroup != null) {
            return mRootViewGroup;
        }

        return null;
    }

    /**
     * Sets the stored title and colours it with the first advert's fontColor when that is
     * non-empty, otherwise with the default colour resource. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, so fontColor must be a form it
     * accepts, such as #RRGGBB. Does nothing before the layout is inflated.
     */
    public void refreshTitle() {
        if(mRootViewGroup != null) {
            TextView titleView = (TextView)mRootViewGroup.findViewById(R.id.header_group_goods_title);
            if(titleView != null) {
                titleView.setText(title);
                if(advertList != null && advertList.size() > 0 && !TextUtils.isEmpty(advertList.get(0).fontColor)) {

                    titleView.setTextColor(Color.parseColor(advertList.get(0).fontColor));
                } else {
                    titleView.setTextColor(titleView.getResources().getColor(R.color.color_222222));
                }
            }
        }
    }

    /**
     * Entry point for binding: the callback is stored before initData so that initData can invoke
     * it.
     */
    public void refreshView(CallBack callBack){
        this.callBack = callBack;
        initData();
        refreshTitle();
    }

    /**
     * Logs an exposure event for the first advert's ad code; does nothing when the list is null or
     * empty.
     */
    public void sendTrig() {
        if(advertList != null && advertList.size() > 0) {
            JsonObject json = new JsonObject();
            json.addProperty("ad_code",advertList.get(0).adCode);
            EventTracker.track("goods_promotion",json);
        }
    }

    /**
     * Receives the first advert once its banner and goods strip have been bound.
     */
    public interface CallBack{
        void onAdvertReady(Advert bean);
    }

}
