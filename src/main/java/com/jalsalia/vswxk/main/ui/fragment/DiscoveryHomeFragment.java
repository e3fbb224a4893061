/*
 * Hosts the discovery channel: a tab layout over a view pager with recommend, favourite and
 * category pages, plus a batch-share button. No tabs are built until the basic-info request in
 * initData returns. Its callback builds the pager, hands the data to the adapter, picks the
 * starting tab and may show a tip popup under the first tab. Tab taps go through a custom listener
 * that demands login for the favourite tab, and page changes update the batch-share button and
 * close the tip. Tab labels live in static fields shared by all instances, and host tab events are
 * passed on to the current child page.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.share.model.EventMessage;

import app.gson.EventBusUtils;

import app.res3.SessionUtils;

import app.session.SessionActions;

import broadcast.LocalBroadcastHelper;

import share.ProductListIntents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendModel;
import com.jalsalia.vswxk.main.ui.adapt.DiscoveryFragmentAdapter;
import com.jalsalia.vswxk.main.ui.manager.SalePopupWindowManager;
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil;
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryFavouriteFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryRecommendFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryRecommendListFragmentV2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoveryHomeFragment extends BaseCommonFragment {

    /**
     * Default labels for the three tabs; being static and non-final, initTabName may overwrite
     * them from dynamic config, and every instance then sees the new values.
     */
    public static String TAB_RECOMMEND = "推荐";
    public static String TAB_FAVOURITE = "收藏";
    public static String TAB_CATEGORY = "分类";
    /**
     * Labels indexed by pager position (0 recommend, 1 favourite, 2 category); initTabName clears
     * and refills it, so it holds three entries once the pager is built.
     */
    public static final List<String> TAB_NAMES = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mBatchShareTV;
    /**
     * Ad code logged for the recommend tab and used by batch share when no goods-list tab with an
     * id is selected.
     */
    private final String defaultRecommendAdCode = "xlmivr2q";
    /**
     * Created in initView, before the data callback and page listener that use it can run.
     */
    private RecommendTipsController mRecommendTipsController;

    private DiscoveryFragmentAdapter mDiscoveryFragmentAdapter;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragment_discovery_home;
    }

    /**
     * Resolves the starting tab as a position, with later rules overriding earlier ones: default
     * recommend, then category on the first visit when the data reports a visited search, then the
     * tab key from the arguments, then recommend whenever a bubble goods id is pending. Keys, not
     * display labels, are matched: arguments holding favourite with no pending goods id give 1,
     * and an unknown key gives 0.
     */
    private int getDefaultSelectedTabPosition(DiscoveryRecommendModel.DiscoveryData discoveryData) {
        String defaultTab = "recommend";
        // The first-visit flag defaults to true and is cleared at the end of the data callback, so
        // this rule only applies on the first entry.
        if(discoveryData != null && discoveryData.getHasVisitSearch()
            && KvStore.getDefault().getBool("KEY_IS_FIRST_ENTER_DISCOVERY_CHANNEL", true)) {
            defaultTab = "category";
        }

        Bundle bundle = getArguments();
        if(bundle != null) {
            String tabName = bundle.getString("defaultSelectedTabName");
            if(!TextUtils.isEmpty(tabName)) {
                defaultTab = tabName;
            }
        }
        // A pending bubble goods id forces recommend because onTabChange delivers that goods to
        // the recommend page.
        if(!TextUtils.isEmpty(HomeTabPopupUtil.getInstance().getCurrentGoodsId())){
            defaultTab = "recommend";
        }

        switch (defaultTab) {
            case "favourite":
                return 1;
            case "category":
                return 2;
            default:
                return 0;
        }
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = (TabLayout) rootView.findViewById(ResourceIds2.tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(ResourceIds2.view_pager);
        mRecommendTipsController = new RecommendTipsController();
        mBatchShareTV = (TextView) rootView.findViewById(ResourceIds2.tv_batch_share);
        View topView = rootView.findViewById(ResourceIds2.top_layout);
        // Offsets the top layout by the status bar height.
        AndroidUtils.setViewMargins(topView, 0, 0, ScreenUtils.getStatusBarHeight(fragmentActivity), 0);
    }

    /**
     * A configured label list replaces the defaults only when the cross-process mixed-stream flag
     * is on and the config is a list of exactly three entries in recommend, favourite, category
     * order; anything else keeps the current labels. Exceptions are only logged, and the list is
     * still rebuilt from whatever the fields hold.
     */
    private void initTabName() {
        try {
            if (KvStore.getCrossProcess().getBool("KEY_MIXSTREAM_TAB_RECOMMEND", false)) {
                // 查询tab名称配置
                Object config = DynamicConfigManager.INSTANCE.getConfigByCode("home_page_hit_recommendation_find_tab_name");
                if (config instanceof List) {
                    List<String> list = (List<String>) config;
                    if (!CollectionUtils.isEmpty(list) && list.size() == 3) {
                        // 推荐、收藏、分类
                        TAB_RECOMMEND = list.get(0);
                        TAB_FAVOURITE = list.get(1);
                        TAB_CATEGORY = list.get(2);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.info(DiscoveryHomeFragment.class, e.getMessage());
        }

        // Clearing first keeps TAB_NAMES at three entries even though this runs each time the
        // pager is built.
        TAB_NAMES.clear();
        TAB_NAMES.add(TAB_RECOMMEND);
        TAB_NAMES.add(TAB_FAVOURITE);
        TAB_NAMES.add(TAB_CATEGORY);
    }

    private void initViewPager() {
        // The request callback can arrive after detachment, and getChildFragmentManager throws
        // when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        initTabName();
        mDiscoveryFragmentAdapter = new DiscoveryFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mDiscoveryFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps every page alive as the user moves between tabs.
        mViewPager.setOffscreenPageLimit(mDiscoveryFragmentAdapter.getCount());
        // TAB_NAMES is indexed by page, so the adapter count must not exceed its three entries.
        for (int i = 0; i < mDiscoveryFragmentAdapter.getCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if(tabAt != null) {
                tabAt.setText(TAB_NAMES.get(i));
                // The first tab's view anchors the tip popup.
                if(i == 0) {
                    mRecommendTipsController.setAnchorView(tabAt.view);
                }
            }
        }
        // Drops the listener that setupWithViewPager added, so a tab tap no longer moves the pager
        // by itself; the callback below does that, which lets the favourite tab wait for login.
        mTabLayout.clearOnTabSelectedListeners();
        // Moves the pager to the chosen page, logs the switch with that tab's ad code and label,
        // and posts the position on the event bus.
        final Function1<Integer, Unit> tabSelectCallback = position -> {
            mViewPager.setCurrentItem(position);
            JsonObject jo = new JsonObject();
            jo.addProperty("ad_code", getTabAdCode(position));
            jo.addProperty("tab", TAB_NAMES.get(position));
            EventTracker.logActivityWithParam("active_weixiangke_discover_tab_switch", jo.toString());

            EventBusUtils.post(new EventMessage(position));
            return null;
        };
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // TabLayout reports the tab being left before the new selection, so this holds the tab
            // to fall back to while login is pending.
            private TabLayout.Tab lastUnselectedTab;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();

                // Position 1 is the favourite tab, which needs a remembered session; if the host
                // is not a BaseCommonActivity the tap does nothing further.
                if (position == 1) {
                    if (fragmentActivity instanceof BaseCommonActivity) {
                        if (SessionUtils.isRemembered()) {
                            tabSelectCallback.invoke(position);
                        } else {
                            // 切换为上一个Tab，直至用户登录成功
                            mTabLayout.selectTab(lastUnselectedTab);

                            ((BaseCommonActivity) fragmentActivity).requestLoginForCallback((context) -> selectAndInvoke(tab, tabSelectCallback, position, context), true);
                        }
                    }
                } else {
                    tabSelectCallback.invoke(position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                lastUnselectedTab = tab;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Runs once login succeeds: restores the tab the user asked for and runs the switch
            // callback.
            private void selectAndInvoke(TabLayout.Tab selectedTab, Function1<Integer, Unit> callback, int position, Context context) {
                mTabLayout.selectTab(selectedTab);
                callback.invoke(position);
            }

        });
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // Batch share also requires login; after logging in, the share starts directly.
        mBatchShareTV.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (SessionUtils.isRemembered()) {
                    startBatchShare();
                } else {
                    ((BaseCommonActivity) fragmentActivity).requestLoginForCallback(true, (context) -> startBatchShare());

                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // All tab setup waits for this response; its data shapes the adapter, the starting tab and
        // the tip.
        MainManager.getDiscoveryBasicInfo(new DiscoveryRecommendModel.BasicInfoParams(), (data, status) -> {
            if (!isAdded()) {
                return null;
            }
            initViewPager();
            mDiscoveryFragmentAdapter.setDiscoveryData(data);
            int position = getDefaultSelectedTabPosition(data);
            // The batch-share state is set directly because the page listener is not notified when
            // the position equals the current one, such as 0 on a new pager.
            mViewPager.setCurrentItem(position, false);
            setBatchShareVisible(position);
            // The first-visit rule must also hold, otherwise any earlier tip is closed.
            if (mRecommendTipsController.shouldShowTips(data) && mViewPager.getCurrentItem() != 0) { // 判断不在推荐Tab，展示Coach Mark
                // showTips bails out while the tab layout has no child and reads the anchor's
                // screen position when it runs, so it is deferred through the tab layout's queue.
                mTabLayout.postDelayed(() -> mRecommendTipsController.showTips(), 150);
            } else {
                mRecommendTipsController.dismissTips();
            }
            // Cleared only after getDefaultSelectedTabPosition and shouldShowTips have both read
            // it, so later entries no longer get the category start or the tip.
            KvStore.getDefault().setBool("KEY_IS_FIRST_ENTER_DISCOVERY_CHANNEL", false);
            return null;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops page callbacks into a destroyed fragment; the pager is null
        // if the view was never created.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Handles the switch-to-recommend action registered in provideBroadcastActions.
        if(SessionActions.ACTION_SWITCH_TO_RECOMMEND.equals(action) && mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Appends this fragment's action to the parent's list, which may be null or empty.
        String[] actions = super.provideBroadcastActions();
        List<String> list = new ArrayList();
        if(actions != null && actions.length > 0) {
            Collections.addAll(list, actions);
        }
        list.add(SessionActions.ACTION_SWITCH_TO_RECOMMEND);
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Runs when the host switches to this channel: resets the status bar, handles a bubble tap,
     * applies a pending tab argument, logs the page, notifies the current child, closes the sale
     * popup and shows the home dialog.
     */
    @Override
    public void onTabChange() {
        StatusBarHelper.setStatusBarColorCompat(fragmentActivity, Color.WHITE, true);

        // 处理来自气泡消息的切换tab
        String currentGoodsId = HomeTabPopupUtil.getInstance().getCurrentGoodsId();
        // A pending bubble goods id sends the pager to recommend and hands the goods and its list
        // id to the recommend page found in the adapter's cache.
        if (!TextUtils.isEmpty(currentGoodsId) && mViewPager != null) {
            mViewPager.setCurrentItem(0);
            LocalBroadcastHelper.sendAction(SessionActions.ACTION_BUBBLE_CLICK);
            String tabAdCode = HomeTabPopupUtil.getInstance().getGoodsListId();
            if (mDiscoveryFragmentAdapter != null) {
                SparseArray<Fragment> cache = mDiscoveryFragmentAdapter.getFragmentCache();
                for (int i = 0; i < cache.size(); i++) {
                    Fragment fragment = cache.get(i);
                    if (fragment instanceof DiscoveryRecommendFragment) {
                        ((DiscoveryRecommendFragment) fragment).onBubbleClick(tabAdCode, currentGoodsId);
                        break;
                    }
                }
            }
        }

        // A tab key placed in the arguments after creation is applied here; it is emptied so the
        // same value does not switch the tab again on the next call.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tabName = bundle.getString("defaultSelectedTabName");
            if (!TextUtils.isEmpty(tabName)) {
                bundle.putString("defaultSelectedTabName", "");
                int position = getDefaultSelectedTabPosition(null);
                mViewPager.setCurrentItem(position);
            }
        }
        CpPage.enter(new CpPage("page_weixiangke_discover"));
        if (mViewPager != null && mDiscoveryFragmentAdapter != null) {
            // Passes the tab-change event on to the page now shown.
            Fragment fragment = mDiscoveryFragmentAdapter.getItem(mViewPager.getCurrentItem());
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onTabChange();
            }
        }

        SalePopupWindowManager.INSTANCE.dismissPopup();

        showHomeDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        showHomeDialog();
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if (mViewPager != null && mDiscoveryFragmentAdapter != null) {
            Fragment fragment = mDiscoveryFragmentAdapter.getFragment(mViewPager.getCurrentItem());
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onTabReselected();
            }
        }
    }

    /**
     * Shows the button only while the multi-goods switch is on and the page is the recommend or
     * favourite tab; labels are compared, so TAB_NAMES must already be filled by initTabName.
     */
    private void setBatchShareVisible(int position) {
        String tabName = TAB_NAMES.get(position);
        boolean show = AppStartupManager.getInstance().isMultiGoodsSwitchOn()
                && ((TAB_RECOMMEND.equals(tabName) || TAB_FAVOURITE.equals(tabName)));
        mBatchShareTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Ad code logged for each tab position; category and any other position report an empty code.
     */
    private String getTabAdCode(int position) {
        switch (position) {
            case 0: {
                return defaultRecommendAdCode;
            }
            case 1: {
                return "vk3z56tq";
            }
            case 2:
            default: {
                return "";
            }
        }
    }

    /**
     * On recommend with the feature enabled, a selected goods-list tab with a non-empty id sends
     * its query under MixStreamFragment.TAG as type discovery_goods_list. A tab without an id
     * falls back to the default ad code, and with no list fragment or tab only the type is set. On
     * favourite, the favourite page's ad code is passed. Other tabs get no extras, and the logged
     * params carry whichever ad code was chosen.
     */
    private void startBatchShare() {
        String tabName = TAB_NAMES.get(mViewPager.getCurrentItem());
        Intent intent = ProductListIntents.newBatchShareV2Intent(fragmentActivity);
        Fragment fragment = mDiscoveryFragmentAdapter.getFragment(mViewPager.getCurrentItem());
        JsonObject params = new JsonObject();
        if (TAB_RECOMMEND.equals(tabName)) {
            if (fragment instanceof DiscoveryRecommendFragment) {
                DiscoveryRecommendFragment discoveryRecommendFragment = (DiscoveryRecommendFragment) fragment;
                if (AppStartupManager.getInstance().isFeatureEnabled()) {
                    intent.putExtra("batch_share_type", "discovery_recommend");
                    DiscoveryRecommendListFragmentV2 listFragment = discoveryRecommendFragment.getMDiscoveryRecommendListFragmentV2();
                    if (listFragment != null) {
                        AdGoodsListVoEntity tab = listFragment.getCurrentTab();
                        if (tab != null) {
                            if (!TextUtils.isEmpty(tab.id)) {
                                intent.putExtra("batch_share_type", "discovery_goods_list");
                                CommonProductQueryEntity requestParam = new CommonProductQueryEntity();
                                requestParam.goodsListId = tab.id;
                                requestParam.atasourceUrl = tab.datasourceUrl;
                                requestParam.adCode = tab.adCode;
                                requestParam.filterFieldList = tab.filterFieldList;
                                requestParam.filterContentList = tab.filterContentList;
                                requestParam.sortFieldList = tab.sortFieldList;
                                intent.putExtra(MixStreamFragment.TAG, requestParam);
                                params.addProperty("ad_code", tab.adCode);
                            } else {
                                intent.putExtra("adCode", defaultRecommendAdCode);
                                params.addProperty("ad_code", defaultRecommendAdCode);
                            }
                        }
                    }
                } else {
                    intent.putExtra("adCode", defaultRecommendAdCode);
                    params.addProperty("ad_code", defaultRecommendAdCode);
                    intent.putExtra("batch_share_type", "discovery_recommend");
                }
            }
        } else if (TAB_FAVOURITE.equals(tabName)) {
            if (fragment instanceof DiscoveryFavouriteFragment) {
                DiscoveryFavouriteFragment discoveryRecommendFragment = (DiscoveryFavouriteFragment) fragment;
                String adCode = discoveryRecommendFragment.getAdCode();
                intent.putExtra("adCode", adCode);
                params.addProperty("ad_code", adCode);
            }
            intent.putExtra("batch_share_type", "discovery_favourite");
        }
        startActivity(intent);

        EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", params);
    }

    /**
     * Owns the single tip popup shown below the first tab; it is built once and reused.
     */
    private class RecommendTipsController {
        private View anchorView;
        private PopupWindow popupWindow;

        public void setAnchorView(View anchorView) {
            this.anchorView = anchorView;
        }

        /**
         * Same first-visit rule that makes getDefaultSelectedTabPosition start on category, so the
         * tip can point at the recommend tab in that case.
         */
        public boolean shouldShowTips(DiscoveryRecommendModel.DiscoveryData discoveryData) {
            if (discoveryData != null && discoveryData.getHasVisitSearch()
                    && KvStore.getDefault().getBool("KEY_IS_FIRST_ENTER_DISCOVERY_CHANNEL", true)) {
                return true;
            }
            return false;
        }

        public void showTips() {
            if (mTabLayout == null || mTabLayout.getChildAt(0) == null) {
                return;
            }
            // Built lazily; measuring the content with unspecified specs sizes the popup to fit
            // its content.
            if (popupWindow == null) {
                popupWindow = new PopupWindow();
                View contentView = LayoutInflater.from(requireContext()).inflate(ResourceIds3.popup_discovery_recommend_tips, null);
                popupWindow.setContentView(contentView);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                popupWindow.setWidth(contentView.getMeasuredWidth());
                popupWindow.setHeight(contentView.getMeasuredHeight());
                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
            }
            if (anchorView != null) {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                // Centres the popup under the anchor and lifts it 10 dp: an anchor at x 100 that
                // is 200 wide, with a 120-wide popup, gives x = 100 + 100 - 60 = 140.
                location[0] = location[0] + anchorView.getMeasuredWidth() / 2 - popupWindow.getWidth() / 2;
                location[1] += anchorView.getHeight() - ScreenUtils.dpToPx(10.0F);
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        }

        public void dismissTips() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Registered in initViewPager and removed in onDestroy; each page change closes the tip and
     * updates the batch-share button.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mRecommendTipsController != null) {
                mRecommendTipsController.dismissTips();
            }
            setBatchShareVisible(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
