/*
 * Shows the invite-code sharing screen, whose tab pager is built only after the invite-code
 * request succeeds. On the first onResume, refreshData fetches the code entity, drops posters
 * whose style is unsupported, stores the entity in mShareInfoEntity and posts an empty message;
 * handleMessage then builds the tabs. showWxSmall, fixed in onCreate, decides whether the middle
 * mini-program tab exists. The selected tab's title is saved to preferences when the activity
 * finishes and matched against the new tab list on the next visit. Each time a tab is shown, the
 * loaded entity is pushed to that tab's fragment through ShareDataRefresher.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.config.PermissionConfig;
import app.message.MessageHandler;
import resources.ViewIds;
import resources.Layouts;
import app.res2.StringRes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.viewpagerindicator.TabPageIndicator;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.handler.BaseHandler;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInvitedCodeEntity;
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePagerAdapter;
import com.jalsalia.vswxk.main.ui.fragment.ShareInviteLinkFragment;
import com.jalsalia.vswxk.main.ui.fragment.ShareInvitedPosterFragment;
import com.jalsalia.vswxk.main.ui.fragment.ShareInvitedSPFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInvitedCodeActivity extends BaseCommonActivity implements MessageHandler{

    private TitleBarView titleBarView;
    private TabPageIndicator tabPageIndicator;
    private IndexViewPager viewPager;
    private ShareCreatePagerAdapter pagerAdapter;

    /**
     * Tab descriptors appended by initPageInfo and never cleared, so the pager must be built only
     * once per activity.
     */
    private List<ShareCreatePagerAdapter.TabInfo> pageInfos = new ArrayList<>();
    /**
     * Filtered invite data; null until the first successful response, and read by the fragments
     * through getShareInfoEntity.
     */
    private ShareInvitedCodeEntity mShareInfoEntity;

    private String mOriginid = "37";

    private String mAdCode = "inviters";

    /**
     * Guards onResume so the invite-code request is made only on the first resume, not on every
     * return to the screen.
     */
    private boolean isInit = false;

    /**
     * Set in onCreate from the intent extra, or from the switch when the extra is absent.
     */
    private boolean showWxSmall ;

    /**
     * Built with this activity as its MessageHandler; refreshData(entity) posts message 0 through
     * it once data is ready.
     */
    private InvitedCodeHandler handler = new InvitedCodeHandler(this);

    @Override
    public void handleMessage(Message message) {
        // The message content is ignored; any message delivered here builds the whole pager.
        initPageView();
    }

    static class InvitedCodeHandler extends BaseHandler{

        public InvitedCodeHandler(MessageHandler messageHandler) {
            super(messageHandler);
        }
    }

    private boolean canShowSPTab(){
        return showWxSmall;
    }

    /**
     * Mutates and returns the same object, so the caller's cast back to ShareInvitedCodeEntity
     * holds. If the input is null or its poster list is null or empty, it is returned unchanged;
     * otherwise only posters passing isPosterSupportStyle remain, so three posters with one
     * unsupported style leave two.
     */
    private ShareInfoNewBase filterData(ShareInfoNewBase shareInfoNewBase){
        List<ShareInfoNewBase.PosterInfoVo> posterInfos = new ArrayList<>();
        if(shareInfoNewBase !=null && shareInfoNewBase.posterInfos != null && shareInfoNewBase.posterInfos.size()>0){
            for(int i=0; i<shareInfoNewBase.posterInfos.size(); i++){
                if(shareInfoNewBase.isPosterSupportStyle(shareInfoNewBase.posterInfos.get(i))){
                    posterInfos.add(shareInfoNewBase.posterInfos.get(i));
                }
            }
            shareInfoNewBase.posterInfos = posterInfos;
        }

        return shareInfoNewBase;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() and reads the indicator's selected position, so the last tab
        // is remembered whichever way the screen is closed through finish().
        saveLastCurrentItem();
    }

    public ShareInvitedCodeEntity getShareInfoEntity() {
        return mShareInfoEntity;
    }

    /**
     * Tab order is poster, optional mini-program, link, so the link tab is index 1 or 2 depending
     * on showWxSmall.
     */
    private void initPageInfo(){
        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareInvitedPosterFragment.class, "海报", new Bundle()));
        if(canShowSPTab()){
        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareInvitedSPFragment.class, "小程序", new Bundle()));
        }
        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareInviteLinkFragment.class, "链接", new Bundle()));
    }

    private void initPageView(){
        initPageInfo();
        pagerAdapter = new ShareCreatePagerAdapter(getSupportFragmentManager(), getApplicationContext(),this.pageInfos);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit below equals the tab count, so every tab fragment stays alive while
        // the pager exists.
        viewPager.setCanScroll(false);
        if(pageInfos != null && pageInfos.size() > 0){
            viewPager.setOffscreenPageLimit(pageInfos.size());
        }
        tabPageIndicator.setSmoothScroll(true);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setVisibility(View.VISIBLE);
        tabPageIndicator.setIChangeTabStyle(new TabPageIndicator.b_2() {
            @Override
            public void a(View view) {
                pagerAdapter.styleTabTitle(view);
            }
        });

        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stays empty when the position or title is unavailable, so the event is still
                // logged with a blank tab.
                String destTab = "";
                if (pagerAdapter != null && pagerAdapter.getCount() > 0 && position >= 0 && position < pagerAdapter.getCount() && pagerAdapter.getPageTitle(position) != null) {
                    destTab = pagerAdapter.getPageTitle(position).toString();
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("dest_tab", destTab);
                // business_type follows the raw intent extra with default false, not the
                // showWxSmall field, so it reads the personal-invite value when showWxSmall came
                // from the switch.
                jsonObject.addProperty("business_type", getIntent().getBooleanExtra("showWxSmall", false)? "业务员邀请" : "个人邀请赚");
                EventTracker.logActivityWithParam("active_weixiangke_invite_switch", jsonObject.toString());
                // Pushes the already loaded entity to the newly selected fragment; no new request
                // is made.
                refreshCurrentFragmentData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(pageInfos != null && pageInfos.size() > 0){
            // Restores the remembered tab, then refreshes that same position explicitly.
            tabPageIndicator.setCurrentItem(getLastCurrentItem());
        }
        refreshCurrentFragmentData(getLastCurrentItem());
    }

    private void initTitleBar(){
        titleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBarView.setTitle(StringRes.inviteShareTitle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBarView = (TitleBarView)findViewById(ViewIds.shareTitleBar);
        tabPageIndicator = (TabPageIndicator)findViewById(ViewIds.shareTabIndicator);
        viewPager = (IndexViewPager) findViewById(ViewIds.shareViewPager);

        initTitleBar();

        if(getIntent() != null){
            // Stored for refreshData, which sends it with the invite-code request.
            pageSource = getIntent().getStringExtra("pageSource");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {

    }
    private String pageSource = null;

    /**
     * 是否打开存储权限
     */
    public boolean isOpenStoragePermisson() {
        // Only the first entry of the storage permission array is checked.
        return !needCheckPermission(provideRequestPermission()[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An explicit extra wins; otherwise the switch value decides. initPageInfo reads the
        // result later, once the invite-code response arrives.
        if (intent.hasExtra("showWxSmall")) {
            showWxSmall = intent.getBooleanExtra("showWxSmall",false);
        } else {
            showWxSmall = SwitchManager.getInstance().getSwitchById("1985");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            refreshData();
        }
        //邀请赚
        String property = null;
        // property stays null if building the JSON throws, and the page event is still entered
        // without it.
        try {
            boolean boolSmallExtra = getIntent().getBooleanExtra("showWxSmall", false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_type", boolSmallExtra ? "业务员邀请" : "个人邀请赚");
            property = jsonObject.toString();
        } catch (JSONException e) {
        }
            CpPage cpPage = new CpPage("page_weixiangke_invite_share");
            CpPage.property(cpPage, property);
            CpPage.enter(cpPage);
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.activityShareInvitedCode;
    }

    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    private void refreshData(){
        // The progress dialog is dismissed on every callback path below, including a non-1 status
        // and a response of the wrong type.
        ProgressDialogHelper.showDialog(this);
        UserInfoController.getInstance().getInviteCode(showWxSmall, pageSource, new BaseApiCallback(){
            @Override
            public void onSuccess(Object successObject, int statusCode, String responseString) {
                super.onSuccess(successObject, statusCode, responseString);
                // Only status code 1 with a ShareInvitedCodeEntity result builds the tabs; any
                // other status shows the server's responseString as a toast.
                if(statusCode == 1){
                    if(successObject instanceof  ShareInvitedCodeEntity){
                        mShareInfoEntity = (ShareInvitedCodeEntity)successObject;
                        // Marks the entity's posters as the local type 1 before filtering.
                        mShareInfoEntity.posterLocalType = 1;
        
                        //过滤无法分享的海报
                        mShareInfoEntity = (ShareInvitedCodeEntity)filterData(mShareInfoEntity);
                        refreshData(mShareInfoEntity);
                        ProgressDialogHelper.dismissDialog();
                    }else{
                        ProgressDialogHelper.dismissDialog();
                    }
                }else {
                    ToastUtils.showToast(responseString);
                    ProgressDialogHelper.dismissDialog();
                }
            }

            @Override
            public void onFailed(Object failedObject, int errorType, String errorMessage) {
                super.onFailed(failedObject, errorType, errorMessage);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showToast(errorMessage);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Returns the index of the tab whose title matches the saved one, or 0 when nothing is saved
     * or no title matches. With the link tab saved, it returns 1 when showWxSmall is false and 2
     * when it is true.
     */
    private int getLastCurrentItem(){
        String lastTitle = PrefConfigStore.getString(getApplicationContext(), "KEY_SHARE_INVITED_TITLE");
        if(!TextUtils.isEmpty(lastTitle)){
            if(pageInfos != null && pageInfos.size() > 0){
                int pageSize = pageInfos.size();
                for(int i = 0; i < pageSize; i++){
                    if(TextUtils.equals(lastTitle,pageInfos.get(i).title)){
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    private void saveLastCurrentItem(){

        String currentTitle = null;
        // Nothing is saved if the pager was never built, for example when the screen closes before
        // the response arrives.
        if(pagerAdapter != null && pagerAdapter.getCount() > 0){
            int currentItem = tabPageIndicator.getSelectedPostion();
            //默认取第一个坑位的标题
            currentTitle = pagerAdapter.getPageTitle(0).toString();
            if(currentItem >= 0 && currentItem < pagerAdapter.getCount()){
                currentTitle = pagerAdapter.getPageTitle(currentItem).toString();
            }
        }
        if(currentTitle != null){
            PrefConfigStore.addConfig(getApplicationContext(), "KEY_SHARE_INVITED_TITLE", currentTitle);
        }
    }

    /**
     * A null entity posts nothing, so the pager is not built.
     */
    private void refreshData(ShareInvitedCodeEntity shareInfoEntity){
        if(shareInfoEntity == null){
            return;
        }
        handler.sendEmptyMessage(0);
    }
    /**
     * Implemented by tab fragments that want the invite data; refreshCurrentFragmentData calls
     * refresh on the visible one.
     */
    public interface ShareDataRefresher {
        /**
         * 刷新数据
         *
         */
        void refresh(ShareInvitedCodeEntity shareInfoEntity);
    }
    private void refreshCurrentFragmentData(int position) {
        // Fragments that do not implement ShareDataRefresher are skipped silently.
        Fragment currentFragment = (Fragment) pagerAdapter.getItem(position);
        if (currentFragment instanceof ShareDataRefresher) {
            ((ShareDataRefresher) currentFragment).refresh(mShareInfoEntity);
        }
    }

    /**
     * Returns the fixed value set on the field, which no shown code changes; getAdCode works the
     * same way.
     */
    public String getOriginid() {
        return mOriginid;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
