/*
 * Builds a home-screen block with a background image and two tappable advert images, all taken
 * from the first row of an advert group. The constructor inflates the layout first and then binds
 * the data, so views exist before images and listeners are set. Tapping an image opens that
 * advert's destination and then logs a click event. The no-argument sendTrig logs an exposure
 * event for both adverts.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.List;

import image.ImageLoader;

import com.synerel.sdk.logger.EventTracker;

/** 新人任务 */
public class HomeNoviceTaskLayoutView implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private View mRootViewGroup;
    private VipImageView mBg;
    private VipImageView image1;
    private VipImageView image2;
    /**
     * Kept apart from mContext: navigation uses this caller context, while inflation uses the
     * application context.
     */
    private Context mActivityContext;

    private AdPositionData.AdvertGroup advertGroup;
    private int positionId;
    private List<Advert> advertList;


    public HomeNoviceTaskLayoutView(Context context, AdPositionData.AdvertGroup advertGroup, int positionId) {
        this.mActivityContext = context;
        this.mContext = BaseApplication.getAppContext();
        this.mInflater = LayoutInflater.from(mContext);

        this.advertGroup = advertGroup;
        this.positionId = positionId;
        // Must run before initData, which writes into the views found here.
        initView();
        initData();
    }

    private void initData() {
        if(advertGroup != null) {
            List<AdPositionData.AdGroupRow> rows = advertGroup.adGroupRowList;
            if(rows != null && !rows.isEmpty()) {
                AdPositionData.AdGroupRow rowItem = rows.get(0);
                // Kept in a field so sendTrig() can reuse it; only the first row is read.
                advertList = rowItem.advertList;
                // With fewer than two adverts nothing is loaded, no listener is set and the root
                // is not tagged; adverts after the second are ignored.
                if(advertList != null && advertList.size() >= 2) {
                    // 背景图
                    ImageLoader.load(advertGroup.backgroundImgUrl)
                            .into(mBg);
                    // The tag carries the advert to imageClick, which reads it back on tap.
                    image1.setTag(advertList.get(0));
                    image1.setOnClickListener(imageClick);
                    ImageLoader.load(advertList.get(0).imgUrl)
                            .into(image1);

                    image2.setTag(advertList.get(1));
                    image2.setOnClickListener(imageClick);
                    ImageLoader.load(advertList.get(1).imgUrl)
                            .into(image2);
                    setTag();
                }
            }
        }
    }

    private void initView() {
        // Inflated with no parent; the caller attaches it through getRootViewGroup.
        mRootViewGroup = mInflater.inflate(R.layout.home_novice_task_view, null);
        mBg = (VipImageView) mRootViewGroup.findViewById(R.id.novice_task_bgimg); // 背景图

        image1 = (VipImageView) mRootViewGroup.findViewById(R.id.img1);

        image2 = (VipImageView) mRootViewGroup.findViewById(R.id.img2);
    }

    public View getRootViewGroup() {
        return mRootViewGroup != null ? mRootViewGroup : null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cast relies on the Advert tag set in initData; the advert's goodsId is passed on as
            // productId.
            Advert item = (Advert) v.getTag();
            MainJumpEntity entity = new MainJumpEntity();
            entity.positionId = positionId;
            entity.adCode = item.adCode;
            entity.destUrlType = item.destUrlType;
            entity.destUrl = item.destUrl;
            entity.isSupportShare = item.isSupportShare;
            entity.productId = item.goodsId;
            MainJumpController.pageJump(mActivityContext, entity);
            // 发送跟踪
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("task_id", item.id);
            EventTracker.track("novice_area_click", jsonObject);
        }
    };

    /**
     * Logs the exposure event, distinct from the click event; a null advert is skipped.
     */
    public void sendTrig(Advert advert) {
        if(advert != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("task_id", advert.id);
            EventTracker.track("novice_area", jsonObject);
        }
    }

    /** 设置新人任务标签 */
    public void setTag() {
        // Sets the plain tag and a keyed tag that stores this object, so code holding only the
        // root view can reach it.
        mRootViewGroup.setTag("OPERATE_NOVICE_KEY");
        mRootViewGroup.setTag(R.id.tag_home_novice, this);
    }

    public void sendTrig() {
        // Same two-advert condition as initData, so exposure is only logged when the images were
        // bound.
        if(advertList != null && advertList.size() >= 2) {
            sendTrig(advertList.get(0));
            sendTrig(advertList.get(1));
        }
    }
}
