/*
 * Launch screen: it strips extras from the incoming intent, shows a cached guide image, settles
 * privacy consent, then sends the user to a one-time guide, an advert or the home route. initData
 * runs a background task that initializes the app only when consent is already stored, and its
 * callback always calls showPrivacyPolicy. That method either records a stored consent state and
 * calls redirectTo at once, or shows a non-cancelable dialog whose buttons lead to redirectTo.
 * redirectTo opens the guide through activityResultLauncher, which calls goToHomePage on
 * RESULT_OK; goToHomePage finishes this activity after routing.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.LayoutIds;
import app.res2.StringRes;
import app.res2.StyleRes;
import res.ViewIds;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.arch.core.util.Function;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.AppInitHelper;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.util.AdvertUtils;
import com.jalsalia.vswxk.main.ui.util.PrivacyPolicyUtils;
import com.jalsalia.vswxk.utils.SecurityInitUtils;
import com.jalsalia.vswxk.utils.ViewUtils2;
import com.jalsalia.vswxk.widget.PrivacyPolicyDialog;

import app.image.FrescoHelper;

import app.pelnoren.DynamicResManager;

import java.io.File;
import java.util.Set;

import stats.TimerStats;

public class LauncherActivity extends BaseCommonActivity {
    private VipImageView mLauncherIv;

    /**
     * Built on the first call to showPrivacyPolicy that needs it and reused afterwards, so its
     * listeners and text are set up only once.
     */
    private Dialog mPrivacyPolicyDialog;

    /**
     * Registered in onCreate because AndroidX requires result launchers to be registered before
     * the activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    // 复制 Intent 的基本信息，不带 extras
    private Intent buildCleanIntent(Intent intent) {
        // Data and type go through setDataAndType when both exist, because Intent.setData clears
        // the type and setType clears the data.
        Intent clean = new Intent();

        String action = intent.getAction();
        clean.setAction(action);

        Uri data = intent.getData();
        String type = intent.getType();
        if (data != null && type != null) {
            clean.setDataAndType(data, type);
        } else if (data != null) {
            clean.setData(data);
        } else if (type != null) {
            clean.setType(type);
        }

        clean.setFlags(intent.getFlags());

        Set<String> categories = intent.getCategories();
        if (categories != null) {
            for (String s : categories) {
                clean.addCategory(s);
            }
        }

        if (intent.getComponent() != null) {
            clean.setComponent(intent.getComponent());
        }

        if (intent.getPackage() != null) {
            clean.setPackage(intent.getPackage());
        }

        return clean;
    }

    @Override
    public Intent getIntent() {
        // After the first replacement the stored intent has no extras, so later calls return it
        // unchanged.
        Intent intent = super.getIntent();
        if (intent == null) {
            return null;
        }

        try {
            // 有 extras 时丢弃，只保留基本信息；解包失败同样降级为不带 extras 的 Intent。
            if (intent.getExtras() != null) {
                setIntent(buildCleanIntent(intent));
                return super.getIntent();
            }
            return intent;
        } catch (Throwable t) {
            VSLog.error("LauncherActivity intent extras parse failed, fallback to clean intent", t);
            setIntent(buildCleanIntent(intent));
            return super.getIntent();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_launcher;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        canSendCp = false;
        // Started before super.onCreate so the "flash_time" measurement also covers base-class
        // setup.
        TimerStats.INSTANCE.start("flash_time");
        super.onCreate(savedInstanceState);
        //如果MainActivity已存在，直接结束当前activity
        if (MainActivity.isAlive) {
            finish();
        }
        // Only RESULT_OK continues to goToHomePage; any other result from the guide leaves this
        // activity open.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        goToHomePage();
                    }
                });
        SecurityInitUtils.collectReferrer(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLauncherIv = this.findViewById(ViewIds.launcher_image);
        if (mRootView != null) {
            mRootView.setBackgroundColor(Color.WHITE);
        }
        ViewUtils2.setGrayscale(mLauncherIv);
        // Decodes a bitmap on a background task only if a URL is stored and its cached file
        // exists. An empty URL, a missing file or an exception yields null, which the callback
        // ignores because null is not a Bitmap.
        TaskUtils.execCallable(() -> {
            try {
                String url = KvStore.getInstance().getString("KEY_LAUNCHER_GUIDER_IMG_URL");
                if (AndroidUtils.isNotEmpty(url)) {
                    File cacheFile = FrescoHelper.urlRequest(url).getCacheFile();
                    if (cacheFile != null && cacheFile.exists()) {
                        return BitmapFactory.decodeFile(cacheFile.getPath());
                    }
                }
            } catch (Exception e) {
                VSLog.d(e.getMessage());
            }
            return null;
        }, data -> {
            if (data instanceof Bitmap) {
                // The task can finish after the activity has been closed, so the image is not set
                // then.
                if (isFinishOrDestroy) {
                    return;
                }
                Bitmap bitmap = (Bitmap) data;
                mLauncherIv.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A MAIN intent with the LAUNCHER category that is not the task root means the app's task
        // already exists, so this instance closes and the user returns to that task. The
        // overridden getIntent keeps action and categories, so this check still works.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Initialization runs off the main thread only for users who already agreed. The callback
        // shows the privacy flow whatever the outcome, since the callable always returns null.
        TaskUtils.execCallable(() -> {
            if (PrivacyPolicyUtils.isPrivacyPolicyAgreed()) {
                AppInitHelper.init(LauncherActivity.this);
            }
            return null;
        }, data -> showPrivacyPolicy());
    }

    private void redirectTo() {
        // A stored 0 means the guide has not been shown. The flag is set to 1 right after
        // launching, so the guide appears at most once even if it does not return RESULT_OK.
        if (KvStore.getInstance().getInt("key_new_guide_show") == 0) {
            Intent intent = new Intent(this, NewGuideActivity.class);
            activityResultLauncher.launch(intent);
            KvStore.getInstance().putInt("key_new_guide_show", 1);
        } else {
            goToHomePage();
        }
    }

    @Override
    protected void initListener() {

    }

    private void goToHomePage() {
        // Without consent, preloading and adverts are skipped and the home route opens directly.
        if (!MainController.isAgreedPrivacy()) {
            UrlRouterManager.getInstance().startRoute(this, "wxkrouter://main/home");
            this.finish();
            return;
        }
        DynamicResManager.getInstance().preload();
        RealTimeCardManager.INSTANCE.initConfig();
        // Routing and finishing wait for the callback passed to runAfterStartup. An advert with a
        // non-empty imgUrl opens the advert screen; otherwise, or when no advert is polled, the
        // home route opens.
        AppStartupManager.getInstance().runAfterStartup(() -> {
            Advert advert = AdvertUtils.pollNextAdvert();
            if (advert != null && !TextUtils.isEmpty(advert.imgUrl)) {
                MainController.startOpenAdvertActivity(LauncherActivity.this, advert);
            } else {
                UrlRouterManager.getInstance().startRoute(LauncherActivity.this, "wxkrouter://main/home");
            }
            LauncherActivity.this.finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the launcher right away instead of going through the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showPrivacyPolicy() {
        // States 0 and 1 skip the dialog: 0 records consent as agreed and 1 as not agreed, then
        // both redirect. For example, state 1 leads to setAgreedPrivacy(false), then redirectTo,
        // and, once the guide has been shown, goToHomePage opens home without preloading. Any
        // other state shows the dialog with consent cleared.
        int privacyState = PrivacyPolicyUtils.getPrivacyPolicyState();
        if (privacyState == 0 || privacyState == 1) {
            MainController.setAgreedPrivacy(privacyState == 0);
            redirectTo();
            return;
        }
        MainController.setAgreedPrivacy(false);

        if (mPrivacyPolicyDialog == null) {
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    // Disagree opens a second dialog, and its callback continues to redirectTo
                    // whatever Boolean it receives.
                    if (viewId == ViewIds.privacy_disagree) {
                        PrivacyPolicyDialog.showPrivacyDialog(LauncherActivity.this, new Function<Boolean, Void>() {
                            @Override
                            public Void apply(Boolean input) {
                                redirectTo();
                                return null;
                            }
                        });
                        mPrivacyPolicyDialog.dismiss();
                    } else if (viewId == ViewIds.privacy_agree) {
                        // Consent is set before redirectTo so that goToHomePage takes the full
                        // path with preloading and adverts. The crash manager and AppInitHelper
                        // are started here because initData skipped initialization for users
                        // without stored consent.
                        MainController.setAgreedPrivacy(true);
                        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
                        // 手动初始化的情况
                        ((FinalApplication) BaseApplication.getAppContext()).initCrashManager();
                        redirectTo();
                        mPrivacyPolicyDialog.dismiss();
                        AppInitHelper.init(LauncherActivity.this);
                        trigActiveWxkAgreeProtocol();
                    }
                }
            };
            mPrivacyPolicyDialog = new Dialog(mActivity, StyleRes.privacy_dialog);
            mPrivacyPolicyDialog.setContentView(LayoutIds.privacy_policy_dialog);
            Window window = mPrivacyPolicyDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                window.setAttributes(wl);
            }
            // Neither back nor an outside tap can dismiss the dialog, so the user must press agree
            // or disagree.
            mPrivacyPolicyDialog.setCancelable(false);
            mPrivacyPolicyDialog.setCanceledOnTouchOutside(false);

            final TextView tvContent = (TextView) mPrivacyPolicyDialog.findViewById(ViewIds.privacy_content);
            String serviceAgreement = "\u300a\u552f\u4eab\u5ba2\u5e73\u53f0\u670d\u52a1\u534f\u8bae\u300b";
            String privacyPolicy = "\u300a\u552f\u4eab\u5ba2\u9690\u79c1\u653f\u7b56\u300b";
            // Each of the two keyword strings becomes an underlined link inside the content text.
            // The click callback finds which link was tapped by comparing the keyword it receives.
            Spanned privacyStr = StringUtils.linkKeywordsWithUnderline(
                    getString(StringRes.privacy_policy_content),
                    new String[]{serviceAgreement, privacyPolicy},
                    "#5898ef",
                    (view, s) -> {
                        if (TextUtils.equals(s, serviceAgreement)) { // 服务协议
                            MainController.startWxkServiceH5(LauncherActivity.this, true);
                        } else if (TextUtils.equals(s, privacyPolicy)) { // 隐私政策
                            MainController.startPrivacyPolicyH5(LauncherActivity.this, true);
                        }
                    },
                    Boolean.FALSE
            );
            // A transparent highlight hides the background flash on a tapped link.
            // LinkMovementMethod is what lets the spans receive clicks.
            tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
            tvContent.setText(privacyStr);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mPrivacyPolicyDialog.findViewById(ViewIds.privacy_disagree).setOnClickListener(onClickListener);
            mPrivacyPolicyDialog.findViewById(ViewIds.privacy_agree).setOnClickListener(onClickListener);
        }

        mPrivacyPolicyDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page event is recorded only after consent has been stored.
        if (PrivacyPolicyUtils.isPrivacyPolicyAgreed()) {
            CpPage.enter(new CpPage("page_weixiangke_function"));
        }
    }
    private static void trigActiveWxkAgreeProtocol() {
        // Sends a one-property JSON payload as the agreement event; it is called only from the
        // agree button.
        com.google.gson.JsonObject o = new JsonObject();
        o.addProperty("click_sense", "wxk_app_first_start");
        EventTracker.logActivityWithParam("active_wxk_agree_protocol", o.toString());
    }
}
