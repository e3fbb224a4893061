/*
 * Shows an advert popup full screen, drawn either as an image or as an LAView that a caller places
 * in a content frame through addLightArtView. Arguments carry the Advert and a position id.
 * getData loads the advert and records it as shown today unless it counts as priority. A per-user
 * counter in the cross-process KvStore grows by one on every dismissal and is written to zero when
 * the advert is tapped. The popup impression is logged at most once per instance, from onResume
 * for non-template adverts or from the first addLightArtView call. show needs a FragmentManager
 * and tells the listener through a post.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.synerel.lightart.LAView;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;
import com.jalsalia.vswxk.main.ui.util.HomeAdvertDialogUtil;
import com.jalsalia.vswxk.utils.ViewUtils2;

import app.image.FrescoHelper;
import app.res3.StyleRes;

public class WxkAdvertDialogFragment extends DialogFragment implements HomeViewManager.ViewUpdateDialogFragmentDelegate<WxkAdvertDialogFragment> {
    public static final String ADVERT = "advert";
    /**
     * Argument key for the position id copied into the jump entity; a missing id reads as 0.
     */
    public static final String POSITION_ID = "positionId";

    private View mRootView;
    private VipImageView mImg;
    private FrameLayout mContentLayout;
    private Advert advert;
    private int positionId;
    /**
     * Only the first addLightArtView call tries to log the impression.
     */
    private boolean laViewAdded;
    /**
     * Guards sendPopupImpressionIfNeeded so the popup event is logged at most once per instance.
     */
    private boolean popupImpressionSent;
    private HomeViewManager.OnViewUpdateListener<WxkAdvertDialogFragment> onViewUpdateListener;

    private void clickListener(){

        if (advert != null){
            MainJumpEntity jumpEntity = new MainJumpEntity();

            // Unlike the other fields, the position id comes from the arguments, not from the
            // advert.
            jumpEntity.positionId = positionId;
            jumpEntity.adCode = advert.adCode;
            jumpEntity.destUrlType = advert.destUrlType;
            jumpEntity.destUrl = advert.destUrl;
            jumpEntity.isSupportShare = advert.isSupportShare;
            jumpEntity.productId = advert.goodsId;
            AdJumpUtils.applyAdLoginFlag(jumpEntity, advert);
            MainJumpController.pageJump(getActivity(), jumpEntity);
            sendTrig("active_weixiangke_popup_click");
            // dismiss runs before the counter is written, so the increment in onDismiss and this
            // reset both touch the same per-user key.
            dismiss();
            //当确定被点击，次数置为0
            KvStore.getCrossProcess().setInt(
                    "k_home_marketing_dlg_close" + HomeAdvertDialogUtil.currentUserKey(), 0);
        }
    }

    private void getData(){

        Bundle bundle = getArguments();

        if(bundle != null){
            Advert advert = (Advert) bundle.getSerializable(ADVERT);
            // The position id is read even when the advert is missing.
            positionId = bundle.getInt(POSITION_ID);
            initData(advert);
            // The advert is recorded as shown today after it loads, unless HomeAdvertDialogUtil
            // marks it as priority.
            if (advert != null && !HomeAdvertDialogUtil.isPriorityAdvert(advert)) {
                HomeAdvertDialogUtil.recordShownToday(advert.adCode);
            }
        }
    }

    private void initView() {
        mImg = (VipImageView)mRootView.findViewById(ResourceIds2.advert_img);

        ImageView mClose = (ImageView)mRootView.findViewById(ResourceIds2.advert_close);

        mImg.setOnClickListener(v -> clickListener());

        mClose.setOnClickListener(v -> {
            dismiss();
            sendTrig("active_weixiangke_popup_close");
        });

        mContentLayout = (FrameLayout)mRootView.findViewById(ResourceIds2.advert_content);
        // The image and content frame get equal side margins that center a frame of the default
        // width. A 1080 screen and a default of 960 give 60 on each side; an odd difference such
        // as 125 gives 62, leaving one pixel spare. The casts require both views to sit in a
        // LinearLayout.
        int newContentWidth = ScreenSizeUtils.getDefaultWidth();
        int left = (ScreenUtils.getScreenWidth() - newContentWidth) / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImg.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = left;
        mImg.setLayoutParams(params);

        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)mContentLayout.getLayoutParams();
        contentParams.leftMargin = left;
        contentParams.rightMargin = left;
        mContentLayout.setLayoutParams(contentParams);

        // Taps on the content frame, which holds any LAView, run the same jump as taps on the
        // image.
        mContentLayout.setOnClickListener(v -> clickListener());

        ViewUtils2.setGrayscale(mRootView);
    }

    private void sendTrig(String trigName){
        if(advert != null){
            JsonObject json = new JsonObject();
            json.addProperty("ad_code",advert.adCode);
            // Brand-pool adverts are typed otd and add brand_sn; others are typed automation, and
            // HomeAdvertDialogUtil adds more fields from the advert.
            json.addProperty("type", isBrandPoolAdvert() ? "otd" : "automation");
            if (isBrandPoolAdvert()) {
                json.addProperty("brand_sn", advert.brandStoreSn);
            }
            json.addProperty("rule_id", advert.ruleId);
            HomeAdvertDialogUtil.addAdvertParams(json, advert);
            CpTracker.logEventWithParams(trigName, json);
        }
    }

    public void addLightArtView(LAView laView) {
        if (mContentLayout != null) {
            // Existing params must be FrameLayout params for the cast. Missing params become full
            // width with wrapped height, and either way the view is centered.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)laView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;
            // The view is detached from any earlier parent first, since Android allows a view only
            // one parent.
            ViewUtils.removeSelfInParent(laView);
            mContentLayout.addView(laView, params);
        }
        // The image is hidden even when no content frame exists yet, and the first call still
        // tries to log the impression.
        if (mImg != null) {
            mImg.setVisibility(View.GONE);
        }
        if (!laViewAdded) {
            laViewAdded = true;
            sendPopupImpressionIfNeeded();
        }
    }

    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            Log.w(this.getClass().getSimpleName(), e);
        }
    }

    public void initData(Advert advert) {
        if (null == advert) {
            return;
        }
        this.advert = advert;
        // The image loads unless the advert has both a template id and light-art data. With a
        // template id but no data the image loads, yet onResume logs nothing, so the impression
        // waits for addLightArtView.
        if (TextUtils.isEmpty(advert.templateId) || advert.advertLightArtData == null) {
            FrescoHelper
                    .urlRequest(advert.imgUrl)
                    .enableLoading()
                    .setSubscriber(new AspectRatioSubscriber(mImg))
                    .build()
                    .into(mImg);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The window is styled before inflating so requestFeature comes before the content is set.
        // It gets no title, closes on an outside touch, has no dimming and takes the full screen
        // size.
        if(getDialog() != null){
            Window window  = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                Window window1 = getDialog().getWindow();
                window1.setAttributes(params);
                window1.requestFeature(Window.FEATURE_NO_TITLE);
                /*
                 * 当点击对话框以外的区域的时候该对话框消失
                 */
                getDialog().setCanceledOnTouchOutside(true);
                window1.setWindowAnimations(StyleRes.dialog_animation);
                window1.setBackgroundDrawableResource(ColorRes.dialogBackground);
                WindowManager.LayoutParams params1 = window1.getAttributes();
                params1.dimAmount = 0f;
                params1.width = ScreenUtils.getScreenWidth();
                params1.height = ScreenUtils.getScreenHeight();
                window1.setAttributes(params1);
            }
        }

        mRootView = inflater.inflate(ResourceIds3.dialog_wxk_advert, container, false);
        initView();
        // initView must run first, since initData loads into mImg.
        getData();
        return mRootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Each dismissal, whether by tap, close button or outside touch, adds one to the per-user
        // close count before the listener is told.
        int currentTimes = KvStore.getCrossProcess().getInt(
                "k_home_marketing_dlg_close" + HomeAdvertDialogUtil.currentUserKey());
        KvStore.getCrossProcess().setInt(
                "k_home_marketing_dlg_close" + HomeAdvertDialogUtil.currentUserKey(), currentTimes + 1);

        super.onDismiss(dialog);
        if(onViewUpdateListener != null){
            onViewUpdateListener.onViewDismiss(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Template adverts are left to addLightArtView; the once-only guard keeps later resumes
        // from logging again.
        if(getDialog()!=null && getDialog().getWindow() !=null){
            getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        }

        if (!isLaTemplateAdvert()) {
            sendPopupImpressionIfNeeded();
        }
    }

    private boolean isBrandPoolAdvert() {
        // Needs a non-empty brand store sn and an otdLevel of exactly 1; the null check comes
        // first, so a null boxed value is never unboxed.
        return advert != null && !TextUtils.isEmpty(advert.brandStoreSn)
                && advert.otdLevel != null && advert.otdLevel == 1;
    }

    private boolean isLaTemplateAdvert() {
        // Only the template id is checked here; initData also looks at the light-art data.
        return advert != null && !TextUtils.isEmpty(advert.templateId);
    }

    private void sendPopupImpressionIfNeeded() {
        if (popupImpressionSent) {
            return;
        }
        popupImpressionSent = true;
        sendTrig("active_weixiangke_popup");
    }

    /**
     * Must be set before show, which otherwise adds nothing.
     */
    private FragmentManager fragmentManager;
    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setOnViewUpdateListener(HomeViewManager.OnViewUpdateListener<WxkAdvertDialogFragment> listener) {
        this.onViewUpdateListener = listener;
    }

    @Override
    public void showView() {
        show();
    }

    /**
     * Added under an empty tag with state loss allowed; onViewShow is posted, so it runs after
     * show returns.
     */
    public void show() {
        if (fragmentManager == null) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = "";
        ft.add(this, tag);

        ft.commitAllowingStateLoss();

        if (onViewUpdateListener != null){
            new Handler().post(() -> onViewUpdateListener.onViewShow());
        }
    }

}
