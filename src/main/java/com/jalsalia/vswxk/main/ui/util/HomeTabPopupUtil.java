/*
 * Shows the bubble that points at the discovery tab of the home tab bar, in three forms: a
 * single-item popup built from one of several layouts, a rotating marquee popup, and a style drawn
 * inside the tab view itself. One shared instance keeps the current tips, the marquee view and the
 * goods ids picked by a click, so other code can read them later through getCurrentGoodsId,
 * getGoodsListId and getTips. Popups are not shown directly. Each is wrapped in a
 * HomeViewManager.ViewModule whose listener shows the window, schedules its auto-dismiss and logs
 * an exposure event. On dismissal the listener stops the marquee and, while tips is still set,
 * shows a red point on the discovery tab. Bubble clicks switch to the discovery tab, flag it as
 * opened by the bubble and log a click event.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.image.FrescoHelper;
import res.R;
import app.res3.SessionUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal;
import com.synerel.sdk.customui.widget.XFlowLayout;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabView;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.HomeDiscoveryTabTips;
import com.jalsalia.vswxk.main.model.entity.HomeTabInfo;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.view.HomeTabDiscoveryPopupView;
import com.jalsalia.vswxk.main.ui.view.marqueen.MarqueeFactory;
import com.jalsalia.vswxk.main.ui.view.marqueen.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现Tab气泡提示工具类
 * 负责显示气泡弹窗，管理气泡状态和数据
 */
public class HomeTabPopupUtil {

    /**
     * Eagerly created single instance; every public method changes the fields below, so all
     * callers share one bubble state.
     */
    private static final HomeTabPopupUtil sInstance = new HomeTabPopupUtil();
    /**
     * Marquee of the latest marquee popup or tab-drawn bubble; it is null after resetMarquee or
     * showPopup, and getCurrentGoodsId reads its visible item first.
     */
    private MarqueeView<View, HomeDiscoveryTabTips.DiscoveryContent> marqueeView;
    /**
     * Goods list id as text, or an empty string when the content has id 0 or nothing has set it;
     * it is filled by showPopup and by a popup background click.
     */
    private String goodsListId = "";
    /**
     * Fallback goods id for getCurrentGoodsId: "-1" when the chosen content has no id, null after
     * resetMarquee, and empty once the marquee or tab-drawn styles start.
     */
    private String goodsId;
    /**
     * Tips last passed to a show method; a non-null value here at dismissal time is what makes the
     * discovery tab show its red point, and clearTips turns that off.
     */
    private HomeDiscoveryTabTips tips;

    public static HomeTabPopupUtil getInstance(){
        return sInstance;
    }
    /**
     * 展示主界面气泡 弹屏消失
     */

