/*
 * Loads ad banners for one fixed ad position and the coupon tabs through MainController, and hands
 * each result to a BannerTabView. Each request has its own callback field: tab results are pruned
 * by filterCouponTabs before they reach the view, and banner results are narrowed to the adverts
 * of the matching position. A banner click builds a MainJumpEntity, navigates, then logs a click
 * event. A tab click only logs an event.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class BannerTabPresenter
{
    /**
     * Used both as the position id sent by loadBanners and as the id bannerCallback matches
     * against, so changing it changes both sides together.
     */
    private final int bannerPosition = 10;
    /**
     * Set once by the constructor; the callbacks call it without a null check, so it must stay
     * non-null until responses arrive.
     */
    public BannerTabView view;

    public interface BannerTabView
    {
        void onSuccessRequestTab(List<AdpWxkCouponTabVORspModel> entries);

        void onFailedRequestTab();

        void onSuccessRequestBanner(List<Advert> banners);

        void onFailedRequestBanner();
    }

    public BannerTabPresenter(BannerTabView bannerTabView)
    {
        this.view = bannerTabView;
    }

    public void loadBanners()
    {
        // The id goes out as a string, e.g. "10"; success and failure reach the view only through
        // bannerCallback.
        MainController.getInstance().getAdPositionDatas(bannerCallback,String.valueOf(bannerPosition));
    }

    /**
     * Prunes the list in place and assumes every element is an AdpWxkCouponTabVORspModel, since
     * the cast sits outside the try. It walks from the end so a removal never shifts an index not
     * yet visited. An entry is dropped when its name is empty, when the value of its first
     * extParam is empty, or when reading them throws, for example on a null or empty extParam
     * list. After that the list is cut to its first three entries: five valid tabs leave indexes 0
     * to 2.
     */
    public void filterCouponTabs(List tabList)
    {
        for(int i = tabList.size() - 1;i >= 0;i--)
        {
            AdpWxkCouponTabVORspModel entry = (AdpWxkCouponTabVORspModel)tabList.get(i);
            try
            {
                if(TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(entry.extParam.get(0).value))
                    tabList.remove(i);
                else
                    continue;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                tabList.remove(i);
            }
        }
        if(tabList.size() > 3)
            tabList.subList(3,tabList.size()).clear();
    }

    /**
     * Copies the advert's target fields, marks the jump with origin id "2" (the same id written to
     * the click event), and lets AdJumpUtils set the login flag before pageJump. The event is
     * logged after the jump call, with the advert's name.
     */
    public void jumpToAdvert(Context context,Advert advert,String entranceInfo)
    {
        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.adCode = advert.adCode;
        jumpEntity.destUrlType = advert.destUrlType;
        jumpEntity.destUrl = advert.destUrl;
        jumpEntity.isSupportShare = advert.isSupportShare;
        jumpEntity.originid = "2";
        jumpEntity.entranceInfo = entranceInfo;
        AdJumpUtils.applyAdLoginFlag(jumpEntity,advert);
        MainJumpController.pageJump(context,jumpEntity);
        JsonObject track = new JsonObject();
        track.addProperty("origin_id","2");
        track.addProperty("banner_name",advert.name);
        EventTracker.logActivityWithParam("active_weixiangke_banner_click",track.toString());
    }

    public void loadCouponTabs()
    {
        MainController.getSurprisedCouponTab(tabCallback);
    }

    /**
     * Failures notify the view only when a status object is present. On success, a null body or a
     * code other than 1 returns without telling the view anything. An empty list is reported as a
     * failure. Otherwise the list is filtered first, and a list that filtering empties is still
     * sent to onSuccessRequestTab.
     */
    private final BaseApiCallback tabCallback = new BaseApiCallback()
    {
        @Override
        public void onFailed(VipAPIStatus vipStat)
        {
            if(vipStat != null)
            {
                super.onFailed(vipStat);
                BannerTabPresenter.this.view.onFailedRequestTab();
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus paramVipAPIStatus)
        {
            if(paramVipAPIStatus != null)
            {
                super.onNetWorkError(paramVipAPIStatus);
                BannerTabPresenter.this.view.onFailedRequestTab();
            }
        }

        @Override
        public void onSuccess(Object obj,int code,String hint)
        {
            super.onSuccess(obj);
            if((obj == null) || (code != 1))
            {
                return;
            }
            else
            {
                List list = (List)obj;
                if(list.isEmpty())
                {
                    BannerTabPresenter.this.view.onFailedRequestTab();
                }
                else
                {
                    BannerTabPresenter.this.filterCouponTabs(list);
                    BannerTabPresenter.this.view.onSuccessRequestTab(list);
                }
            }
        }
    };

    /**
     * Every failure path, and a success with a null body or a code other than 1, ends in
     * onFailedRequestBanner.
     */
    private final BaseApiCallback bannerCallback = new BaseApiCallback()
    {
        @Override
        public void onFailed(Object obj,int code,String hint)
        {
            BannerTabPresenter.this.view.onFailedRequestBanner();
        }

        @Override
        public void onNetWorkError(VipAPIStatus status)
        {
            BannerTabPresenter.this.view.onFailedRequestBanner();
        }

        @Override
        public void onSuccess(Object obj,int code,String hint)
        {
            if((obj == null) || (code != 1))
            {
                BannerTabPresenter.this.view.onFailedRequestBanner();
                return;
            }
            List banners = new ArrayList();
            List list = (List)obj;
            // Scans every AdPositionData entry. If several carry the banner position, the last one
            // wins. If none does, an empty list is still delivered as a success.
            if(list.size() > 0)
                for(int i = 0;i < list.size();i++)
                {
                    int positionId = ((AdPositionData)list.get(i)).positionId;
                    List groups = ((AdPositionData)list.get(i)).advertGroupList;
                    if(positionId == bannerPosition)
                        banners = AppGlobalConfig.flattenAdverts(groups);
                }
            BannerTabPresenter.this.view.onSuccessRequestBanner(banners);
        }
    };

    /**
     * Logs only the tab name; no navigation happens here.
     */
    public void trackTabClick(String tabName)
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name",tabName);
        EventTracker.logActivityWithParam("active_weixiangke_tab_click",jsonObject.toString());
    }
}
