/*
 * Shows one message in full: a title bar, title and time labels, and an X5 web view that renders
 * the message body as a generated HTML page. The message comes either as a serialized entity in
 * the launch intent or as an id, in which case it is fetched through MessageController and the
 * load-fail view offers a retry. initView sets up the views and web clients first, then initData
 * picks the path, and loadData fills the labels and page once mMessageEntity is set. Link taps in
 * the page open CommonWebActivity instead of navigating here, and the chrome client swaps a
 * fullscreen video view in and out.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.tencentWeb.utils.X5WebView;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.CommonWebInfoEntity;
import com.jalsalia.vswxk.main.model.entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailActivity extends BaseActivity{

    /**
     * Intent and saved-state key for a serialized MessageEntity; a caller that already holds the
     * message passes it here.
     */
    public static final String MESSAGE_KEY = "MESSAGE_KEY";
    /**
     * Intent key for a numeric message id; when present and not -1, the message is fetched from
     * the server instead of read from the intent.
     */
    public static final String MESSAGE_ID_KEY = "MESSAGE_ID_KEY";

    /**
     * Set to null in onDestroy, and the fetch callback checks for null so a reply that arrives
     * after the screen is gone does nothing.
     */
    X5WebView webView;

    private X5WebChromeClient x5WebChromeClient;

    private TitleBarView mTitleBarView;

    private RelativeLayout mPlayerLayoutView;
    /**
     * Player height in pixels, computed in initVideoView from the screen width at a 16:9 ratio.
     */
    private int videoFitHeight = 0;
    private boolean isLandScape = false;

    private MessageEntity mMessageEntity;
    private TextView mMessageTitleTv;
    private TextView mMessageTimeTv;

    private ImageView playImg;

    private String uuid;
    private String vuid;

    /**
     * -1 means no id was passed, so nothing is fetched and the retry button does nothing.
     */
    private int mMessageId;

    private LoadFailView mLoadFailView;
    private int currentPosition=0;

    private boolean isBackgroud=false;

    @Override
    protected int provideLayoutResId() {
        return R.layout.x5_web_brower_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        mLoadFailView = (LoadFailView)this.findViewById(R.id.cv_load_fail);
        mLoadFailView.showBackBtn(false);

        mPlayerLayoutView = (RelativeLayout)findViewById(R.id.layout_player);

        mMessageTitleTv = (TextView)findViewById(R.id.message_title_tv);
        mMessageTimeTv = (TextView)findViewById(R.id.message_time_tv);
        webView = (X5WebView)findViewById(R.id.web_filechooser);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        //适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置默认为utf-8
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        x5WebChromeClient = new X5WebChromeClient();
        webView.setWebChromeClient(x5WebChromeClient);

        // Every navigation the page starts is handed to CommonWebActivity with the link and a
        // blank title; returning true keeps this web view on the message HTML.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String linkUrl) {
                Intent aboutIntent = new Intent(MessageDetailActivity.this, CommonWebActivity.class);
                CommonWebInfoEntity entity = new CommonWebInfoEntity();
                entity.linkUrl = linkUrl;
                entity.title = "  ";
                aboutIntent.putExtra("key_webinfoentity",entity);
                startActivity(aboutIntent);
                return true;
            }
        });

        initTitleBar();



    }

    @Override
    protected void initListener() {

        // A retry is only possible when the message was requested by id; an entity passed directly
        // has nothing to re-fetch.
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageId != -1){
                    getMessageById(mMessageId);
                }
            }
        });
    }

    /**
     * true shows the network-failure state over the content; false hides the fail view entirely
     * (GONE, so it takes no layout space).
     */
    public void showNetErrorView(boolean isShow){
        if (isShow){
            mLoadFailView.showNetFailView();
            mLoadFailView.setVisibility(View.VISIBLE);
        }else {
            mLoadFailView.setVisibility(View.GONE);
        }

    }


    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        mTitleBarView.setTitle("消息详情");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Intent first, so processBundle only falls back to the saved entity when the intent
        // carried none.
        processIntent();
        processBundle(savedInstanceState);

        // An id wins over an entity: with both present, the entity from the intent is replaced by
        // the fetched one when the request succeeds.
        if (mMessageId != -1){
            getMessageById(mMessageId);
        }else {
            loadData();
        }


    }


    /**
     * Shows a blocking progress dialog and requests the message; both callbacks dismiss it before
     * anything else so it can't stay on screen.
     */
    public void getMessageById(int messageId){
        SimpleProgressDialog.show(this);
        MessageController.getInstance().getMessageById(messageId, new VipAPICallback(){
            @Override
            public void onSuccess(Object response) {
                SimpleProgressDialog.dismiss();
                super.onSuccess(response);
                // The activity may have been destroyed while the request was in flight; webView is
                // nulled in onDestroy, so this stops loadData from touching released views.
                if (webView == null){
                    return;
                }
                // A successful call with a null body is treated as a network error and shown as a
                // toast, while the fail view is left as it was.
                if (response != null){
                    showNetErrorView(false);
                    mMessageEntity = (MessageEntity) response;
                    loadData();
                }else {
                    ToastUtils.showToastResId(R.string.toast_net_err);
                }
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                SimpleProgressDialog.dismiss();
                super.onFailed(apiStatus);
                // On failure the fail view is shown, and its refresh button calls this method
                // again with the same id.
                showNetErrorView(true);
            }
        });
    }

    /**
     * Builds a full HTML document whose body is a single div holding the message content as-is;
     * the head adds a fixed viewport and CSS that caps images and videos at the page width with
     * automatic height.
     */
    public String createContent(MessageEntity messageEntity){

        String title = "";
        if (!TextUtils.isEmpty(messageEntity.title)) {
            if (messageEntity.title.length() > 40){
                title = messageEntity.title.substring(0,40)+"...";
            }else
                title = messageEntity.title;
        }

        String style = "<style type=\"text/css\">  \n" +
                "            .message_title{  \n" +
                "                margin-top:25px;" +
                "                font-size:17px;   \n" +
                "            }  \n" +

                "            img, video{  \n" +
                "               max-width:100%;\n" +
                "                height: auto !important;\n" +
                "  \n" +
                "            }  \n" +

                "  \n" +
                "            .message_time{  \n" +
                "              margin-top:13px;" +
                "              font-size:12px;"+
                "              color:#909090"+
                "              }  \n" +
                "            .message_content{  \n" +
                "              margin-top:13px;" +
                "            }  \n" +
                "        </style>  ";
        // Pins the page to the device width at scale 1 and turns off user zoom, matching the
        // disabled built-in zoom controls.
        String meta = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"/>";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:MM");
        String messageContentDiv = "<div class=\"message_content\">"+messageEntity.content+"</div>";
        String html = "<html><head>"+meta+style+"</head><body>"+messageContentDiv+"</body></html>";
        return html;
    }

    public void processIntent(){
        // getIntExtra returns the -1 default when the key is absent, which the rest of the class
        // reads as "no id".
        mMessageEntity = (MessageEntity) getIntent().getSerializableExtra(MESSAGE_KEY);
        mMessageId = getIntent().getIntExtra(MESSAGE_ID_KEY,-1);
    }

    public void processBundle(Bundle savedInstanceState){
        // Only used when the intent had no entity, so a fresh intent always takes priority over
        // restored state.
        if (savedInstanceState != null && mMessageEntity == null){
            mMessageEntity = (MessageEntity) savedInstanceState.getSerializable(MESSAGE_KEY);
            savedInstanceState.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything the base class saved, so the bundle holds only the
        // two keys written below.
        outState.clear();
        outState.putSerializable(MESSAGE_KEY,mMessageEntity);
        // The int is autoboxed and stored as a Serializable; processBundle does not read it back,
        // and mMessageId is taken from the intent again on recreation.
        outState.putSerializable(MESSAGE_ID_KEY,mMessageId);
    }



    /**
     * Does nothing until mMessageEntity is set, so it is safe to call from initData before a fetch
     * completes.
     */
    public void loadData() {

        if (mMessageEntity != null){

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            mMessageTitleTv.setText(mMessageEntity.title);
            // createOn is multiplied by 1000L to turn seconds into the milliseconds Date expects;
            // the long literal keeps a value like 2000000000 from overflowing int, since
            // 2000000000 × 1000 is far above 2147483647.
            mMessageTimeTv.setText(simpleDateFormat.format(new Date(mMessageEntity.createOn*1000L)));

            String data = createContent(mMessageEntity);
            // Strips every exact ` target="_blank"` attribute from the markup before loading, so
            // those links carry no new-window target.
            data  =  data.replace(" target=\"_blank\"", "");
            // Loads the HTML string with an empty base URL and empty history URL, decoded as UTF-8
            // to match the default encoding set in initView.
            webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");

        }

    }

    public void initVideoView(MessageEntity messageEntity){

        if (!Utils.isNull(messageEntity.videoUrl)){
            mPlayerLayoutView.setVisibility(View.VISIBLE);

            playImg = new ImageView(MessageDetailActivity.this);
            playImg.setImageResource(R.drawable.icon_play_normal);
            playImg.setScaleType(ImageView.ScaleType.CENTER);
            playImg.setBackgroundColor(Color.parseColor("#000000"));
            playImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MessageDetailActivity.this,VODActivity.class);
                    intent.putExtra("uu",uuid);
                    intent.putExtra("vu",vuid);
                    startActivity(intent);

                }
            });

             // Width minus 10dp, divided by 16/9: on a 1080px-wide screen where 10dp is 30px,
             // (1080 − 30) / 1.7777778 ≈ 590px high.
             videoFitHeight=(int)((DeviceUtil.getScreenWidth()-DeviceUtil.dip2px(10))/1.7777778f);


            // The play image gets the same reduced width used for the height, so it fills a 16:9
            // box inside the player layout.
            ViewGroup.LayoutParams playImgLayoutparams = new ViewGroup.LayoutParams((int)(DeviceUtil.getScreenWidth()-DeviceUtil.dip2px(10)),videoFitHeight);
            mPlayerLayoutView.addView(playImg, playImgLayoutparams);


            int uustart=messageEntity.videoUrl.indexOf("uu=");
            int uuend=messageEntity.videoUrl.indexOf("&",uustart);

            int vustart=messageEntity.videoUrl.indexOf("vu=");
            int vuend=messageEntity.videoUrl.indexOf("&",vustart);

            uuid=messageEntity.videoUrl.substring(uustart+3,uuend);
            vuid=messageEntity.videoUrl.substring(vustart+3,vuend);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns focus to the play image, if one was created, when the screen comes back to the
        // foreground.
        if (playImg != null){
            playImg.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view's resources, then drops the reference so late callbacks see null.
        webView.destroy();
        webView = null;
    }

    /**
     * Handles file-chooser requests and fullscreen video for the web view; the three fields keep
     * what onShowCustomView swapped out so onHideCustomView can put it back.
     */
    private class X5WebChromeClient extends WebChromeClient{

        View myVideoView;
        View myNormalView;
        IX5WebChromeClient.CustomViewCallback callback;

        @Override
        public void onProgressChanged(WebView view, int i) {
            super.onProgressChanged(view, i);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String captureType) {

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            MessageDetailActivity.this.startActivityForResult(
                    Intent.createChooser(i, "choose files"), 0);
        }

        @Override
        public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {

            new IX5WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    Log.i("MessageDetail", "video view hidden");
                }
            };
            super.onShowCustomView(view, i, customViewCallback);
        }

        /**
         * Takes the web view out of its parent, hides the title bar, and puts the video view in
         * the same parent, remembering both views and the callback for the reverse swap.
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

            FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            mTitleBarView.setVisibility(View.GONE);
            viewGroup.addView(view);
            myVideoView = view;
            myNormalView = normalView;
            callback = customViewCallback;

        }

        @Override
        public void onHideCustomView() {

            // The callback is told first and then cleared, so a second hide call does not notify
            // it again.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            // Puts the saved web view back into whatever parent holds the video view and shows the
            // title bar again.
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
                mTitleBarView.setVisibility(View.VISIBLE);
            }
        }

    }

}
