/*
 * Builds a one-, two- or three-image advert layout from an advert list, loads each image and turns
 * taps into page jumps with tracking. The constructor stores the list and position id, then
 * initData picks the layout by list size. The result is fetched through getRootViewGroup and is
 * not added to this LinearLayout itself. Inflation and dp conversion use the application context,
 * while jumps use the activity context. Each image carries its Advert as a tag, which the shared
 * imageClick listener reads back.
 */
package com.jalsalia.vswxk.main.ui.view.dynamiclayout;

import res.Ids;
import res.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.image.FrescoHelper;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;

import java.util.List;

public class DynamicLayoutView extends LinearLayout implements View.OnClickListener {
    private View mRootViewGroup;
    private LayoutInflater mInflater;
    private Context mContext, mActivityContext;

    /**
     * These values match the list sizes handled in initData and serve as its case labels.
     */
    public final int LAYOUT_ONE = 1;
    public final int LAYOUT_TWO = 2;
    public final int LAYOUT_THREE = 3;

    private List<Advert> advertList;
    private int positionId;

    /**
     * Fields are assigned before initData because it reads the inflater, list and position id.
     */
    public DynamicLayoutView(Context activityContext, List<Advert> advertList, int positionId) {
        super(activityContext);
        mActivityContext = activityContext;
        mContext = BaseApplication.getAppContext();
        mInflater = LayoutInflater.from(mContext);
        this.advertList = advertList;
        this.positionId = positionId;
        initData();
    }

    private void initData() {

        // A null or empty list leaves the root null.
        if (advertList == null || advertList.size() <= 0) {
            return;
        }

        VipImageView image1 = null, image2 = null, image3 = null;

        // Sizes outside 1 to 3, such as 4, match no case. No layout is inflated, every image stays
        // null and the root stays null.
        switch (advertList.size()) {

            case LAYOUT_ONE:
                if (mInflater != null) {
                    // Inflating with a null parent ignores the root element's layout params, and
                    // the caller attaches the returned view.
                    mRootViewGroup = mInflater.inflate(Layouts.home_main_dynamic_single_layout, null);
                    image1 = (VipImageView) mRootViewGroup.findViewById(Ids.iv1);
                }
                break;
            case LAYOUT_TWO:
                if (mInflater != null) {
                    mRootViewGroup = mInflater.inflate(Layouts.home_main_dynamic_double_layout, null);
                    image1 = (VipImageView) mRootViewGroup.findViewById(Ids.iv1);
                    image2 = (VipImageView) mRootViewGroup.findViewById(Ids.iv2);

                    //动态布局的图片长度
                    int twoImageWidth = measureImageWidth(2);
                    ViewUtils.setImageWidth(image1, twoImageWidth);
                    ViewUtils.setImageWidth(image2, twoImageWidth);

                    Advert advert1 = advertList.get(0);
                    NumberUtils.parseInt(advert1.imageWidth, 356);
                    NumberUtils.parseInt(advert1.imageHeight, 164);

                    Advert advert2 = advertList.get(1);
                    NumberUtils.parseInt(advert2.imageWidth, 356);
                    NumberUtils.parseInt(advert2.imageHeight, 164);
                }
                break;
            case LAYOUT_THREE:
                if (mInflater != null) {
                    mRootViewGroup = mInflater.inflate(Layouts.home_main_dynamic_three_layout, null);
                    image1 = (VipImageView) mRootViewGroup.findViewById(Ids.iv1);
                    image2 = (VipImageView) mRootViewGroup.findViewById(Ids.iv2);
                    image3 = (VipImageView) mRootViewGroup.findViewById(Ids.iv3);

                    //动态布局的图片长度
                    int threeImageWidth = measureImageWidth(3);
                    ViewUtils.setImageWidth(image1, threeImageWidth);
                    ViewUtils.setImageWidth(image2, threeImageWidth);
                    ViewUtils.setImageWidth(image3, threeImageWidth);

                    Advert advert1 = advertList.get(0);
                    NumberUtils.parseInt(advert1.imageWidth, 234);
                    NumberUtils.parseInt(advert1.imageHeight, 160);

                    Advert advert2 = advertList.get(1);
                    NumberUtils.parseInt(advert2.imageWidth, 234);
                    NumberUtils.parseInt(advert2.imageHeight, 160);

                    Advert advert3 = advertList.get(2);
                    NumberUtils.parseInt(advert3.imageWidth, 234);
                    NumberUtils.parseInt(advert3.imageHeight, 160);
                }
                break;
        }


        // The plain tag holds the Advert that imageClick reads. The keyed tag holds the 1-based
        // slot. The Fresco load attaches an AspectRatioSubscriber bound to this view.
        if (image1 != null) {
            image1.setTag(advertList.get(0));
            image1.setOnClickListener(imageClick);
            image1.setTag(Ids.advert_position_id, 1);
            FrescoHelper.urlRequest(advertList.get(0).imgUrl).listenerOptions().subscriber(new AspectRatioSubscriber(image1)).applyListener().into(image1);
        }
        if (image2 != null) {
            image2.setTag(advertList.get(1));
            image2.setOnClickListener(imageClick);
            image2.setTag(Ids.advert_position_id, 2);
            FrescoHelper.urlRequest(advertList.get(1).imgUrl).listenerOptions().subscriber(new AspectRatioSubscriber(image2)).applyListener().into(image2);
        }
        if (image3 != null) {
            image3.setTag(advertList.get(2));
            image3.setOnClickListener(imageClick);
            image3.setTag(Ids.advert_position_id, 3);
            FrescoHelper.urlRequest(advertList.get(2).imgUrl).listenerOptions().subscriber(new AspectRatioSubscriber(image3)).applyListener().into(image3);
        }
    }


