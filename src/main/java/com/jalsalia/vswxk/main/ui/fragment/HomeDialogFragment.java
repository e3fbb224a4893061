/*
 * Full-screen popup that shows one advert image, opens the advert's target when tapped, and logs
 * display, click and close events. The Advert and position id arrive in the arguments Bundle under
 * ADVERT and POSITIONID. onCreateView styles the dialog window, inflates the layout and wires the
 * clicks before reading the arguments, so the image view exists when the image load starts.
 * onResume logs the popup event on every resume and records the advert code as shown today once
 * per instance. Dismissal uses dismissAllowingStateLoss and notifies an optional listener;
 * show(String) relies on setFragmentManager having been called first.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.DensityUtils;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.HomeAdvertDialogUtil;

import com.jalsalia.vswxk.utils.ViewUtils2;

import com.jalsalia.vswxk.main.cp.CpTracker;

import imageloader.ImageLoader;

public class HomeDialogFragment extends DialogFragment {

    private View mRootView;
    private FragmentManager fragmentManager;

    /**
     * Bundle key under which the caller stores the Serializable Advert.
     */
    public static final String ADVERT = "advert";
    /**
     * Bundle key for the int position id; a missing key reads as 0.
     */
    public static final String POSITIONID = "positionId";
    private HomeViewManager.OnViewUpdateListener onViewUpdateListener;
    private ImageView mClose;
    private VipImageView mImg;
    private Advert advert;
    private int positionId;
    private String newAdCodes;
    private String adCode;
    /**
     * Per-instance guard so recordShownToday runs once, even though onResume runs on every resume.
     */
    private boolean savaShowHomeDlgToday = false;

    private int count;

    public HomeDialogFragment() {
        super();
    }

    private void getData() {
        Bundle args = getArguments();
        if (args != null) {
            // This local shadows the field; the field is set only inside initData, and only when
            // the advert is non-null.
            Advert advert = (Advert) args.getSerializable(ADVERT);
            positionId = args.getInt(POSITIONID);
            // adCode is captured here, separately from the field, so onResume can record it even
            // when no advert was passed.
            adCode = advert == null ? "" : advert.adCode;
            initData(advert);
        }
    }

    public void refreshFlags() {
    }

    private void initView() {
        mImg = (VipImageView) mRootView.findViewById(R.id.home_dialog_img);
        mClose = (ImageView) mRootView.findViewById(R.id.home_dialog_close);

        // A tap on the backdrop dismisses without logging; taps on the image and the close button
        // go to their own listeners.
        mRootView.setOnClickListener(v -> dismiss());

        // Copies the advert's target into a MainJumpEntity (goodsId becomes productId), jumps,
        // logs the click, then closes. With no advert the tap does nothing and the popup stays
        // open.
        mImg.setOnClickListener(v -> {
            if (advert != null) {
                MainJumpEntity entity = new MainJumpEntity();
                entity.positionId = positionId;
                entity.adCode = advert.adCode;
                entity.destUrlType = advert.destUrlType;
                entity.destUrl = advert.destUrl;
                entity.isSupportShare = advert.isSupportShare;
                entity.productId = advert.goodsId;
                MainJumpController.pageJump(getActivity(), entity);
                sendTrig("popup_click");
                dismiss();
            }
        });
        mClose.setOnClickListener(v -> {
            sendTrig("popup_close");
            dismiss();
        });

        ViewUtils2.setGrayscale(mRootView);
    }

    /**
     * Logs the event with the advert code as its only parameter; it does nothing when no advert
     * was loaded.
     */
    private void sendTrig(String eventName) {
        if (advert != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", advert.adCode);
            CpTracker.logEventWithParams(eventName, jsonObject);
        }
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets the popup close even after the host has saved its state.
        // Any exception is logged as a warning instead of propagating.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), e);
        }
    }

    /**
     * Needs setFragmentManager first. The tags argument is ignored and the fragment is added with
     * an empty tag, allowing state loss.
     */
    public void show(String tags) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "");
        ft.commitAllowingStateLoss();
    }

    /**
     * A null advert leaves the previous advert and image untouched. The image load targets mImg,
     * so this must run after initView.
     */
    public void initData(Advert advert) {
        if (advert == null) {
            return;
        }
        this.advert = advert;
        ImageLoader.load(advert.imgUrl)
                .asBitmap()
                .listener(new AspectRatioSubscriber(mImg))
                .dontAnimate()
                .into(mImg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window settings are applied before the layout is inflated; requestFeature must be called
        // before the dialog's content is set, which is why it runs here.
        WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        Window window = getDialog().getWindow();

        window.setAttributes(attr);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        window.setWindowAnimations(R.style.scale_enter_style);
        window.setBackgroundDrawableResource(R.color.color_6000000);

        WindowManager.LayoutParams lay = window.getAttributes();
        // The system dim is switched off; the window background drawable set above provides the
        // backdrop instead.
        lay.dimAmount = 0.0f;
        // The window is sized to the full screen so the backdrop covers everything and a tap
        // outside the image lands on mRootView.
        lay.width = DensityUtils.getScreenWidth();
        lay.height = DensityUtils.getScreenHeight();
        window.setAttributes(lay);

        mRootView = inflater.inflate(R.layout.home_dialog_fragment, container, false);
        initView();
        // getData runs after initView because initData loads the image into mImg.
        getData();

        return mRootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onViewUpdateListener != null) {
            onViewUpdateListener.onViewDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full-screen size is applied again on each resume.
        getDialog().getWindow().setLayout(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        // Logged on every resume, so returning to a still-open popup logs another display.
        sendTrig("popup");

        // mRootView is checked so nothing is recorded if no view was created; the flag then stops
        // repeat records from later resumes.
        if (mRootView != null && !savaShowHomeDlgToday) {
            savaShowHomeDlgToday = true;
            HomeAdvertDialogUtil.recordShownToday(adCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshFlags();
    }


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnViewUpdateListener(HomeViewManager.OnViewUpdateListener onViewUpdateListener) {
        this.onViewUpdateListener = onViewUpdateListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
