/*
 * Shows an advert image with a status text in a full-screen, title-less dialog. Tapping the image
 * jumps to the advert's destination, and show, click and close events are logged with the advert's
 * code and rule id. A caller sets a FragmentManager, may set an OnViewUpdateListener, passes the
 * advert and status as arguments, then calls show or showView. onCreateView styles the window,
 * inflates, binds views and only then reads the arguments, because initData loads into those
 * views. The listener hears of the show through a posted onViewShow, and of a dismissal through
 * onViewDismiss.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;

import app.image.FrescoHelper;
import app.res3.StyleRes;

public class WithdrawAdvertDialogFragment extends DialogFragment implements HomeViewManager.ViewUpdateDialogFragmentDelegate<WithdrawAdvertDialogFragment> {
    /**
     * Argument keys read by getData: the advert as a Serializable and the status text shown with
     * the image.
     */
    public static final String ADVERT = "advert";
    public static final String STATUS_NAME = "status_name";
    private View mRootView;
    private VipImageView mImg;
    private TextView mText;
    /**
     * Set only by initData with a non-null advert; while it is null, taps and tracking do nothing.
     */
    private Advert advert;

    private HomeViewManager.OnViewUpdateListener<WithdrawAdvertDialogFragment> onViewUpdateListener;

    private void clickListener(){

        // The jump entity copies the advert's code, destination, share flag and goods id. The
        // click event is logged before dismiss, and advert stays set, so the event still carries
        // the ad code.
        if (advert != null){
            MainJumpEntity jumpEntity = new MainJumpEntity();
            jumpEntity.adCode = advert.adCode;
            jumpEntity.destUrlType = advert.destUrlType;
            jumpEntity.destUrl = advert.destUrl;
            jumpEntity.isSupportShare = advert.isSupportShare;
            jumpEntity.productId = advert.goodsId;
            AdJumpUtils.applyAdLoginFlag(jumpEntity, advert);
            MainJumpController.pageJump(getActivity(), jumpEntity);
            sendTrig("active_weixiangke_popup_click");
            dismiss();
        }
    }

    private void getData(){

        // Without arguments the dialog still shows, but with no image, no text and no tracking.
        Bundle bundle = getArguments();

        if(bundle != null){
            Advert advert = (Advert) bundle.getSerializable(ADVERT);
            String status = bundle.getString(STATUS_NAME);
            initData(advert,status);
        }
    }

    private void initView() {

        mImg = (VipImageView)mRootView.findViewById(ResourceIds2.advert_img);
        // On wide screens the image gets 80dp side margins; the params object is changed in place
        // before the view is first laid out.
        boolean isWideScreen = DisplayUtils.isWideScreen(getContext());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mImg.getLayoutParams();
        if(isWideScreen) {
            params.leftMargin = ScreenUtils.dpToPx(80);
            params.rightMargin = ScreenUtils.dpToPx(80);
        }
        ImageView mClose = (ImageView)mRootView.findViewById(ResourceIds2.advert_close);

        // clickListener runs only on a completed click.
        mImg.setOnClickListener(v -> clickListener());

        // Closing dismisses first and logs after; dismiss leaves advert untouched, so the event
        // still has its fields.
        mClose.setOnClickListener(v -> {
            dismiss();
            sendTrig("active_weixiangke_popup_close");
        });

        mText = (TextView)mRootView.findViewById(ResourceIds2.advert_text);

    }

    /**
     * Events carry ad_code, rule_id and a fixed type of automation, and are dropped when no advert
     * is set.
     */
    private void sendTrig(String trigName){
        if(advert != null){
            JsonObject json = new JsonObject();
            json.addProperty("ad_code",advert.adCode);
            json.addProperty("type","automation");
            json.addProperty("rule_id", advert.ruleId);
            CpTracker.logEventWithParams(trigName, json);
        }

    }
    /**
     * The state-loss variant lets dismissal run after the host has saved its state; any exception
     * is logged as a warning rather than thrown.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            Log.w(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Public, but it writes into mImg and mText, so it must run after initView; a null advert
     * returns early and keeps any earlier one.
     */
    public void initData(Advert advert, String status){
        if(null == advert){
            return;
        }
        this.advert = advert;
        FrescoHelper
                .urlRequest(advert.imgUrl)
                .enableLoading()
                .setSubscriber(new AspectRatioSubscriber(mImg))
                .build()
                .into(mImg);
        this.mText.setText(status);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The window is styled before inflating because requestFeature must come before the
        // dialog's content is set. The window gets no title, closes on an outside touch, has no
        // dimming and takes the full screen size.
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

        // initView runs before getData because initData loads into the views that initView binds.
        mRootView = inflater.inflate(ResourceIds3.dialog_withdraw_advert, container, false);
        initView();
        getData();
        return mRootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onViewUpdateListener != null){
            onViewUpdateListener.onViewDismiss(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full-screen size is applied again on each resume. The popup event is also logged on
        // each resume, so one dialog can log it more than once.
        if(getDialog()!=null && getDialog().getWindow() !=null){
            getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        }

        sendTrig("active_weixiangke_popup");
    }

    /**
     * Must be set before show, which otherwise returns without adding anything.
     */
    private FragmentManager fragmentManager;
    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setOnViewUpdateListener(HomeViewManager.OnViewUpdateListener<WithdrawAdvertDialogFragment> listener) {
        this.onViewUpdateListener = listener;
    }

    @Override
    public void showView() {
        show();
    }

    /**
     * The fragment is added under an empty tag and committed with state loss allowed; onViewShow
     * is posted to the calling thread's looper, so it runs after show returns.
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