    /**
     * Screen width minus a dp gutter, split evenly with integer division. For a 1080px screen at
     * density 3, type 2 gives (1080-84)/2 = 498px and type 3 gives (1080-96)/3 = 328px. Type 1 and
     * any other value return 0.
     */
    private int measureImageWidth(int type) {
        int typeWidth = 0;
        switch (type) {
            case 1:
                break;
            case 2:
                typeWidth = (ScreenUtils.getScreenWidth() - AndroidUtils.dipToPxContext(mContext, 28)) / 2;
                break;
            case 3:
                typeWidth = (ScreenUtils.getScreenWidth() - AndroidUtils.dipToPxContext(mContext, 32)) / 3;
                break;
        }
        return typeWidth;
    }

    /**
     * Returns null when the list was empty, its size was outside 1 to 3, or an XML constructor was
     * used.
     */
    public View getRootViewGroup() {
        if (mRootViewGroup != null) {
            return mRootViewGroup;
        }
        return null;
    }

    /**
     * Builds the jump entity from the tapped image's Advert and this view's positionId. It applies
     * the advert's login flag, navigates with the activity context, and then logs a promotion
     * event with the ad code.
     */
    View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Advert advert = (Advert) v.getTag();

            MainJumpEntity jumpEntity = new MainJumpEntity();
            jumpEntity.positionId = positionId;
            jumpEntity.adCode = advert.adCode;
            jumpEntity.destUrlType = advert.destUrlType;
            jumpEntity.destUrl = advert.destUrl;
            jumpEntity.isSupportShare = advert.isSupportShare;
            jumpEntity.productId = advert.goodsId;

            AdJumpUtils.applyAdLoginFlag(jumpEntity, advert);
            MainJumpController.pageJump(mActivityContext, jumpEntity);

            JsonObject params = new JsonObject();
            params.addProperty("ad_code", advert.adCode);
            EventTracker.logActivityWithParam("active_weixiangke_promotion", params.toString());
        }
    };

    /**
     * The XML constructors skip initData, so no advert layout is built and the root stays null.
     */
    public DynamicLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty; image taps go through imageClick instead.
     */
    @Override
    public void onClick(View v) {

    }
}
