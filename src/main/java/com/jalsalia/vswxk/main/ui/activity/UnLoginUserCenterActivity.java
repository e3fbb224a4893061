/*
 * Shows the user center for someone who is not signed in. It offers a login entry, agreement and
 * privacy pages, an about page, cache clearing, a version check and two fixed menus (FAQ and
 * contact us). initView must run before initData, since initData writes to the cacheTextView and
 * versionText fields that initView looks up. Each row click is logged through EventTracker and
 * then sent to a controller or a dialog. Cache size reading and cache clearing run through
 * TaskUtils.execCallable, and their callbacks refresh the cache label. onResume closes the screen
 * as soon as a remembered session exists.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import res.StringRes;
import app.config.PermissionConfig;
import app.image.FrescoUtils;
import app.res3.SessionUtils;
import device.DeviceInfo2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.androidquery.util.AQUtility;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.file.FileUtils;
import com.synerel.sdk.base.file.StorageFileManager;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.MenuEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class UnLoginUserCenterActivity extends BaseCommonActivity implements View.OnClickListener {

    private View back;
    private View login;
    private View allianceAgreementView;//合作伙伴服务协议
    private View privacyAgreementView;//隐私政策
    private View personalInfoCollectionListView;
    private View personalInfoThirdShareListView;
    private View aboutView;
    /**
     * Looked up in initView; initData fills it with the app version name.
     */
    private TextView versionText;
    /**
     * Label inside the cache row; showCacheSize sets it at start and again after each clear.
     */
    private TextView cacheTextView;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.unLoginUserCenterLayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs initView to have run first; without storage permission the label is blanked
        // instead of computed.
        showCacheSize(cacheTextView);
        versionText.setText(DeviceInfo2.getAppVersionName());
        // The menus are built in code, not fetched, so both entries appear on every start.
        loadMenus();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppGlobalConfig.applyWindowFlags(this, getResources().getColor(ColorRes.statusBarColor), false);
        back = findViewById(ResourceIds2.backButton);
        login = findViewById(ResourceIds2.loginButton);
        allianceAgreementView = findViewById(ResourceIds2.allianceAgreement);
        privacyAgreementView = findViewById(ResourceIds2.privacyAgreement);
        personalInfoCollectionListView=findViewById(ResourceIds2.personalInfoCollection);
        personalInfoThirdShareListView=findViewById(ResourceIds2.personalInfoThirdShare);
        aboutView=findViewById(ResourceIds2.aboutItem);
        // The cache text is found inside the cache row, and the row itself, not the text, receives
        // clicks.
        View item = findViewById(ResourceIds2.cacheItem);
        cacheTextView = item.findViewById(ResourceIds2.cacheText);
        item.setOnClickListener(this);
        // versionText is looked up in the whole layout, while clicks go to the enclosing version
        // row.
        View versionItem = findViewById(ResourceIds2.versionItem);
        versionText = findViewById(ResourceIds2.versionLabel);
        versionItem.setOnClickListener(this);
    }

    /**
     * The cache and version rows were already wired in initView; only the remaining rows are wired
     * here.
     */
    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        allianceAgreementView.setOnClickListener(this);
        privacyAgreementView.setOnClickListener(this);
        personalInfoCollectionListView.setOnClickListener(this);
        personalInfoThirdShareListView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Menu rows never reach this method, because showMenus gives them their own listener.
        int id = v.getId();
        if (id == ResourceIds2.backButton) {
            EventTracker.logActivity("active_weixiangke_my_null_back");
            finish();
        } else if (id == ResourceIds2.loginButton) {
            //登录
            EventTracker.logActivity("active_weixiangke_my_null_login");
            LoginController.getInstance().startVipLoginActivity(this);
        }else if (id == ResourceIds2.allianceAgreement) {
            EventTracker.logActivity("active_weixiangke_my_null_service");
            MainController.startWxkServiceH5(this);
        }else  if(id==ResourceIds2.privacyAgreement){
            EventTracker.logActivity("active_weixiangke_my_null_privacy");
            MainController.startPrivacyPolicyH5(this);
        } else if(id==ResourceIds2.personalInfoCollection){
            EventTracker.logActivity("active_weixiangke_my_null_collect");
            MainController.startPersonalInfoCollectionList(this, MainManager.getPersonalInfoCollectionListUrl());
        }else  if(id==ResourceIds2.personalInfoThirdShare){
            EventTracker.logActivity("active_weixiangke_my_null_share");
            MainController.startThirdSDK(this,MainManager.getThirdPartyDataShareUrl());
        }else if(id==ResourceIds2.aboutItem){
            EventTracker.logActivity("active_weixiangke_my_null_about");
            // The page URL comes from MainManager under the ABOUT_WXK key; the title is read from
            // string resources.
            MainController.startNormalActivity(this, getResources().getString(StringRes.aboutTitle), 2,
                    MainManager.getRuleUrl("ABOUT_WXK"));
        } else if(id==ResourceIds2.cacheItem){
            // Only opens the confirmation dialog; the files are cleared after the user confirms.
            doCleanCache();
            EventTracker.logActivity("active_weixiangke_more_clear_cache");
        }else if(id==ResourceIds2.versionItem){
            EventTracker.logActivity("active_weixiangke_more_upgrade");
            ProgressDialogHelper.showDialog(this);
            MainController.getInstance().checkVersion(this, false, true);
        }
    }

    /**
     * Two-button confirmation. Left and submit do nothing. Right shows a progress dialog and
     * clears the caches on a background task.
     */
    private void doCleanCache() {
        String tips;
        tips = "确定要清除缓存吗？";
        new GeneralCommonDialog(UnLoginUserCenterActivity.this, tips, "取消", "确定", new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onSubmitClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                ProgressDialogHelper.showDialog(UnLoginUserCenterActivity.this);
                // cleanCache runs inside the callable, which returns null. The callback hides the
                // progress dialog, shows a toast and recomputes the size, so the label reflects
                // the cleared state.
                TaskUtils.execCallable(() -> doCleanCacheInBackground(), result -> onCacheCleared(result));
            }

            @Override
            public void onLeftClick(View v) {

            }

            private Object doCleanCacheInBackground() {
                cleanCache(getApplicationContext());
                return null;
            }

            private void onCacheCleared(Object result) {
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast("缓存已清除");
                showCacheSize(cacheTextView);
            }
        }).show();
    }

    /**
     * Copies the menu's routing fields into a jump entity and sets originid to "45" for
     * MainJumpController.
     */
    private MainJumpEntity getMainJumpEntity(MenuEntity menuEntity) {
        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.adCode = menuEntity.adCode;
        jumpEntity.destUrlType = menuEntity.destUrlType;
        jumpEntity.destUrl = menuEntity.destUrl;
        jumpEntity.isSupportShare = menuEntity.isSupportShare;
        jumpEntity.originid = "45";
        return jumpEntity;
    }

    /**
     * The FAQ menu is matched by its display name, so renaming it in loadMenus would stop
     * showMenus from revealing the FAQ row.
     */
    private boolean isFaq(MenuEntity menuEntity) {
        return "常见问题".equals(menuEntity.name);
    }

    /**
     * Routes first, then logs a menu event with adCode and name packed as a JSON string.
     */
    private void jumpMenu(MenuEntity menuEntity) {
        MainJumpEntity entity = getMainJumpEntity(menuEntity);
        // Example: the contact-us entry from loadMenus has type 2 and destUrl contactus, so it
        // takes the router branch. The FAQ entry has type 1 and goes to pageJump.
        if (2 == menuEntity.destUrlType && "contactus".equals(menuEntity.destUrl)) {
            UrlRouterManager.getInstance().startRoute(this, "wxkrouter://user/contactus");
        } else {
            MainJumpController.pageJump(this, entity);
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("adCode", menuEntity.adCode);
        ext.addProperty("name", menuEntity.name);
        EventTracker.logActivityWithParam("active_weixiangke_my_menu",ext.toString());
    }

    /**
     * Each recognised menu tags its fixed layout row with itself, sets the title and makes the row
     * and its divider visible.
     */
    private void showMenus(List<MenuEntity> menus) {
        if (menus.isEmpty())
            return;
        // One listener serves both rows and reads the MenuEntity back from the clicked view's tag,
        // so setTag has to come before the row can be clicked.
        final View.OnClickListener menuClickListener = menu -> jumpMenu((MenuEntity) menu.getTag());
        View divider;
        for (MenuEntity menu : menus) {
            // Contact us is matched by destUrl and FAQ by name. A menu matching neither is
            // ignored, and a second menu of the same kind overwrites the row's tag and title.
            if ("contactus".equals(menu.destUrl)) {
                View contactUsView = findViewById(ResourceIds2.contactUsMenu);
                contactUsView.setTag(menu);
                contactUsView.setOnClickListener(menuClickListener);
                // An empty name keeps whatever title the layout already shows.
                if (!TextUtils.isEmpty(menu.name)) {
                    ((TextView) contactUsView.findViewById(ResourceIds2.menuTitle)).setText(menu.name);
                }
                divider=findViewById(ResourceIds2.contactUsDivider);
                divider.setVisibility(View.VISIBLE);
                contactUsView.setVisibility(View.VISIBLE);
            } else if (isFaq(menu)) {
                View faqView = findViewById(ResourceIds2.faqMenu);
                faqView.setTag(menu);
                faqView.setOnClickListener(menuClickListener);
                if (!TextUtils.isEmpty(menu.name)) {
                    ((TextView) faqView.findViewById(ResourceIds2.menuTitle)).setText(menu.name);
                }
                divider=findViewById(ResourceIds2.faqDivider);
                divider.setVisibility(View.VISIBLE);
                faqView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadMenus() {
        // Two entries, FAQ then contact us. Each goes to its own fixed row, so the list order does
        // not change the layout.
        List<MenuEntity> menuEntityList = new ArrayList<>(2);
        MenuEntity account = new MenuEntity();
        account.destUrl = "https://faq.example/s/nmgprg";
        account.destUrlType = 1;
        account.name = "常见问题";
        menuEntityList.add(account);
        MenuEntity contactUs = new MenuEntity();
        contactUs.destUrl = "contactus";
        contactUs.destUrlType = 2;
        contactUs.name = "联系我们";
        menuEntityList.add(contactUs);
        showMenus(menuEntityList);
    }

    /**
     * Runs on the background task from doCleanCache. It clears the image disk cache, the AQuery
     * cache, the app cache directory and the SDK storage directory, then empties the saved
     * open-advert cache key. An exception at any step skips the steps after it.
     */
    private void cleanCache(Context context) {
        try {
            FrescoUtils.clearDiskCache();
            AQUtility.cleanCache(AQUtility.getCacheDir(context), 0L, 0L);
            //清除/data/data/packagename/cache
            FileUtils.deleteFile(context.getCacheDir(), true);
            FileUtils.deleteFile(StorageFileManager.getInstance().getStorageDir(), true);
            KvStore.getCrossProcess().setString("KEY_OPEN_ADVERT_SAVE_CACHE", "");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent before the login check, so a page event is recorded even when the screen is about
        // to close.
        sendCpPage();
        //如果已登录，关闭当前页面
        if (SessionUtils.isRemembered()) {
            finish();
        }
    }

    /**
     * When CpFrontBack reports exactly one activity no page event is entered; any other count,
     * including 0, records it.
     */
    private void sendCpPage() {
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        CpPage cpPage = new CpPage("page_weixiangke_my_null");
        CpPage.enter(cpPage);
    }

    // 显示缓存大小
    private void showCacheSize(TextView cacheSizeTxt) {
        // Without storage permission the label is cleared and no size is read. Otherwise the size
        // is read on a background task and handed to onCacheSizeShow.
        if (needCheckPermission(PermissionConfig.storagePermissions)){
            cacheSizeTxt.setText("");
        }else {
            TaskUtils.execCallable(() -> doShowCacheSizeInBackground(), result -> onCacheSizeShow(cacheSizeTxt, result));
        }
    }

    private Long doShowCacheSizeInBackground() throws Exception {
        return StorageFileManager.getCacheSize(getApplicationContext());
    }

    /**
     * The result is dropped once the activity is finishing. A result that is not a Long, such as
     * null, leaves the label as it was.
     */
    private void onCacheSizeShow(TextView cacheSizeTxt, Object result) {
        if (!isFinishing()) {
            long cacheSize;
            if (result instanceof Long) {
                cacheSize = (Long) result;
                String size = StorageFileManager.formatSize(cacheSize);
                cacheSizeTxt.setText(size);
            }
        }
    }
}
