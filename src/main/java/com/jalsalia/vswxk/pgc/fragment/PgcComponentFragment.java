/*
 * Hosts a pager of PGCFragment pages whose tabs come from a server request started in initData. On
 * success it stores the tutorial link and tab entities and rebuilds one child page per tab. It
 * then picks the starting tab from the host activity's intent ("module_id" or "tab_index") and
 * triggers the current page's first load. Failures and empty results go to the loading layout,
 * whose retry button repeats the fetch and passes a retry flag to the first page. firstTabIndex
 * serves both as the previous tab for switch logging and as the tab reported to
 * ShareMaterialManager. The intent extras "module", "mix_stream_contentId" and
 * "mix_stream_first_pos" can also jump to a named tab whenever the page becomes visible.
 */
package com.jalsalia.vswxk.pgc.fragment;

import app.albedor.PageTracking;
import app.poster.ShareMaterialManager;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.PgcTabListEntity;
import com.jalsalia.vswxk.main.model.reponse.PgcTabModel;
import com.jalsalia.vswxk.main.ui.adapt.CommonTabViewPagerFragmentAdapter;
import com.jalsalia.vswxk.main.ui.fragment.PGCFragment;
import com.jalsalia.vswxk.main.ui.view.WxkHomePagerSlidingTabStrip;

import toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * PGC主界面
 */
public class PgcComponentFragment extends BaseCommonFragment {

    protected ViewPager viewPager;
    protected CommonTabViewPagerFragmentAdapter pagerAdapter;
    /**
     * Child pages in tab order; replaced by a fresh list on each rebuild, so index i always
     * matches the i-th tab entity passed to initFragmentPager.
     */
    protected ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private LoadingLayout4Home loadingLayout;
    private String vivaUrl; //教程链接
    /**
     * Stays null until a response with a non-empty tab list arrives; showErrorView only shows the
     * error while this is still empty, so a failed refresh keeps the tabs already on screen.
     */
    private List<PgcTabListEntity> tabTitleList;
    /**
     * Set by the retry button and cleared while the pages are rebuilt, after being put into the
     * first page's arguments.
     */
    private boolean isRetry; //刷新请求

    /**
     * Holds the intent-chosen start tab, then the last selected tab; onPageSelected uses it as the
     * origin of a switch before overwriting it.
     */
    private int firstTabIndex = 0;
    private WxkHomePagerSlidingTabStrip pagerSlidingTabStrip;

    //是否需要paddingTop
    public boolean isNeedPaddingTop = true;


    /**
     * 切换tab处理混合流的逻辑
     */
    private void choseMixStreamModule(){
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
        // Without a host intent, built pages, loaded tabs or a "module" extra, there is nothing to
        // match, so the jump extras are cleared and nothing is selected.
        if (intent == null
                || pagerAdapter == null || pagerAdapter.getCount() == 0
                || CollectionUtils.isEmpty(tabTitleList) || !intent.hasExtra("module")){
            removeMixStreamParams(intent);
            return;
        }
        // Linear search for the first tab whose module equals the extra; for tabs with modules a,
        // b, c and extra "b", curPosition becomes 1.
        String moduleName = intent.getStringExtra("module");
        int curPosition = -1;
        for (int i = 0; i < tabTitleList.size(); i ++) {
            if (TextUtils.equals(moduleName,tabTitleList.get(i).module)){
                curPosition = i;
                break;
            }
        }
        //如果标签不存在的话，则不跳转
        if (curPosition == -1) {
            removeMixStreamParams(intent);
            return;
        }
        //带有内容id时跳转到对应标签
        if ( intent.hasExtra("mix_stream_contentId") && !TextUtils.isEmpty(intent.getStringExtra("mix_stream_contentId"))){
            selectTabItemByPosition(curPosition);
            return;
        }
        //首次定位标记为true时跳转到对应标签
        if (intent.hasExtra("mix_stream_first_pos") && intent.getBooleanExtra("mix_stream_first_pos",false)){
            selectTabItemByPosition(curPosition);
        }
    }

