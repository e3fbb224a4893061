/*
 * Shows a dialog-style panel over its host with three modes: a loading summary, rebate details and
 * a leave-or-stay prompt. The rebate data all comes from the RebateHelper singleton. initView
 * hides the root and builds one holder per mode, and initData makes sure rebate info is loaded
 * from cache or requested. Local broadcasts then set showDialogType and call showDialog or
 * dismissDialog, which swap the holders and run the enter and exit animations. The close and stay
 * buttons do not hide the panel directly; they send a hide broadcast, and the panel only goes away
 * when the dismiss action is received.
 */
package com.jalsalia.vswxk.rebate.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.EmptyUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateInfoEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

import com.jalsalia.vswxk.rebate.manager.RebateHelper;
import com.synerel.sdk.base.LocalBroadcasts;
import image.ImageLoader;

public class RebateInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Loaded once per fragment instance from the application context, and reused every time the
     * panel is shown or hidden.
     */
    final Animation enter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),R.anim.anim_dlg_enter);
    final Animation exit = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),R.anim.anim_dlg_exit);

    /**
     * These static strings are resolved once, when the class is first loaded, so they keep the
     * resource values of the configuration active at that moment. fmtPrice and titleRebate are
     * used as String.format patterns with one argument each.
     */
    static final String fmtPrice = BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_dialog_price_format);
    static final String rebatePriceStr = BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_price);
    static final String titleLoad = BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_dialog_load_title);
    static final String titleRebate = BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_dialog_rebate_title);
    static final String titleTips = BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_dialog_tips_title);
    static final String superRebateStr = BaseApplication.getAppContext().getResources().getString(R.string.prompt_superrebate);
    static final String rebateStr = BaseApplication.getAppContext().getResources().getString(R.string.prompt_rebatebuy);


    private View rootView;
    private TextView tvTitle;
    private Button btnClose;
    private LoadViewHolder loadViewHolder;
    private RebateViewHolder rebateViewHolder;
    private TipsViewHolder tipsViewHolder;
    /**
     * Only 1 (loading holder), 2 (rebate holder) and 3 (tips holder) are handled. Any other value
     * leaves every holder's visibility unchanged in initDialogData and makes getTitle return "".
     */
    private int showDialogType = 1;//1=加载中, 2=返佣, 3=提示
    /**
     * Bound to the looper of the thread that constructs the fragment. It is nulled in onDestroy,
     * so every use checks it first.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    @Override
    protected int provideLayoutResId() {
        return R.layout.dialog_rebate_info;
    }

    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
        // The panel starts hidden; only a show broadcast that finds rebate info makes it visible.
        this.rootView.setVisibility(View.GONE);
        // The title bar must be set up before the holders, because initDialogData writes into
        // tvTitle.
        initTitleBar();
        initDialogView();
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Does nothing when the helper already holds rebate info. Otherwise a cached entity under
        // the helper's cached key is preferred over a network request.
        if(RebateHelper.getInstance().getRebateInfo() == null){
            String rebateId = RebateHelper.getInstance().getRebateInfoCachedKey();
            RebateInfoEntity rebateInfoEntity = RebateHelper.getInstance().getCachedRebateInfo(rebateId);
            if (rebateInfoEntity == null) {
                RebateHelper.getInstance().requestRebateInfo(fragmentActivity);
            } else {
                RebateHelper.getInstance().initRebateInfo(rebateInfoEntity);
                // mHandler is null after onDestroy, so no delayed broadcast is queued for a
                // destroyed fragment.
                if(mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This action is not among the ones this fragment registers in
                            // provideBroadcastActions, so the 500 ms delayed request is handled by
                            // another receiver.
                            LocalBroadcasts.sendLocalBroadcast("intent.action.show.dialog.load.boss");
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent){
        super.onReceiveBroadcast(action, intent);
        // Each show action records its mode before calling showDialog, so initDialogData picks the
        // matching holder and getTitle the matching title.
        if(action.equals("intent.action.show.dialog.load")) {
            showDialogType = 1;
            showDialog();
        }else if(action.equals("intent.action.show.dialog.rebate")){
            showDialogType = 2;
            showDialog();
        }else if(action.equals("intent.action.hide.dialog.man")){
            dismissDialog();
        }else if(action.equals("intent.action.show.dialog.tips")){
            showDialogType = 3;
            showDialog();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // The fragment only receives these four actions; the hide action sent by closeDialog is
        // not among them.
        return new String[]{"intent.action.show.dialog.load","intent.action.show.dialog.rebate","intent.action.show.dialog.tips","intent.action.hide.dialog.man"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_rebate_info_close:
                // Closing only broadcasts a request; the panel stays visible until a dismiss
                // action comes back.
                closeDialog();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        loadViewHolder = null;
        rebateViewHolder = null;
        tipsViewHolder = null;
        mRootView = null;
        if(mHandler!=null) {
            // Removes the pending 500 ms runnable posted in initData, so it cannot fire after the
            // fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The WebView is taken out of its container before destroy so that no parent keeps a
        // destroyed view. The field is then nulled, so dismissDialog's null check skips it.
        if(rebateViewHolder != null && rebateViewHolder.webView != null){
            if(rebateViewHolder.webViewContainer != null){
                rebateViewHolder.webViewContainer.removeView(rebateViewHolder.webView);
            }
            rebateViewHolder.webView.removeAllViews();
            rebateViewHolder.webView.clearCache(false);
            rebateViewHolder.webView.destroy();

            rebateViewHolder.webView = null;
        }
    }

    private void initTitleBar(){
        if(rootView == null){
            return ;
        }
        tvTitle = (TextView) rootView.findViewById(R.id.tv_rebate_info_title);
        btnClose = (Button) rootView.findViewById(R.id.btn_rebate_info_close);
        btnClose.setOnClickListener(this);
    }
    private void initDialogView(){
        initLoadViewHolder();
        initRebateViewHolder();
        initTipsViewHolder();

        loadViewHolder.show();
        rebateViewHolder.hide();
    }
    /**
     * Returns early before initView has run, because no views exist yet.
     */
    private void dismissDialog(){
        if(rootView == null){
            return ;
        }
        // Hides the WebView and its container first, so the HTML is not left showing the next time
        // the panel opens in another mode.
        if(rebateViewHolder != null && rebateViewHolder.webView != null && rebateViewHolder.webViewContainer != null){
            rebateViewHolder.webView.setVisibility(View.GONE);
            rebateViewHolder.webViewContainer.setVisibility(View.GONE);
        }
        // A still-running enter animation is cancelled so the exit animation can start cleanly.
        if(rootView.getAnimation() != null && !rootView.getAnimation().hasEnded()){
            rootView.getAnimation().cancel();
        }
        // The exit animation runs only when the panel is actually on screen; isShown also returns
        // false when an ancestor is hidden.
        if(rootView.isShown()){
            rootView.startAnimation(exit);
            rootView.setVisibility(View.GONE);
        }
    }
    private void showDialog(){
        RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
        // Without rebate info the panel is never shown, because every holder's bindData and every
        // text getter read from it.
        if(rebateInfo == null){
            return ;
        }
        if(rootView == null){
            return ;
        }
        initDialogData();

        if(rootView.getAnimation() != null && !rootView.getAnimation().hasEnded()){
            rootView.getAnimation().cancel();
        }
        // When the panel is already visible, only its content switches, so a second show broadcast
        // does not replay the enter animation.
        if(!rootView.isShown()) {
            rootView.setVisibility(View.VISIBLE);
            rootView.startAnimation(enter);
        }
    }
    /**
     * The title is set first from showDialogType. Each mode then makes exactly one holder visible.
     * The tips holder has no bindData because its text is fixed in initViews.
     */
    private void initDialogData(){
        tvTitle.setText(getTitle());
        switch (showDialogType){
            case 1://加载中
                loadViewHolder.show();
                rebateViewHolder.hide();
                tipsViewHolder.hide();

                loadViewHolder.bindData();
                break;
            case 2://返佣
                loadViewHolder.hide();
                rebateViewHolder.show();
                tipsViewHolder.hide();

                rebateViewHolder.bindData();
                break;
            case 3://提示
                loadViewHolder.hide();
                rebateViewHolder.hide();
                tipsViewHolder.show();
                break;
        }
    }
    /**
     * Type 1 formats price with fmtPrice, or returns "" when price is NaN. Types 2, 3 and 4 return
     * the fixed rebatePriceStr, and any other type returns "". For example, type 1 with price 12.5
     * gives String.format(fmtPrice, 12.5).
     */
    private String getPriceString(){
        RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
        if(rebateInfo == null){
            return "";
        }
        String ret = "";
        switch (rebateInfo.type){
            case 1:
                if(!Double.isNaN(rebateInfo.price)) {
                    ret = String.format(fmtPrice, rebateInfo.price);
                }
                break;
            case 2:
            case 3:
            case 4:
                ret = rebatePriceStr;
                break;
        }
        return ret;
    }
    private String getOldCustomerStringRebate(){
        RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
        String ret = rebatePriceStr;
        if(rebateInfo == null){
            return ret;
        }
        switch (rebateInfo.type){
            case 2:
            case 3:
            case 4:
                if(rebateInfo.sign != null && rebateInfo.sign.equals("%")){
                    ret += "x"+rebateInfo.getOldCusRebateSignStr();
                }else if(rebateInfo.sign != null && rebateInfo.sign.equals("\u00a5")){
                    ret = rebateInfo.getOldCusRebateSignStr();
                }
                break;
            case 1:
                if(!Double.isNaN(rebateInfo.oldCustCommValue)) {
                    ret = String.format(fmtPrice, rebateInfo.oldCustCommValue);
                }
                break;
        }
        return ret;
    }
    /**
     * Same rules as getOldCustomerStringRebate, but for new customers: sign "%" appends "x" +
     * getNewCusRebateSignStr(), the yen sign uses that string alone, and type 1 formats
     * newCustCommValue.
     */
    private String getNewCustomerRebateString(){
        RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
        String ret = rebatePriceStr;
        if(rebateInfo == null){
            return ret;
        }
        switch (rebateInfo.type){
            case 2:
            case 3:
            case 4:
                if(rebateInfo.sign != null && rebateInfo.sign.equals("%")){
                    ret += "x"+rebateInfo.getNewCusRebateSignStr();
                }else if(rebateInfo.sign != null && rebateInfo.sign.equals("\u00a5")){
                    ret = rebateInfo.getNewCusRebateSignStr();
                }
                break;
            case 1:
                if(!Double.isNaN(rebateInfo.newCustCommValue)) {
                    ret = String.format(fmtPrice, rebateInfo.newCustCommValue);
                }
                break;
        }
        return ret;
    }
    private String getTitle(){
        RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
        if(rebateInfo == null){
            return "";
        }
        String ret = "";
        switch (showDialogType){
            case 1:
                ret = titleLoad;
                break;
            case 2:
                // In mode 2, titleRebate is filled with rebateStr only when type is not empty and
                // isRebate() is true. An empty type and a non-rebate entity both get
                // superRebateStr.
                if(EmptyUtils.isEmpty(rebateInfo.type)){
                    ret = String.format(titleRebate,superRebateStr);
                }else if(rebateInfo.isRebate()){
                    ret = String.format(titleRebate,rebateStr);
                }else {
                    ret = String.format(titleRebate,superRebateStr);
                }
                break;
            case 3:
                ret = titleTips;
                break;
        }
        return ret;
    }
    /**
     * The holder is created once for the load container. Later calls reuse it and only look its
     * child views up again.
     */
    private void initLoadViewHolder(){
        if(loadViewHolder==null){
            ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.vg_dialog_load);
            loadViewHolder = new LoadViewHolder(viewGroup);
            loadViewHolder.initViews();
        }else {
            loadViewHolder.initViews();
        }
    }
    private void initRebateViewHolder(){
        if(rebateViewHolder==null){
            ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.vg_dialog_rebate);
            rebateViewHolder = new RebateViewHolder(viewGroup);
            rebateViewHolder.initViews();
        }else {
            rebateViewHolder.initViews();
        }
    }
    private void initTipsViewHolder(){
        if(tipsViewHolder==null){
            ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.vg_dialog_tips);
            tipsViewHolder = new TipsViewHolder(viewGroup);
            tipsViewHolder.initViews();
        }else {
            tipsViewHolder.initViews();
        }
    }
    private void closeDialog(){
        LocalBroadcasts.sendLocalBroadcast("intent.action.hide.dialog.boss");
    }
    /**
     * Wraps one mode's container. hide and show just toggle its visibility and do nothing when the
     * container was not found in the layout.
     */
    public abstract class BaseViewHolder{
        public ViewGroup container;

        public BaseViewHolder(ViewGroup containerView){
            container = containerView;
        }

        public void hide(){
            if(container==null){
                return;
            }
            container.setVisibility(View.GONE);
        }

        public void show(){
            if(container==null){
                return;
            }
            container.setVisibility(View.VISIBLE);
        }
    }
    public class LoadViewHolder extends BaseViewHolder{
        public VipImageView imgLogo;
        public TextView tvName;
        public TextView tvPrice;
        public TextView tvNewCustomerRebate;
        public TextView tvOldCustomerRebate;
        public TextView tvTaskTips;
        public TextView tvTaskMaxBuy;
        public ViewGroup layoutTaskMaxBuy;

        public LoadViewHolder(ViewGroup containerView) {
            super(containerView);
        }
        public void initViews(){
            if(container == null){
                return ;
            }
            tvName = (TextView) container.findViewById(R.id.tv_rebate_info_name);
            tvPrice = (TextView) container.findViewById(R.id.tv_rebate_info_a_price);
            tvNewCustomerRebate = (TextView) container.findViewById(R.id.tv_rebate_info_a_rebate_new_customer);
            tvOldCustomerRebate = (TextView) container.findViewById(R.id.tv_rebate_info_a_rebate_old_customer);
            imgLogo = (VipImageView) container.findViewById(R.id.img_rebate_info_logo);
            tvTaskTips = (TextView) container.findViewById(R.id.tv_rebate_info_a_task_tips);
            tvTaskMaxBuy = (TextView) container.findViewById(R.id.tv_rebate_info_a_task_max_buy);
            layoutTaskMaxBuy = (ViewGroup) container.findViewById(R.id.rl_rebate_info_a_task_max_buy);
        }
        /**
         * The name falls back to "" when it is null. A rebate entity shows the buy entity's image
         * URL when one is present, otherwise a placeholder, and hides the task views. A non-rebate
         * entity always shows the super-rebate placeholder and the max-buy row.
         */
        public void bindData(){
            RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
            if(rebateInfo == null){
                return ;
            }
            tvName.setText(rebateInfo.name == null ? "" : rebateInfo.name);
            tvPrice.setText(getPriceString());
            tvNewCustomerRebate.setText(getNewCustomerRebateString());
            tvOldCustomerRebate.setText(getOldCustomerStringRebate());
            if(rebateInfo.isRebate()){
                RebateBuyEntity rebateBuyEntity = RebateHelper.getInstance().getRebateEntity();
                if(rebateBuyEntity==null || EmptyUtils.isEmpty(rebateBuyEntity.imgUrl)){
                    imgLogo.getHierarchy().setPlaceholderImage(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.ic_rebate_mobile_site_d));
                }else{
                    ImageLoader.load(rebateBuyEntity.imgUrl).into(imgLogo);
                }
                tvTaskTips.setVisibility(View.GONE);
                layoutTaskMaxBuy.setVisibility(View.GONE);
            }else{
                imgLogo.getHierarchy().setPlaceholderImage(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.ic_super_rebate_logo));
                layoutTaskMaxBuy.setVisibility(View.VISIBLE);

                SuperRebateEntity superRebateEntity = RebateHelper.getInstance().getSuperRebateEntity();
                // When there is no super-rebate entity, tvTaskTips and tvTaskMaxBuy keep whatever
                // state and text they had before.
                if(superRebateEntity!=null){
                    if(superRebateEntity.isTaskSuperRebate()){
                        tvTaskTips.setVisibility(View.VISIBLE);
                        tvTaskMaxBuy.setEnabled(true);
                        // Task super rebates enable the max-buy text and show the tips. Non-task
                        // ones disable it and use the other pattern. Both patterns format
                        // maxGoodNum with %d.
                        tvTaskMaxBuy.setText(String.format("限返%d单",superRebateEntity.maxGoodNum));
                    }else{
                        tvTaskTips.setVisibility(View.GONE);
                        tvTaskMaxBuy.setEnabled(false);
                        tvTaskMaxBuy.setText(String.format("一个VIP账号最多返%d单",superRebateEntity.maxGoodNum));
                    }
                }
            }
        }
    }
    public class RebateViewHolder extends BaseViewHolder{
        public TextView tvPrice;
        public TextView tvNewCustomerRebate;
        public TextView tvOldCustomerRebate;
        public WebView webView;
        public ViewGroup webViewContainer;
        public TextView tvTaskMaxBuy;
        public ViewGroup layoutTaskMaxBuy;
        public Button btnTaskStatus;
        public ViewGroup layoutTaskStatus;

        public RebateViewHolder(ViewGroup containerView) {
            super(containerView);
        }
        /**
         * Unlike LoadViewHolder, there is no null check on container here. The WebView is built
         * from the application context and gets a plain WebViewClient, so pages it opens load
         * inside it. Zoom controls, password saving and the horizontal scrollbar are switched off,
         * and the view is then added to webViewContainer.
         */
        public void initViews(){
            tvPrice = (TextView) container.findViewById(R.id.tv_rebate_info_b_price);
            tvNewCustomerRebate = (TextView) container.findViewById(R.id.tv_rebate_info_b_rebate_new_customer);
            tvOldCustomerRebate = (TextView) container.findViewById(R.id.tv_rebate_info_b_rebate_old_customer);
            webViewContainer = (ViewGroup) container.findViewById(R.id.webview_rebate_info_tips);
            webView = new WebView(BaseApplication.getAppContext());
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSavePassword(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            webViewContainer.addView(webView);
            tvTaskMaxBuy = (TextView) container.findViewById(R.id.tv_rebate_info_b_task_max_buy);
            layoutTaskMaxBuy = (ViewGroup) container.findViewById(R.id.rl_rebate_info_b_task_max_buy);
            layoutTaskStatus = (ViewGroup) container.findViewById(R.id.ll_rebate_info_b_task_status);
            btnTaskStatus = (Button)container.findViewById(R.id.tv_rebate_info_b_task_status);
        }

        public void bindData(){
            RebateInfoEntity rebateInfo = RebateHelper.getInstance().getRebateInfo();
            if(rebateInfo == null){
                return ;
            }
            tvPrice.setText(getPriceString());
            tvNewCustomerRebate.setText(getNewCustomerRebateString());
            tvOldCustomerRebate.setText(getOldCustomerStringRebate());
            // The HTML block is shown and loaded only when the entity carries one. Otherwise the
            // WebView keeps its current visibility, which dismissDialog sets to gone.
            if(rebateInfo.rebateInfo != null){
                webViewContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                // The trimmed HTML is passed as plain UTF-8 text, so it is not URL- or base64-decoded.
                webView.loadDataWithBaseURL(null, rebateInfo.rebateInfo.trim(), "text/html", "utf-8", null);
            }

            if(rebateInfo.isRebate() ){
                layoutTaskMaxBuy.setVisibility(View.GONE);
                layoutTaskStatus.setVisibility(View.GONE);
            }else {
                layoutTaskMaxBuy.setVisibility(View.VISIBLE);
                SuperRebateEntity superRebateEntity = RebateHelper.getInstance().getSuperRebateEntity();
                if(superRebateEntity != null){
                    if(superRebateEntity.isTaskSuperRebate() ){
                        layoutTaskStatus.setVisibility(View.VISIBLE);
                        tvTaskMaxBuy.setEnabled(true);
                        tvTaskMaxBuy.setText(String.format("限返%d单",superRebateEntity.maxGoodNum));
                        // Only mainTaskStatus 1 shows the finished label with the button enabled;
                        // any other value shows the unfinished label and disables the button.
                        if(superRebateEntity.mainTaskStatus==1){
                            btnTaskStatus.setText(R.string.task_finish);
                            btnTaskStatus.setEnabled(true);
                        }else{
                            btnTaskStatus.setText(R.string.task_not_finish);
                            btnTaskStatus.setEnabled(false);
                        }
                    }else {
                        layoutTaskStatus.setVisibility(View.GONE);
                        tvTaskMaxBuy.setEnabled(false);
                        tvTaskMaxBuy.setText(String.format("一个VIP账号最多返%d单",superRebateEntity.maxGoodNum));
                    }
                }
            }
        }
    }
    public class TipsViewHolder extends BaseViewHolder{
        public TextView tvContent;
        public Button btnLeave;
        public Button btnStay;

        public TipsViewHolder(ViewGroup containerView) {
            super(containerView);
        }
        public void initViews(){
            // Unlike the other holders, there is no null check on container here. The content
            // string goes through Html.fromHtml, so markup in the resource is rendered as styled
            // text rather than shown literally.
            tvContent = (TextView) container.findViewById(R.id.tv_rebate_info_buy_tips_content);
            btnLeave = (Button) container.findViewById(R.id.btn_rebate_info_buy_tips_leave);
            btnStay = (Button) container.findViewById(R.id.btn_rebate_info_buy_tips_stay);

            // clickListener is a field initializer, so it is already assigned when the holder is
            // constructed, before initViews wires it to the buttons.
            btnLeave.setOnClickListener(clickListener);
            btnStay.setOnClickListener(clickListener);
            String text = BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_dialog_buy_tips);
            tvContent.setText(Html.fromHtml(text));
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_rebate_info_buy_tips_leave:
                        // Leave finishes the host activity; getActivity returns null once the
                        // fragment is detached, and then nothing happens.
                        Activity activity = getActivity();
                        if(activity != null){
                            activity.finish();
                        }
                        break;
                    case R.id.btn_rebate_info_buy_tips_stay:
                        // Stay sends the same hide request as the close button rather than hiding
                        // the panel here.
                        closeDialog();
                        break;
                }
            }
        };
    }
}
