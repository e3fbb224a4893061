/*
 * Shows one advert as a full-screen dialog image. A caller puts an Advert under "advert" and an
 * int under "positionId" in the arguments, passes a FragmentManager through setFragmentManager,
 * and then calls show(). onCreateView sizes the window to fill the screen, inflates the layout,
 * wires the click handlers and then reads the arguments to load the image. onResume logs a "popup"
 * event. Tapping the image jumps to the advert's destination and logs "popup_click", and the close
 * button logs "popup_close". Every dismissal reaches the optional listener through onDismiss.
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

import androidx.annotation.NonNull;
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

import imageloader.ImageLoader;

import com.jalsalia.vswxk.main.cp.CpTracker;

import com.jalsalia.vswxk.utils.ViewUtils2;

public class WxkMarketingDialogFragment extends DialogFragment
{

    /**
     * The listener runs after the framework's own dismissal on every path: backdrop tap, outside
     * touch, close button, image tap or a direct dismiss().
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.onViewUpdateListener != null) {
            this.onViewUpdateListener.onViewDismiss(dialog);
        }
    }

    /**
     * Must run after mRootView is inflated, because it assigns mImg, which initData later uses as
     * the image load target. Tapping the backdrop dismisses without logging an event.
     */
    private void initView()
    {
        this.mImg = ((VipImageView)this.mRootView.findViewById(R.id.home_dialog_img));
        ImageView img_cancel = (ImageView)this.mRootView.findViewById(R.id.home_dialog_close);
        mRootView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                WxkMarketingDialogFragment.this.dismiss();
            }
        });
        this.mImg.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // If the arguments carried no advert, a tap on the image does nothing and the
                // dialog stays open.
                if (WxkMarketingDialogFragment.this.advert != null) {
                    // The jump entity copies the advert's fields, except productId, which comes
                    // from goodsId, and positionId, which comes from the arguments.
                    MainJumpEntity entity = new MainJumpEntity();
                    entity.positionId = WxkMarketingDialogFragment.this.positionId;
                    entity.adCode = WxkMarketingDialogFragment.this.advert.adCode;
                    entity.destUrlType = WxkMarketingDialogFragment.this.advert.destUrlType;
                    entity.destUrl = WxkMarketingDialogFragment.this.advert.destUrl;
                    entity.isSupportShare = WxkMarketingDialogFragment.this.advert.isSupportShare;
                    entity.productId = WxkMarketingDialogFragment.this.advert.goodsId;
                    MainJumpController.pageJump(WxkMarketingDialogFragment.this
                            .getActivity(), entity);
                    WxkMarketingDialogFragment.this.sendTrig("popup_click");
                    WxkMarketingDialogFragment.this.dismiss();
                }
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                WxkMarketingDialogFragment.this.sendTrig("popup_close");
                WxkMarketingDialogFragment.this.dismiss();
            }
        });
        ViewUtils2.setGrayscale(this.mRootView);
    }


    /**
     * Must be called before show(), because show() silently does nothing without a manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    private void sendTrig(String eventName)
    {
        // This does nothing until initData has stored an advert, so no event is sent for a dialog
        // opened without one.
        if (this.advert != null) {
            JsonObject params = new JsonObject();
            params.addProperty("ad_code", this.advert.adCode);
            params.addProperty("type", "automation");
            params.addProperty("rule_id", this.advert.ruleId);
            CpTracker.logEventWithParams(eventName, params);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // getDialog() is null when the fragment is not shown as a dialog, and then all window
        // setup is skipped.
        if (getDialog() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            Window window = getDialog().getWindow();
            window.setAttributes(params);
            // requestFeature has to run before the content view is attached, which is why it sits
            // here before the layout is inflated and returned.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
            window.setWindowAnimations(R.style.scale_enter_style);
            // dimAmount 0 removes the system dim, so only this background colour shades the screen
            // behind the image.
            window.setBackgroundDrawableResource(R.color.color_6000000);
            WindowManager.LayoutParams params2 = window.getAttributes();
            params2.dimAmount = 0.0F;

            params2.width = DensityUtils.getScreenWidth();
            params2.height = DensityUtils.getScreenHeight();
            window.setAttributes(params2);
        }
        // The order matters: initView assigns mImg before getData calls initData, which loads the
        // image into mImg.
        this.mRootView = inflater.inflate(R.layout.home_dialog_fragment, container, false);
        initView();
        getData();
        return this.mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Re-applies the full screen size once the dialog window is showing, so the backdrop
            // covers the whole screen.
            getDialog().getWindow().setLayout(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        }
        // This runs on every resume, so returning to the app while the dialog is open logs another
        // "popup".
        sendTrig("popup");
    }

    public void setOnViewUpdateListener(HomeViewManager.OnViewUpdateListener onViewUpdateListener) {
        this.onViewUpdateListener = onViewUpdateListener;
    }

    public WxkMarketingDialogFragment() {}

    public void show() {
        if (this.fragmentManager == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        fragmentTransaction.add(this, "");
        // Allowing state loss keeps the commit from throwing after the activity has saved its
        // state, but then the dialog may not come back when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private FragmentManager fragmentManager;
    private View mRootView;
    private VipImageView mImg;
    private Advert advert;
    private HomeViewManager.OnViewUpdateListener onViewUpdateListener;
    public static final String ADVERT = "advert";
    public static final String POSITION_ID = "positionId";
    private int positionId;

    @Override
    public void dismiss()
    {
        try {
            // Every internal close path uses this override, so closing after state is saved does
            // not throw. Any exception is logged under the class's simple name and then swallowed.
            dismissAllowingStateLoss();
        }
        catch (Exception e) {
            Log.w(getClass().getSimpleName(), e);
        }
    }

    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Advert advert = (Advert)bundle.getSerializable("advert");
            // This is 0 when the key is absent.
            this.positionId = bundle.getInt("positionId");
            initData(advert);
            if (advert != null) {
                // This runs on each onCreateView, so a recreated dialog records the advert as
                // shown again.
                HomeAdvertDialogUtil.recordShownToday(advert.adCode);
            }
        }
    }

    /**
     * A null advert is ignored and any earlier advert is kept. mImg must already exist, so a
     * direct call only works after onCreateView.
     */
    public void initData(Advert advertList) {
        if (advertList == null) {
            return;
        }
        this.advert = advertList;
        ImageLoader.load(this.advert.imgUrl)
                .options()
                .setListener(new AspectRatioSubscriber(mImg))
                .build()
                .into(mImg);
    }
}