    public PopWinWithAnimationNormal showPopup(MainActivity activity, HomeTabLayout homeTabLayout, HomeDiscoveryTabTips discoveryTabTips) {
        // Shared state is cleared first so values from an earlier bubble do not carry over. Tips
        // is stored before the empty check, so even an empty content list replaces the previous
        // tips before null is returned.
        try {
            resetMarquee();
            clearGoodsListId();
            tips = discoveryTabTips;
            if (CollectionUtils.isEmpty(tips.contentList)){
                return null;
            }
            // Only the first content item drives this popup; an item with an empty goodsId and
            // goodsListId 0 leaves the fields at "-1" and "".
            HomeDiscoveryTabTips.DiscoveryContent discoveryContent = discoveryTabTips.contentList.get(0);
            goodsId = TextUtils.isEmpty(discoveryContent.goodsId) ? "-1" : discoveryContent.goodsId;
            goodsListId = discoveryContent.goodsListId == 0 ? "" : String.valueOf(discoveryContent.goodsListId);

            // createPopup picks the layout by tips.type. With outside touch and focus off, touches
            // outside the bubble go to the activity underneath, while the bubble's own views still
            // receive clicks.
            PopWinWithAnimationNormal popW = createPopup(activity, homeTabLayout, discoveryTabTips);
            popW.setOutsideTouchable(false);
            popW.setFocusable(false);
            popW.setTouchable(true);

            int[] loc = new int[2];

            // loc[1] becomes the tab bar's top edge on screen.
            homeTabLayout.getLocationOnScreen(loc);
            popW.setWidth(ScreenUtils.getScreenWidth());
            View contentView = popW.getContentView();
            // measure(0, 0) passes UNSPECIFIED specs for both dimensions, giving the content's
            // natural height. The window's bottom is then placed on the bar's top edge: with the
            // bar at y=2000 and a 240px bubble, the window goes to y=1760.
            contentView.measure(0, 0);
            int measuredHeight1 = contentView.getMeasuredHeight();
            // Level 70 and onlyShowInHome=false are handed to HomeViewManager, which decides when
            // onViewShow runs; this method never shows the window itself.
            HomeViewManager.ViewModule viewModule = new HomeViewManager.ViewModule();
            viewModule.view = popW;
            viewModule.uCode = SessionUtils.getUcode();
            viewModule.level = 70;
            viewModule.onlyShowInHome = false;
            viewModule.viewUpdateListener = new HomeViewManager.OnViewUpdateListener() {
                @Override
                public void onViewShow() {
                    try {
                        // The check keeps showAtLocation off a finishing activity. The dismiss is
                        // posted on the tab layout after displayTime ms, or after 10000 ms when
                        // displayTime is zero or negative.
                        if (activity != null && !activity.isFinishing()){
                            popW.showAtLocation(homeTabLayout, Gravity.NO_GRAVITY, 0, loc[1] - measuredHeight1);
                            homeTabLayout.postDelayed(() -> popW.dismiss(), discoveryTabTips.displayTime > 0 ? discoveryTabTips.displayTime : 10000L);
                        }
                    } catch (Exception e){
                        AppLog.errorWithThrowable(HomeTabPopupUtil.class, e);
                    }
                    // Exposure logging runs even when showing failed or was skipped, because the
                    // try block above swallows errors. The list id is read again from the first
                    // item and sent as "0" when absent.
                    int goodsListId = 0;
                    if (discoveryTabTips.contentList != null && discoveryTabTips.contentList.size() > 0){
                        HomeDiscoveryTabTips.DiscoveryContent discoveryContent = discoveryTabTips.contentList.get(0);
                        goodsListId = discoveryContent.goodsListId;
                    }
                    JsonObject jsonData = new JsonObject();
                    jsonData.addProperty("goods_list_id", String.valueOf(goodsListId));
                    jsonData.addProperty("tips_type", discoveryTabTips.type);
                    // tips_content depends on the type: types 1 and 4 join goods ids, types 5 and
                    // 6 join "coupon;text" pairs, and all others join the plain texts.
                    // text_template always carries the texts.
                    if (TextUtils.equals("1", discoveryTabTips.type) || TextUtils.equals("4", discoveryTabTips.type)){
                        jsonData.addProperty("tips_content", AndroidUtils.joinWith(discoveryTabTips.contentList, content -> content.goodsId));
                    } else if (TextUtils.equals("5", discoveryTabTips.type) || TextUtils.equals("6", discoveryTabTips.type)){
                        jsonData.addProperty("tips_content", AndroidUtils.joinWith(discoveryTabTips.contentList, content -> content.pmsCouponDesc + ";" + content.text));
                    } else {
                        jsonData.addProperty("tips_content", AndroidUtils.joinWith(discoveryTabTips.contentList, content -> content.text));
                    }
                    jsonData.addProperty("user_type", discoveryTabTips.userType);
                    jsonData.addProperty("text_template", AndroidUtils.joinWith(discoveryTabTips.contentList, content -> content.text));
                    EventTracker.logActivityWithParam("active_weixiangke_tab_bubble_expose", jsonData.toString());
                }

                @Override
                public void onViewDismiss(Object view) {
                    // The view argument is cast to PopupWindow; an object of any other type would
                    // throw here.
                    onPopupDismissed((PopupWindow) view);
                }

                public void onPopupDismissed(PopupWindow popupWindow) {
                    // showPopup nulled marqueeView through resetMarquee, so this only stops a
                    // marquee that showMarqueePopup or showTabBubble put into the shared field
                    // afterwards.
                    if (marqueeView != null){
                        marqueeView.stopFlipping();
                    }
                    // Reads the shared field rather than discoveryTabTips, so a clearTips call
                    // before dismissal suppresses the red point.
                    if (tips != null){
                        HomeTabView homeTabView = homeTabLayout.getDiscoveryTabView();
                        if (homeTabView != null){
                            homeTabView.showRedPoint();
                        }
                    }
                }
            };
            // This only registers the window, so it may still be unshown when the caller receives
            // it.
            HomeViewManager.getInstance().addViewAndShow(viewModule);
            return popW;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 展示跑马灯气泡
     */
    public PopWinWithAnimationNormal showMarqueePopup(MainActivity activity, HomeTabLayout homeTabLayout, HomeDiscoveryTabTips tips) {
        // Unlike showPopup, the goods ids are set to empty strings and marqueeView is not nulled
        // up front; it is replaced below once the layout is inflated. Empty content returns null
        // after tips is stored.
        try {
            goodsListId = "";
            goodsId = "";
            this.tips = tips;
            if (CollectionUtils.isEmpty(tips.contentList)){
                return null;
            }
            final PopWinWithAnimationNormal popWin = new PopWinWithAnimationNormal(activity, (View v) -> {

            }, R.layout.layout_home_subject_title);
            // The marquee is kept in the shared field so getCurrentGoodsId can report the item on
            // screen. Items rotate every rotationTime ms, or every 3000 ms when rotationTime is
            // not positive.
            marqueeView = popWin.getView().findViewById(R.id.marquee_view);
            marqueeView.setFlipInterval(tips.rotationTime > 0 ? tips.rotationTime : 3000);
            final ProductMarqueeFactory<HomeDiscoveryTabTips.DiscoveryContent> marqueeFactory = new ProductMarqueeFactory<>(activity);
            marqueeFactory.setData(tips.contentList);
            marqueeView.setMarqueeFactory(marqueeFactory);
            // A single item has nothing to rotate, so flipping starts only for two or more items.
            if (tips.contentList.size() > 1){
                marqueeView.startFlipping();
            }
            // Each item click goes to reportBubbleClick together with the whole tips object, not
            // just the clicked item.
            marqueeView.setOnItemClickListener((View view, HomeDiscoveryTabTips.DiscoveryContent content, int position) -> reportBubbleClick(homeTabLayout, tips, view, content, position));
            popWin.setOutsideTouchable(false);
            popWin.setFocusable(false);
            popWin.setTouchable(true);
            int[] loc = new int[2];
            homeTabLayout.getLocationOnScreen(loc);
            // The popup has a fixed width of 200dp, and the x offset below relies on that width to
            // centre it.
            popWin.setWidth(AndroidUtils.dipToPxApplication(200F));
            View contentView = popWin.getContentView();
            contentView.measure(0, 0);
            int measuredHeight1 = contentView.getMeasuredHeight();
            int screenWidth = AndroidUtils.getScreenWidth();
            // The bar is treated as five equal slots: x is the discovery slot's left edge plus
            // half a slot, minus half the popup width (100dp). Example: on a 1080px screen the
            // slot is 216; with position 1 and 100dp = 300px, x = 216 + 108 − 300 = 24. Without an
            // adapter, position 1 is assumed.
            int x = (screenWidth / 5) * (homeTabLayout.getTabViewAdapter() != null ? homeTabLayout.getTabViewAdapter().getDiscoveryPosition() : 1) + ((screenWidth / 5) / 2) - AndroidUtils.dipToPxApplication(100F);
            HomeViewManager.ViewModule viewModule = new HomeViewManager.ViewModule();
            viewModule.view = popWin;
            viewModule.uCode = SessionUtils.getUcode();
            viewModule.level = 70;
            viewModule.onlyShowInHome = false;
            viewModule.viewUpdateListener = new HomeViewManager.OnViewUpdateListener() {

                @Override
                public void onViewShow() {
                    try {
                        if (activity != null && !activity.isFinishing()){
                            // Shown 5dp above the tab bar at the centred x, then dismissed after
                            // displayTime ms, or after 10000 ms by default.
                            popWin.showAtLocation(homeTabLayout, Gravity.NO_GRAVITY, x, loc[1] - measuredHeight1 - AndroidUtils.dipToPxApplication(5F));
                            homeTabLayout.postDelayed(() -> popWin.dismiss(), tips.displayTime > 0 ? tips.displayTime : 10000L);
                        }
                    } catch (Exception e){
                        AppLog.errorWithThrowable(HomeTabPopupUtil.class, e);
                    }
                    // Same exposure event as in showPopup, but tagged with tab_name and without
                    // goods_list_id.
                    JsonObject jsonData = new JsonObject();
                    jsonData.addProperty("tab_name", "发现");
                    jsonData.addProperty("tips_type", tips.type);
                    String tipsContent;
                    if (TextUtils.equals("1", tips.type) || TextUtils.equals("4", tips.type)){
                        tipsContent = AndroidUtils.joinWith(tips.contentList, content -> content.goodsId);
                    } else if (TextUtils.equals("5", tips.type) || TextUtils.equals("6", tips.type)){
                        tipsContent = AndroidUtils.joinWith(tips.contentList, content -> content.pmsCouponDesc + ";" + content.text);
                    } else {
                        tipsContent = AndroidUtils.joinWith(tips.contentList, content -> content.text);
                    }
                    jsonData.addProperty("tips_content", tipsContent);
                    jsonData.addProperty("user_type", tips.userType);
                    jsonData.addProperty("text_template", AndroidUtils.joinWith(tips.contentList, content -> content.text));
                    EventTracker.logActivityWithParam("active_weixiangke_tab_bubble_expose", jsonData.toString());
                }

                @Override
                public void onViewDismiss(Object view) {
                    onPopupDismissed((PopupWindow) view);
                }

                public void onPopupDismissed(PopupWindow popupWindow) {
                    // Looks up the marquee inside this popup's own view instead of the shared
                    // field, so it still stops when another bubble has since replaced marqueeView.
                    MarqueeView<View, HomeDiscoveryTabTips.DiscoveryContent> ownMarquee = popWin.getView().findViewById(R.id.marquee_view);
                    if (ownMarquee != null){
                        ownMarquee.stopFlipping();
                    }
                    // As in showPopup, the red point depends on the shared tips still being set.
                    if (HomeTabPopupUtil.this.tips != null){
                        HomeTabView homeTabView = homeTabLayout.getDiscoveryTabView();
                        if (homeTabView != null){
                            homeTabView.showRedPoint();
                        }
                    }
                }
            };
            HomeViewManager.getInstance().addViewAndShow(viewModule);

            return popWin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The tab is flagged as opened from the bubble before the switch, so any code run by the
     * switch already sees the flag. Unlike handleBubbleClick, it leaves goodsId and goodsListId
     * untouched, so getCurrentGoodsId falls back to the marquee's current item. Errors are
     * printed, not thrown.
     */
    private void reportBubbleClick(HomeTabLayout homeTabLayout, HomeDiscoveryTabTips tips, View view, HomeDiscoveryTabTips.DiscoveryContent content, int position) {
        try {
            HomeTabInfo homeDiscoverTab = AppStartupManager.getInstance().findHomeTab("discovery");
            if (homeDiscoverTab != null){
                homeDiscoverTab._isClickByDiscoveryBubble = true;
            }
            homeTabLayout.setTabSelectedByTab("discovery");
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("skip_page", "page_weixiangke_discover");
            jsonData.addProperty("tips_type", tips.type);
            String tipsContent;
            // Uses the same type mapping as the exposure event, so click and exposure content
            // match.
            if (TextUtils.equals("1", tips.type) || TextUtils.equals("4", tips.type)){
                tipsContent = AndroidUtils.joinWith(tips.contentList, item -> item.goodsId);
            } else if (TextUtils.equals("5", tips.type) || TextUtils.equals("6", tips.type)){
                tipsContent = AndroidUtils.joinWith(tips.contentList, item -> item.pmsCouponDesc + ";" + item.text);
            } else {
                tipsContent = AndroidUtils.joinWith(tips.contentList, item -> item.text);
            }
            jsonData.addProperty("tips_content", tipsContent);
            jsonData.addProperty("user_type", tips.userType);
            jsonData.addProperty("text_template", AndroidUtils.joinWith(tips.contentList, item -> item.text));
            EventTracker.logActivityWithParam("active_weixiangke_tab_bubble_click", jsonData.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one HomeTabDiscoveryPopupView per content item for the marquee, and each view renders
     * its item through setData.
     */
    private static class ProductMarqueeFactory<E extends HomeDiscoveryTabTips.DiscoveryContent> extends MarqueeFactory<View, E> {

        public ProductMarqueeFactory(Context mContext) {
            super(mContext);
        }

        @Override
        protected HomeTabDiscoveryPopupView generateMarqueeItemView(E data) {
            HomeTabDiscoveryPopupView discoveryPopupView = new HomeTabDiscoveryPopupView(mContext);
            discoveryPopupView.setData(data);
            return discoveryPopupView;
        }
    }

    /**
     * After this call, getCurrentGoodsId returns null until a new marquee or goods id is set.
     */
    public void resetMarquee() {
        marqueeView = null;
        goodsId = null;
    }

    /**
     * With tips null, dismiss listeners no longer show the red point on the discovery tab.
     */
    public void clearTips() {
        tips = null;
    }

    public void clearGoodsListId(){
        goodsListId = "";
    }

    /**
     * Instead of a popup, the discovery tab view draws the bubble itself and returns its marquee,
     * which is kept for getCurrentGoodsId. There is no empty-content check here, and nothing is
     * shown or logged when the tab view is missing.
     */
    public void showTabBubble(HomeTabLayout homeTabLayout, HomeDiscoveryTabTips tips) {
        try {
            goodsListId = "";
            goodsId = "";
            this.tips = tips;
            HomeTabView discoveryTabView = homeTabLayout.getDiscoveryTabView();
            if (discoveryTabView != null){
                marqueeView = discoveryTabView.showCustomStyle(tips);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("tab_name", "发现");
                jsonData.addProperty("tips_type", tips.type);
                String tipsContent;
                // The mapping is narrower here: only type 4 sends goods ids and only type 6 sends
                // coupon pairs, so types 1 and 5 fall through to plain text.
                if (TextUtils.equals("4", tips.type)){
                    tipsContent = AndroidUtils.joinWith(tips.contentList, content -> content.goodsId);
                } else if (TextUtils.equals("6", tips.type)){
                    tipsContent = AndroidUtils.joinWith(tips.contentList, content -> content.pmsCouponDesc + ";" + content.text);
                } else {
                    tipsContent = AndroidUtils.joinWith(tips.contentList, content -> content.text);
                }
                // goods_list_id lists every item's id, with 0 for items that have none.
                jsonData.addProperty("goods_list_id", AndroidUtils.joinWith(tips.contentList, content -> String.valueOf(content.goodsListId)));
                jsonData.addProperty("tips_content", tipsContent);
                jsonData.addProperty("user_type", tips.userType);
                jsonData.addProperty("text_template", AndroidUtils.joinWith(tips.contentList, content -> content.text));
                EventTracker.logActivityWithParam("active_weixiangke_tab_bubble_expose", jsonData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precedence is the marquee's visible item first, whose goodsId is returned as is even when
     * empty. Next comes the stored goodsId when non-empty, where "-1" counts as non-empty.
     * Otherwise the result is null.
     */
    public String getCurrentGoodsId() {
        if (marqueeView != null){
            HomeDiscoveryTabTips.DiscoveryContent currentItem = (HomeDiscoveryTabTips.DiscoveryContent) marqueeView.getCurrentItem();
            if (currentItem != null){
                return currentItem.goodsId;
            }
        }
        if (!TextUtils.isEmpty(goodsId)){
            return goodsId;
        }
        return null;
    }

    /**
     * Builds showPopup's window from the first content item: types 7/8 give a goods card, 9/10 a
     * goods-list update card and 11 a goods-list title card, while any other type yields null. A
     * click on each card background goes to handleBubbleClick.
     */
    private PopWinWithAnimationNormal createPopup(MainActivity activity, HomeTabLayout homeTabLayout, HomeDiscoveryTabTips tips) {
        if (TextUtils.equals(tips.type, "7") || TextUtils.equals(tips.type, "8")) {
            final PopWinWithAnimationNormal popWin = new PopWinWithAnimationNormal(activity, (View v) -> {

            }, R.layout.layout_home_subject_use_view);
            HomeDiscoveryTabTips.DiscoveryContent content = tips.contentList.get(0);
            View contentView = popWin.getView();
            View viewBg = contentView.findViewById(R.id.view_bg);
            VipImageView ivDot = contentView.findViewById(R.id.iv_dot);
            TextView tvEsPrice = contentView.findViewById(R.id.price);
            TextView tvBubbleContent = contentView.findViewById(R.id.tv_bubble_content);
            TextView tvVipPrice = contentView.findViewById(R.id.tv_vip_price);
            XFlowLayout xFlowLayout = contentView.findViewById(R.id.flow_layout);
            TextView tvLabel = contentView.findViewById(R.id.tv_label);
            View ivClose = contentView.findViewById(R.id.iv_close);
            // The close button dismisses the popup without logging a click.
            ivClose.setOnClickListener((View v) -> dismissPopup(popWin, v));

            tvEsPrice.setText(content.text);
            // The item image is requested at 72×72 into the dot view.
            FrescoHelper.urlRequest(content.imageUrl)
                    .options()
                    .resize(72, 72)
                    .finish()
                    .request()
                    .build()
                    .into(ivDot);
            tvVipPrice.setText(content.vipPriceDesc);

            viewBg.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    handleBubbleClick(homeTabLayout, content, tips);
                }
            });

            // Label precedence is specialTagInfo, then pmsCouponDesc as plain text, then
            // goodsTagInfo, else no label. Tag infos go to ViewUtils.setLabel as a one-element
            // list; the other branches leave the flow layout's visibility as inflated and only set
            // its vertical margin to 8.
            if (content.specialTagInfo != null){
                List specialTags = new ArrayList<>();
                specialTags.add(content.specialTagInfo);
                int[] maxWidth = new int[1];
                ViewUtils.setLabel(specialTags, xFlowLayout, maxWidth,1);
                xFlowLayout.setVisibility(View.VISIBLE);
                tvLabel.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(content.pmsCouponDesc)){
                tvLabel.setText(content.pmsCouponDesc);
                tvLabel.setVisibility(View.VISIBLE);
                xFlowLayout.setVMargin(8);
            } else if (content.goodsTagInfo != null){
                List specialTags = new ArrayList<>();
                specialTags.add(content.goodsTagInfo);

                int[] maxWidth = new int[1];
                ViewUtils.setLabel(specialTags, xFlowLayout, maxWidth, 1);
                xFlowLayout.setVisibility(View.VISIBLE);
                tvLabel.setVisibility(View.GONE);
            } else {
                tvLabel.setVisibility(View.GONE);
                xFlowLayout.setVMargin(8);
            }

            // The bubble text is composed by ViewUtils from the tab icon URL, the tab name and the
            // goods name.
            ViewUtils.setDiscoveryBubbleContent(activity, content.tabIconUrl, content.tabName, content.goodsName, tvBubbleContent);
            return popWin;
        } else if((TextUtils.equals(tips.type, "9") || TextUtils.equals(tips.type, "10"))) {
            final PopWinWithAnimationNormal popWin = new PopWinWithAnimationNormal(activity, (View v) -> {

            }, R.layout.layout_home_subject_show_txt);
            View contentView = popWin.getView();
            HomeDiscoveryTabTips.DiscoveryContent content = tips.contentList.get(0);
            VipImageView ivDot = contentView.findViewById(R.id.iv_dot);
            View viewBg = contentView.findViewById(R.id.view_bg);
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            ImageView imgGoodsLabel = contentView.findViewById(R.id.goods_label);
            TextView tvSubTitle = contentView.findViewById(R.id.sub_title);
            TextView tvDesc = contentView.findViewById(R.id.tv_desc);
            View ivClose = contentView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener((View v) -> dismissOnClick(popWin, v));

            FrescoHelper.urlRequest(content.imageUrl)
                    .options()
                    .resize(72, 72)
                    .finish()
                    .request()
                    .build()
                    .into(ivDot);
            tvTitle.setText(content.goodsListTitle);
            // The label image appears only when showNewIcon is true.
            imgGoodsLabel.setVisibility(content.showNewIcon ? View.VISIBLE : View.GONE);
            tvSubTitle.setText(content.goodsListName);
            tvDesc.setText(content.goodsListUpdateDesc);

            viewBg.setOnClickListener(new OnMultiClickListener() {

                @Override
                public void onMultiClick(View v) {
                    handleBubbleClick(homeTabLayout, content, tips);
                }
            });
            return popWin;
        } else if(TextUtils.equals(tips.type, "11")){
            final PopWinWithAnimationNormal popWin = new PopWinWithAnimationNormal(activity, (View v) -> {

            }, R.layout.layout_home_subject_icon_small);
            View contentView = popWin.getView();
            HomeDiscoveryTabTips.DiscoveryContent content = tips.contentList.get(0);
            View viewBg = contentView.findViewById(R.id.view_bg);
            TextView tvListTitle = contentView.findViewById(R.id.tv_list_title);
            TextView tvListName = contentView.findViewById(R.id.tv_list_name);

            // "${" is turned into "{", so a title written as "Top ${n}" reaches the formatter as
            // "Top {n}". getFormatColorText then receives it with goodsListTitlePlaceholder, the
            // colour #EBFF14, 15 and true.
            String title = content.goodsListTitle;
            if (!TextUtils.isEmpty(title)){
                title = title.replace("${","{");
            }
            tvListTitle.setText(ViewUtils.getFormatColorText(title, content.goodsListTitlePlaceholder, Color.parseColor("#EBFF14"), 15, true));
            // The title uses the typeface supplied by FontManager.
            tvListTitle.setTypeface(FontManager.getInstance().getTypeface());
            tvListName.setText(content.goodsListName);
            // The name row is hidden when goodsListName is empty.
            tvListName.setVisibility(TextUtils.isEmpty(content.goodsListName) ? View.GONE : View.VISIBLE);
            viewBg.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    handleBubbleClick(homeTabLayout, content, tips);
                }
            });
            return popWin;
        }
        return null;
    }

    /**
     * Close-button handler for the type 7/8 layout.
     */
    private void dismissPopup(PopWinWithAnimationNormal popWin, View view) {
        popWin.dismiss();
    }

    /**
     * Close-button handler for the type 9/10 layout.
     */
    private void dismissOnClick(PopWinWithAnimationNormal popWin, View view) {
        popWin.dismiss();
    }

    /**
     * Runs for a background click on any single-item popup. The flag and the clicked item's
     * goodsId ("-1" if empty) and goodsListId ("" if 0) are stored before the tab switch. Code run
     * by the switch and later calls to getGoodsListId, and to getCurrentGoodsId when no marquee is
     * set, therefore see them.
     */
    private void handleBubbleClick(HomeTabLayout homeTabLayout, HomeDiscoveryTabTips.DiscoveryContent discoveryContent, HomeDiscoveryTabTips tips) {
        HomeTabInfo homeDiscoverTab = AppStartupManager.getInstance().findHomeTab("discovery");
        if (homeDiscoverTab != null){
            homeDiscoverTab._isClickByDiscoveryBubble = true;
        }
        goodsId = TextUtils.isEmpty(discoveryContent.goodsId) ? "-1" : discoveryContent.goodsId;
        goodsListId = discoveryContent.goodsListId == 0 ? "" : String.valueOf(discoveryContent.goodsListId);
        homeTabLayout.setTabSelectedByTab("discovery");
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("skip_page", "page_weixiangke_discover");
        jsonData.addProperty("tips_type", tips.type);
        // Unlike the other events, tips_content here always holds the goods ids, whatever the
        // type.
        jsonData.addProperty("tips_content", AndroidUtils.joinWith(tips.contentList, content -> content.goodsId));
        jsonData.addProperty("user_type", tips.userType);
        jsonData.addProperty("goods_list_id", AndroidUtils.joinWith(tips.contentList, content -> String.valueOf(content.goodsListId)));
        jsonData.addProperty("text_template", AndroidUtils.joinWith(tips.contentList, content -> content.text));
        EventTracker.logActivityWithParam("active_weixiangke_tab_bubble_click", jsonData.toString());
    }

    /**
     * Returns an empty string when no list id is known; the assignments in this class never set it
     * to null.
     */
    public String getGoodsListId() {
        return goodsListId;
    }

    /**
     * Returns null before any show call and after clearTips.
     */
    public HomeDiscoveryTabTips getTips() {
        return tips;
    }
}
