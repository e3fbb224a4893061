/*
 * Shows one promotional image for the first advert of a list but is not a view itself. The
 * constructor binds at once through refreshView, and callers place the root returned by
 * getRootViewGroup into their own layout. Tapping the image opens the advert's destination page
 * and logs a click event with its ad code.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.List;

import constants.PageNames;

import image.ImageLoader;

public class HomeHeaderGroupSpecialPView implements View.OnClickListener  {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Kept for page jumps; the inflater uses the application context instead.
     */
    private Context mActivityContext;

    private View mRootViewGroup;

    private List<Advert> advertList;
    /**
     * Read at tap time, so setting it after construction still affects the jump.
     */
    private int positionId;

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public HomeHeaderGroupSpecialPView(Context mActivityContext, List<Advert> advertList) {
        this.mActivityContext = mActivityContext;
        mContext = BaseApplication.getAppContext();
        mInflater = LayoutInflater.from(mContext);

        refreshView(advertList);
    }

    private void initData() {
        if (advertList == null || advertList.size() <= 0) {
            return;
        }
        // Each call creates a fresh root with no parent, so after refreshView callers must fetch
        // getRootViewGroup again to get the new view. With a null or empty list the early return
        // leaves the previous root in place.
        mRootViewGroup = mInflater.inflate(R.layout.header_group_special_p, null);

        VipImageView imgView1 = (VipImageView) mRootViewGroup.findViewById(R.id.special_p_img1);
        Advert bannerData = advertList.get(0);
        imgView1.setTag(bannerData);
        imgView1.setOnClickListener(imageClick);

        // The image view is wrapped in an AspectRatioSubscriber as the load target and is also the
        // final destination of the image.
        ImageLoader.load(bannerData.imgUrl)
                .prepare()
                .withTarget(new AspectRatioSubscriber(imgView1))
                .apply()
                .into(imgView1);
    }

    /**
     * Has no id check, so it handles any view it is set on; that view's tag must be an Advert, as
     * initData sets.
     */
    View.OnClickListener imageClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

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
                EventLogger.logEvent(PageNames.EVENT_PREFIX+ "special_promotion", json.toString());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.special_p_img1:

                break;

            default:
                break;
        }
    }

    /**
     * Null only while no non-empty list has been bound.
     */
    public View getRootViewGroup() {
        if(mRootViewGroup != null) {
            return mRootViewGroup;
        }

        return null;
    }

    public void refreshView(List<Advert> advertList){
        this.advertList = advertList;
        initData();
    }

}
