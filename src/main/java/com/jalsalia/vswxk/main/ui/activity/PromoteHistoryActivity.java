/*
 * Loads the promotion-history tab list from the server and builds one pager page per tab, picking
 * the fragment class from the tab's type string. onCreate reads the entranceInfo extra, initView
 * binds the views and sets up the title bar, and initData starts the tab request. The request
 * callback either closes the screen (failure, wrong model type, or empty list) or shows the tip
 * text and builds the pager. Each page change logs the tab name and refreshes the selected
 * fragment, which becomes curFragment. The right title button then opens an effect page built from
 * that fragment's loaded result.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.albedor.PageTracking;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import toast.ToastHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.PromoteHistoryController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.BubblePopManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.PromoteHistoryListTab;
import com.jalsalia.vswxk.main.model.entity.PromoteHistoryListTabModel;
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel;
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePagerAdapter;
import com.jalsalia.vswxk.main.ui.fragment.BasePromoteFragment;
import com.jalsalia.vswxk.main.ui.fragment.PromoteBrandHistoryFragment;
import com.jalsalia.vswxk.main.ui.fragment.PromoteHistoryGoodsFragment;
import com.jalsalia.vswxk.main.ui.fragment.PromoteLinkHistoryFragment;
import com.jalsalia.vswxk.main.ui.fragment.PromoteQDHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class PromoteHistoryActivity extends BaseCommonActivity {
    /**
     * Descriptors handed to the pager adapter. initPageInfo appends exactly one entry per tab, in
     * the same order as promoteHistoryListTabs, so a pager position indexes both lists. Entries
     * are appended and never cleared here.
     */
    private final List<ShareCreatePagerAdapter.TabInfo> pageInfos = new ArrayList<>();
    private IndexViewPager viewPager;
    private TabLayout mTabLayout;
    private TitleBarView titleBarView;
    private View tip_view;
    private TextView tip_txt;
    private View close_img;
    private ShareCreatePagerAdapter pagerAdapter;
    /**
     * Set only in refreshCurrentFragmentData; the right title button reads its loaded result, so
     * it stays null until the pager is built.
     */
    private Fragment curFragment;
    /**
     * Copied into every tab fragment's arguments, the effect H5 page builder and the page-enter
     * event; it stays null when the intent has no such extra.
     */
    private String mEntranceInfo;
    public static final String TAG = "PromoteHistoryActivity";
    /**
     * Implemented by tab fragments that can reload themselves; refresh receives the tab's tabType
     * string, not its display name.
     */
    public interface TabRefreshable {
        public void refresh(String tabType);
    }

    private List<PromoteHistoryListTab> promoteHistoryListTabs;
    /**
     * Each failure path shows the same retry toast, but the screen closes only for a non-null
     * status; with a null status it stays open with no pages.
     */
    private final BaseApiCallback requestPromoteTabCallBack = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus mapiHttpException) {
            ToastUtils.showLongToast("请稍后重试");
            if (mapiHttpException != null) {
                super.onFailed(mapiHttpException);
                finish();
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus mapiNetException) {
            ToastUtils.showLongToast("请稍后重试");
            if (mapiNetException != null) {
                finish();
            }
        }

        @Override
        public void onSuccess(Object o) {
            super.onSuccess(o);
            if (o instanceof PromoteHistoryListTabModel) {
                PromoteHistoryListTabModel model = (PromoteHistoryListTabModel) o;
                // Stored before the empty check so that onPageSelected and
                // refreshCurrentFragmentData can index it by pager position.
                promoteHistoryListTabs = model.promoteHistoryListTabs;
                // The tip banner is filled and shown even when the list turns out empty, just
                // before the screen finishes.
                refreshTip(model.promoteDataDesc);
                if (promoteHistoryListTabs == null || promoteHistoryListTabs.isEmpty()) {
                    ToastUtils.showLongToast("请稍后重试");
                    finish();
                } else {
                    initPageView();
                }
            } else {
                ToastUtils.showLongToast("请稍后重试");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is given the page name plus a page-load reporting callback.
        ToastHelper.INSTANCE.show(getString(StringRes.promote_history_page_name), PageTracking::reportPageLoad);
        if (getIntent() != null) {
            mEntranceInfo = getIntent().getStringExtra("entranceInfo");
        }
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_promote_history;
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBarView = (TitleBarView) findViewById(ResourceIds2.title_bar_view);
        tip_view = findViewById(ResourceIds2.tip_view);
        tip_txt = (TextView) findViewById(ResourceIds2.tip_txt);
        close_img = findViewById(ResourceIds2.close_img);
        mTabLayout = (TabLayout) findViewById(ResourceIds2.tab_layout);
        viewPager = (IndexViewPager) findViewById(ResourceIds2.view_pager);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBarView.setLeftBtnClickListener(view -> finish());
        titleBarView.setTitle("推广历史");
        // The effect-overview button is made visible when there is no server config or its switch
        // equals 1; any other value leaves the button unconfigured.
        if (MainManager.getServerConfig() == null || MainManager.getServerConfig().promoteEffectDataSwitch == 1) {
            titleBarView.setRightBtnVisiable(true);
            titleBarView.setRightBtnText("效果概况");
            titleBarView.setRightBtnClickListener(view -> {
                // Before the tabs load, curFragment is null, so a click does nothing and logs
                // nothing.
                if (curFragment instanceof BasePromoteFragment) {
                    BasePromoteFragment basePromoteFragment = (BasePromoteFragment) curFragment;
                    PromoteListResultModel result = basePromoteFragment.getPromoteListResultModel();
                    if (result != null) {
                        if (!TextUtils.isEmpty(result.effectDescUrl)) {
                            // Cached in the cross-process store under a fixed key; an empty URL is
                            // skipped, so any earlier value stays.
                            KvStore.getCrossProcess().setString("KEY_PROMOTE_EFFECTDESCURL", result.effectDescUrl);
                        }
                        String url = result.effectDetailH5Url;
                        MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(this, url);
                        builder.setTitle("").setName("").setFrom("from_promote_history").setEntranceInfo(mEntranceInfo).startActivity();
                    }
                    // Logged whenever the current page is a BasePromoteFragment, even if its
                    // result has not loaded yet.
                    CpTracker.logEvent("active_weixiangke_history_effect");
                }
            });
        }
        // Runs from initTitleBar so the bubble can anchor on the right button, which happens even
        // when the switch left that button unconfigured.
        showTips();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The pager is built only in the success callback of this request.
        requestPromoteTab();
    }

    private void requestPromoteTab() {
        PromoteHistoryController.getInstance().queryPromoteHistoryTabList(requestPromoteTabCallBack);
    }


    @Override
    protected void initListener() {
        // Hides the tip banner for this screen only; nothing is persisted.
        close_img.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                tip_view.setVisibility(View.GONE);
            }
        });
    }

    private void initPageView() {
        initPageInfo();
        pagerAdapter = new ShareCreatePagerAdapter(getSupportFragmentManager(), getApplicationContext(), pageInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        if (pageInfos != null && !pageInfos.isEmpty()) {
            // A limit equal to the page count keeps every page within range of any position, so
            // pages are not rebuilt when switching tabs.
            viewPager.setOffscreenPageLimit(pageInfos.size());
        }

        mTabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (promoteHistoryListTabs != null && !promoteHistoryListTabs.isEmpty()) {
                    // Position N maps to tab N because initPageInfo built pages in list order.
                    PromoteHistoryListTab curTab = promoteHistoryListTabs.get(position);
                    if (curTab != null) {
                        String switchType = curTab.tabName;
                        JsonObject object = new JsonObject();
                        object.addProperty("dest_tab", switchType);
                        EventTracker.logActivityWithParam("active_weixiangke_history_switch_type", object.toString());
                    }
                }
                refreshCurrentFragmentData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager does not call onPageSelected when the item is already 0, so the first page is
        // refreshed directly on the next line.
        viewPager.setCurrentItem(0);
        refreshCurrentFragmentData(0);
    }

    private void initPageInfo() {
        if (promoteHistoryListTabs != null && !promoteHistoryListTabs.isEmpty()) {
            for (PromoteHistoryListTab curTab : promoteHistoryListTabs) {
                Bundle bundle = new Bundle();
                bundle.putString("entranceInfo", mEntranceInfo);
                // Three known type strings get dedicated fragments; any other value falls to the
                // brand-history fragment.
                switch (curTab.tabType) {
                    case "CUSTOM_LIST":
                        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(PromoteQDHistoryFragment.class, curTab.tabName, bundle));
                        break;
                    case "GOODS":
                        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(PromoteHistoryGoodsFragment.class, curTab.tabName, bundle));
                        break;
                    case "URL":
                        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(PromoteLinkHistoryFragment.class, curTab.tabName, bundle));
                        break;
                    default:
                        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(PromoteBrandHistoryFragment.class, curTab.tabName, bundle));
                        break;
                }
            }
        }
    }

    private void refreshCurrentFragmentData(int pageIndex) {
        // The adapter's fragment at this index becomes curFragment even when it is not
        // refreshable.
        curFragment = pagerAdapter.getItem(pageIndex);
        if (curFragment instanceof TabRefreshable) {
            PromoteHistoryListTab curTab = promoteHistoryListTabs.get(pageIndex);
            // A tab with an empty type is not refreshed.
            if (curTab != null && !TextUtils.isEmpty(curTab.tabType)) {
                ((TabRefreshable) curFragment).refresh(curTab.tabType);
            }
        }
    }

    private void enterCpPage() {
        // When the counter reports exactly 1 activity, no page event is sent; any other count
        // sends it.
        int count = CpFrontBack.getActivityCount();
        if (count == 1) {
            return;
        }
        CpPage page = new CpPage("page_weixiangke_history");
        JsonObject object = new JsonObject();
        object.addProperty("entrance_info", mEntranceInfo);
        CpPage.property(page, object.toString());
        CpPage.enter(page);
    }

    public void refreshTip(String tip_info) {
        // Only tip_view is checked; tip_txt is bound alongside it in initView.
        if (tip_view != null) {
            tip_txt.setText(tip_info);
            tip_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the return from the H5 effect page.
        enterCpPage();
    }

    private void showTips() {
        // A stored value of 1 means the bubble was already shown; it is written after the first
        // display, so the bubble appears at most once while that value stays stored.
        boolean isOpen = KvStore.getCrossProcess().getInt("KEY_PROMOTE_HISTORY_TIPS") == 1;
        if (isOpen) {
            return;
        }
        titleBarView.postDelayed(() -> {
            // The 500 ms delay lets the screen finish in the meantime, for example through a
            // failed tab request, so the bubble is skipped then.
            if (!isFinishOrDestroy) {
                BubblePopManager.showBubble(getApplicationContext(), "点击可查看效果图表哦", titleBarView.getRightBtn(), 0, 0);
                KvStore.getCrossProcess().setInt("KEY_PROMOTE_HISTORY_TIPS", 1);
            }
        }, 500);
    }
}