    /**
     * 打点计tab跳转打点
     */
    private void enterCpPage(){
        // The bounds check matters because firstTabIndex may come from the "tab_index" extra; an
        // out-of-range index reports nothing.
        if (!CollectionUtils.isEmpty(tabTitleList) && firstTabIndex < tabTitleList.size()) {
            String moduleName = tabTitleList.get(firstTabIndex).module;
            ShareMaterialManager.getInstance().reportTabList(moduleName);
        }
    }

    /**
     * 移除跳转参数
     */
    private void removeMixStreamParams(Intent intent) {
        if (intent == null) {
            return;
        }
        intent.removeExtra("module");
        intent.removeExtra("mix_stream_contentId");
        intent.removeExtra("mix_stream_first_pos");
    }

    /**
     * 按顶部tab的位置获取对应的PGCFragment
     */
    public PGCFragment getFragment(int index) {
        // An index past the list, or a page that is not a PGCFragment, gives null; the callers in
        // this class only pass indices they checked to be non-negative.
        if (viewPager != null && fragmentList != null && fragmentList.size() > index) {
            BaseFragment fragment = fragmentList.get(index);
            if (fragment instanceof PGCFragment) {
                return ((PGCFragment) fragment);
            }
        }
        return null;
    }

    @Override
    protected void initListener() {
    }


    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragment_pgc_component;
    }

    @Override
    protected void initView(View rootView) {
        // Reports a page load under the localized PGC tab title.
        ToastHelper.INSTANCE.runWithPageName(getString(StringRes.pgc_tab_title), PageTracking::reportPageLoad);
        viewPager = (ViewPager) rootView.findViewById(ResourceIds2.view_pager);
        pagerSlidingTabStrip = (WxkHomePagerSlidingTabStrip) mRootView.findViewById(ResourceIds2.tab_strip);

        TextView tvDesc = (TextView) rootView.findViewById(ResourceIds2.tutorial_button);

        // vivaUrl is only set by a successful tab response, so before that the click opens nothing
        // but is still logged.
        tvDesc.setOnClickListener((x) -> {
            if (!TextUtils.isEmpty(vivaUrl)) {
                new MainController.CordovaH5ActivityBuilder(getActivity(), vivaUrl)
                        .setTitle("")
                        .startActivity();
            }
            EventTracker.logActivity("active_weixiangke_material_using_tutorial_click");
        });
        initLoadingLayout(rootView);

        // The status-bar padding is applied only on API 23 and above, and only if isNeedPaddingTop
        // was set before the view was built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = rootView.findViewById(ResourceIds2.top_container);
            if (isNeedPaddingTop) {
                int statusbarHeight = ScreenUtils.getStatusBarHeight(fragmentActivity);
                view.setPadding(0, statusbarHeight, 0, 0);
            }
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        getTabFollowData();
    }

    /**
     * 初始化异常提示界面
     */
    private void initLoadingLayout(View view) {
        loadingLayout = (LoadingLayout4Home) view.findViewById(ResourceIds2.loading_layout);
        loadingLayout.setRetryLoadBtnText("刷新");
        loadingLayout.setEmptyTip(StringRes.pgc_empty_tip);
        // The progress dialog shown here is dismissed at the start of every callback branch in
        // getTabFollowData.
        loadingLayout.setOnRetryClickListener((view2) -> {
            isRetry= true;
            ProgressDialogHelper.showDialog(getActivity());
            getTabFollowData();
        });
    }


    private void getTabFollowData() {
        MainController.getPGCTabContents(new BaseApiCallback() {
            @Override
            public void onFailed(Object results, int failedCode, String failedMsg) {
                ProgressDialogHelper.dismissDialog();
                showErrorView(failedCode);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exceptionStatus) {
                ProgressDialogHelper.dismissDialog();
                showErrorView(exceptionStatus.getCode());
            }

            @Override
            public void onSuccess(Object results, int actionCode, String msg) {
                ProgressDialogHelper.dismissDialog();
                // Only action code 1 counts as success; any other code is shown as an error, and
                // only if no tabs are loaded yet.
                if (actionCode == 1) {
                    // Stops if the fragment is no longer active, since the views below would be
                    // touched after detach.
                    if (!FragmentUtils.isActive(PgcComponentFragment.this, fragmentActivity)) {
                        return;
                    }
                    PgcTabModel model = (PgcTabModel) results;
                    // A null model or an empty tab list falls through to the empty view instead of
                    // building pages.
                    if (model != null &&
                            model.tabList != null &&
                            model.tabList.size() > 0) {
                        vivaUrl = model.tutorialUrl;
                        tabTitleList = model.tabList;
                        loadingLayout.showContent();
                        initFragmentPager(tabTitleList, viewPager, pagerSlidingTabStrip);
                        VSLog.debug("PgcComponmentFragment initData--requestPgcFirstTab");
                        // Called after the pager is built so that the current item has a page to
                        // load.
                        requestPgcFirstTab();
                        return;
                    }
                    if (FragmentUtils.isActive(PgcComponentFragment.this, fragmentActivity)) {
                        loadingLayout.showEmpty();
                    }
                } else {
                    showErrorView(actionCode);
                }
            }
        });
    }

    public void initFragmentPager(final List<PgcTabListEntity> entities, ViewPager viewpager, WxkHomePagerSlidingTabStrip loadingTabStrip){
        VSLog.debug("onSaveInstance fragment_initFragmentPager");
        // With no tabs the pager is hidden and any previous pages are left in place.
        if (entities == null || entities.size() == 0) {
            viewpager.setVisibility(View.GONE);
            return;
        }
        viewpager.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getChildFragmentManager();
        //先移除之前的fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (BaseFragment fragment :fragmentList){
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        fragmentList = new ArrayList<BaseFragment>();
        List<String> categoryNames = new ArrayList<String>();
        for (int i = 0; i < entities.size(); i++) {
            PgcTabListEntity item = entities.get(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable("params_tab_list_entity", item);
            //只给第一个tab传递重试标记
            if (i == 0) {
                // Only the first page receives the retry flag, and isRetry is cleared on the first
                // pass, so later pages never see it.
                if (isRetry) {
                    bundle.putBoolean("retry", isRetry);
                }
            }
            isRetry = false;
            PGCFragment tabFragment = new PGCFragment();
            tabFragment.setArguments(bundle);
            fragmentList.add(tabFragment);
            categoryNames.add(item.moduleName);
        }

        viewpager.setVisibility(View.VISIBLE);
        // A limit equal to the tab count keeps every page alive; with 5 tabs, all 5 stay loaded.
        viewpager.setOffscreenPageLimit(entities.size());
        pagerAdapter = null;
        pagerAdapter = new CommonTabViewPagerFragmentAdapter(getChildFragmentManager(),
                fragmentList, categoryNames);
        viewpager.setAdapter(pagerAdapter);
        loadingTabStrip.setViewPager(viewpager);
        loadingTabStrip.setOnTitleClick(pos -> {

        });
        loadingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                VSLog.debug("onPageSelected");
                // Logs a switch from the previous tab to the selected one and then records the
                // selection; moving from tab 0 to tab 2 logs tab 0's module as origin and tab 2's
                // as destination.
                if (position != firstTabIndex && entities.size() > 0) {
                    String destModule = "";
                    if (entities.get(position) != null) {
                        destModule = entities.get(position).module;
                    }
                    String originModule = "";
                    if (firstTabIndex >= 0 && firstTabIndex < entities.size() && entities.get(firstTabIndex) != null) {
                        originModule = entities.get(firstTabIndex).module;
                    }
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("origin_module", originModule);
                    jsonObject.addProperty("dest_module", destModule);
                    CpTracker.logEventWithParams("active_weixiangke_material_list_tab_switch", jsonObject);
                    firstTabIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (fragmentActivity != null) {
            Intent intent = fragmentActivity.getIntent();
            if (intent != null) {
                // "module_id" wins over "tab_index"; if it matches no tab, firstTabIndex keeps its
                // value. "tab_index" falls back to the current firstTabIndex when absent.
                String moduleId = intent.getStringExtra("module_id");  //按模块参数跳转
                if (!TextUtils.isEmpty(moduleId)) {
                    for (int i = 0; i < entities.size(); i ++) {
                        PgcTabListEntity tabListEntity = entities.get(i);
                        if (tabListEntity != null) {
                            if (moduleId.equals(tabListEntity.module)) { //找到了切换到指定的tab
                                firstTabIndex = i;
                                break;
                            }
                        }
                    }
                } else {
                    firstTabIndex = intent.getIntExtra("tab_index", firstTabIndex);
                }
            }
        }
        // Out-of-range start indices are turned into tab 0 by selectTabItemByPosition, while
        // firstTabIndex itself keeps the raw value.
        selectTabItemByPosition(firstTabIndex);
        enterCpPage();
    }

    /**
     * 切换到指定的Fragment
     */
    public void selectTabItemByPosition(final int i) {
        // Depends on tabTitleList as well as the pager, so it does nothing until a tab response
        // has been stored.
        if (viewPager == null || tabTitleList == null || tabTitleList.size() <= 0) {
            return;
        }
        VSLog.debug("selectTabItemByPosition");
        // Any index at or past the tab count goes to the first tab; with 3 tabs, index 5 selects
        // tab 0.
        if (tabTitleList.size() > i) {
            viewPager.setCurrentItem(i);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //设置状态栏颜色
            StatusBarHelper.setStatusBarColorCompat(fragmentActivity, Color.WHITE, true);
        }
        // Runs on both visible and hidden hints; requestPgcFirstTab itself ignores the call unless
        // the hint is true.
        requestPgcFirstTab();
        VSLog.debug("PgcComponmentFragment setUserVisibleHint");
    }

    /**
     * item可见的时候第一个请求
     */
    private void requestPgcFirstTab(){
        VSLog.debug("PgcComponmentFragment begin__requestPgcFirstTab");
        if (getUserVisibleHint() && viewPager != null) {
            VSLog.debug("PgcComponmentFragment requestPgcFirstTab");
            // The jump runs before reading the current item, so the page loaded below is the one
            // the intent selected.
            choseMixStreamModule();
            int currentIndex = viewPager.getCurrentItem();
            if (currentIndex >= 0) {
                PGCFragment pgcFragment = getFragment(currentIndex);
                if (pgcFragment != null) {
                    VSLog.debug("PgcComponmentFragment currentIndex == 0");
                    pgcFragment.firstLoadRequest();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showHomeDialog();
    }

    private void showErrorView(int code) {
        // The error view only replaces the screen while no tabs have loaded; once tabs exist,
        // errors leave them visible.
        if ((tabTitleList == null || tabTitleList.size() == 0) && FragmentUtils.isActive(this, fragmentActivity)) {
            loadingLayout.showError(code);
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= 0) {
            PGCFragment pgcFragment = getFragment(currentIndex);
            if (pgcFragment != null) {
                // Reselecting the bottom tab scrolls the current page back to its top.
                pgcFragment.scrollTop();  //滚动到顶部
            }
        }
    }

    @Override
    public void onTabChange() {
        super.onTabChange();
        // On tab change, restores the white status bar, reports the current tab, and resets the
        // current page's operation event state.
        StatusBarHelper.setStatusBarColorCompat(fragmentActivity, Color.WHITE, true);
        enterCpPage();
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= 0) {
            PGCFragment pgcFragment = getFragment(currentIndex);
            if (pgcFragment != null) {
                pgcFragment.resetOperationEvent();
            }
        }
        showHomeDialog();
    }


}
