/*
 * Shows the registration notice, an HTML page, in a WebView. A copy cached in preferences is used
 * while it is at least as new as the server config says. Otherwise the notice is fetched through
 * the session manager, saved, then loaded. Being offline or any failed or empty response shows the
 * load-fail view, whose refresh button retries the fetch. If the WebView's renderer dies, the view
 * is removed and destroyed and the screen closes.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.R;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import app.albedor.AppServices;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.session.model.entity.GetRegistBulletinEntity;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.NormalWebView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;

import app.session.SessionManager;

import device.DeviceInfo2;

public class RegisterAgreementActivity extends BaseCommonActivity {
    private TitleBarView mTitleBarView;
    private NormalWebView mWebView;
    private LoadFailView mLoadFailView;
    private ProgressBar web_progress;
    /**
     * The session manager is taken from AppServices when the activity object is built, before
     * onCreate.
     */
    protected SessionManager mSessionController = AppServices.getSession();

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_register_agreement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //1.读取本地的缓存，如果存在，则使用
        GetRegistBulletinEntity storeItem = (GetRegistBulletinEntity)PrefConfigStore.readObject(mActivity, "KEY_OBJECT_REGISTER_BULLETIN_ENTITY",GetRegistBulletinEntity.class);

        //2.获取是否服务端更新了
        ServerConfigEntity entity = MainManager.getServerConfig();
        // Timestamps are compared directly. For example, a cache stamped 7 against a server value
        // of 7 is used, while 5 against 7 triggers a fetch. A missing cache or a missing server
        // config also triggers a fetch. Depends on initView having bound the WebView and the fail
        // view.
        if(storeItem != null && entity != null && storeItem.dateUpdate >= (entity.registBulletinLastUpdate)){
            //2.1不更新就直接使用本地的缓存
            loadHtmlString(storeItem.htmlSource);
        }else{
            //3.更新就重新更新数据，并保存
            requestBulletin();
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initLoadFailView();
        initWebView();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.agreement_title_bar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle("注册说明");
        web_progress = findViewById(R.id.web_progress);
    }

    private void initLoadFailView(){
        mLoadFailView=(LoadFailView) findViewById(R.id.load_fail_layout);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestBulletin();
            }
        });
    }

    private void initWebView(){
        mWebView = (NormalWebView) findViewById(R.id.web_agreement_content);

        WebSettings setting = mWebView.getSettings();
        // JavaScript is turned on, which the video autoplay script in onPageFinished needs. File
        // access is off and DOM storage is on. Pages are laid out in a single column, and text
        // with no declared encoding is read as UTF-8.
        setting.setBuiltInZoomControls(false);// 是否缩放
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(false);
        setting.setDomStorageEnabled(true);// 支持本地缓存
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDefaultTextEncodingName("utf-8"); //设置默认网页内容的编码
        //允许缓存
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is shown and filled while loading. At 100 it is only set to full and
                // stays visible.
                if (newProgress < 100) {
                    web_progress.setVisibility(View.VISIBLE);
                    web_progress.setProgress(newProgress);
                } else {
                    web_progress.setProgress(100);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);// title可根据需求进行使用
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url){
                // Runs after each page load and starts the first video element on the page, if the
                // page has one.
                String url1="javascript:(function() { document.getElementsByTagName('video')[0].play(); })()";
                view.loadUrl(url1);

            }
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (view != null) {
                    try {
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        view.destroy();
                    } catch (Throwable e) { }
                }
                finish();
                return true;
            }
        });
    }


    private void requestBulletin() {
        // When offline, the fail view is shown at once and no request is sent.
        if (!DeviceInfo2.isNetworkConnected()) {
            showLoadView(1);
            return;
        }

        ProgressDialogHelper.showDialog(mActivity);
        mSessionController.fetchRegistBulletin(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus exception) {
                super.onFailed(exception);
                showLoadView(1);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                showLoadView(1);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                ProgressDialogHelper.dismissDialog();
                // Only a response with non-empty HTML is saved and shown. Saving the whole object
                // lets the next visit compare its dateUpdate with the server config.
                if (object != null && object instanceof GetRegistBulletinEntity) {
                    GetRegistBulletinEntity entity = (GetRegistBulletinEntity) object;
                    if(!DeviceInfo2.isEmpty(entity.htmlSource)){
                        //1.不显示无网络或者其他加载异常状态
                        dimissLoadView();
                        //2.保存到本地
                        PrefConfigStore.saveObject(mActivity, "KEY_OBJECT_REGISTER_BULLETIN_ENTITY", object);
                        //3.加载数据
                        loadHtmlString(entity.htmlSource);
                    }else{
                        showLoadView(1);
                    }
                }else{
                    showLoadView(1);
                }
            }
        });
    }

    private void dimissLoadView(){
        mLoadFailView.setVisibility(View.GONE);
    }

    /**
     * Status 1 shows the network-failure layout, and any other value shows the empty layout. Every
     * caller in this class passes 1.
     */
    private void showLoadView(int status) {
        if(status == 1){
            mLoadFailView.showNetFailView();
        }else{
            mLoadFailView.showEmptyView();
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    private void loadHtmlString(String htmlString){
        // With a null base URL the page loads with about:blank as its base, so relative links in
        // the HTML have nothing to resolve against.
        mWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
    }
}
