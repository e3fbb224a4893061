/*
 * Runs a share screen for a single share channel: it plays an SVGA animation, copies share text to
 * the clipboard, downloads the share images in order and then, on the next tap of the share
 * button, records a share entry and closes. initView calls initData, which reads the intent
 * extras, takes the first channel and calls refreshView to bind views and start the SVGA. The SVGA
 * callback pauses the animation and calls autoDownload, which asks for storage permission if
 * needed and then runs the same path as a button tap. startAnimationAndFollow branches on
 * isLoadImgOver: before completion it starts a 500 ms tick loop on the static leavingTimeHandler,
 * schedules the text copy and the download, and refreshDownLoadImgCount then either finishes the
 * round through loadImgOver or switches the button into retry mode.
 */
package com.jalsalia.vswxk.pgc.activity;

import app.albedor.AppServices;
import app.config.PermissionConfig;
import app.poster.PosterComposer;
import app.poster.ShareMaterialManager;
import res.R;

import share.agent.ShareAgent;
import share.agent.ShareChannelHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.purchase.shareagent.control.ShareMutliFunctionController;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo;
import com.jalsalia.purchase.shareagent.utils.SvgaHelper;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.ImageResultEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Download progress lives in instance fields (downLoadCount, downLoadTimes, allSize,
 * isLoadImgOver, isRetry), and shareBtnClick resets them when a retry starts.
 */
public class SharePGCActivity extends BaseCommonActivity {

    public static final String TAG = "SharePGCActivity";
    /**
     * Keys for intent extras: ADCODE_SOURCE and ORIGIN_ID hold strings, IMAGE_SOURCE holds the
     * material list, and CP_CLICK is sent as the click value in the final event.
     */
    public static final String ADCODE_SOURCE = "ADCODE_SOURCE";
    public static final String ORIGIN_ID = "ORIGIN_ID";
    public static final String IMAGE_SOURCE = "IMAGE_SOURCE";
    public static final String extendobject = "extendobject";
    public static final String CP_CLICK = "cp_click";
    /**
     * Boolean extra: true gives entry_id 0 in the tracking events, while false or a missing extra
     * gives 1.
     */
    public static final String FROM_MIX_STREAM = "FROM_MIX_STREAM";

    /**
     * 广告id
     */
    private String adcode;
    private String originid;

    public String extendEventObject;

    /**
     * 所有图片的加载完成标志位
     */
    private boolean isLoadImgOver;

    /**
     * 已下载的图片数
     */
    private int downLoadCount = 0;
    /**
     * 已下载的次数
     */
    private int downLoadTimes = 0;

    /**
     * 图片总数
     */
    private int allSize;
    /**
     * Static, so TickRunnable can reach it without going through its activity reference; onDestroy
     * clears it and sets it to null.
     */
    private static MyHandler leavingTimeHandler;
    /**
     * Each run sends a message, and the handler reposts this runnable 500 ms later, so the loop
     * continues until the callbacks are removed.
     */
    private Runnable mMyRunnable;
    /**
     * Set when a download reports failure; while it is true the handler ignores ticks, and the
     * next shareBtnClick resets the round.
     */
    private boolean isRetry;
    /**
     * Keeps the failure toast to one per round, even when several images fail.
     */
    private boolean isShowLoadImgFailed;

    /**
     * Read from IMAGE_SOURCE; its last index is passed as the start position to
     * downloadImageByOrder.
     */
    private ArrayList<AdpShareContentModel.ShareTargetMaterialVO> shareMaterialDataSource;

    // SVGA播放Helper
    private SvgaHelper svgaUtils;
    // SVG播放控件
    private SVGAImageView svgaImage;

    private FrameLayout empty_bg;
    private FrameLayout post_contain;
    private View close_img;
    private TextView share_btn;
    private TextView download_num_text;
    private TextView open_wx_tip_text;
    private TextView copy_text;
    private TextView save_img_text;


    private AdpCommonShareModel.AdpCommonShareMaterialModel adpCommonShareMaterialModel;

    private AdpCommonShareModel adpCommonShareModel;

    // 应用分享ＵＩ
    private AdpCommonShareModel.AdpCommonShareChannelModel adpCommonShareChannelModel;
    // 应用基本信息
    private CommonShareAppInfo appCommonShareAppInfo = new CommonShareAppInfo();

    /**
     * Frame at which the SVGA was paused in the helper callback; startAnimationAndFollow resumes
     * from it.
     */
    private int startFrame;

    // 按钮点击跑点所用的动画状态
    private int startSign = 1;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_share_pgc;
    }

    @Override
    protected void initData(Bundle savedInstance) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstance) {
        initData();
        initRunHandle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API level 26 (O) the orientation is left unlocked; on every other level portrait is
        // requested.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
        } else {
            /**
             *  设置屏幕为竖屏
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        StatusBarHelper.setStatusBarColorCompat(this, 0, false);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit path, including close, the empty-area tap and the final share.
        PosterComposer.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // svgaImage is cleared only when a helper was created, which happens in refreshView.
        if (svgaUtils != null) {
            svgaUtils.release();
            if (svgaImage != null) {
                svgaImage.clear();
            }
        }
        // Removing the runnable and all messages ends the tick loop, and nulling the static field
        // keeps the handler from outliving the activity.
        if (leavingTimeHandler != null) {
            leavingTimeHandler.removeCallbacks(mMyRunnable);
            leavingTimeHandler.removeCallbacksAndMessages(null);
            leavingTimeHandler = null;
        }
        if (copy_text != null) {
            copy_text.clearAnimation();
        }
        if (save_img_text != null) {
            save_img_text.clearAnimation();
        }
        if (download_num_text != null) {
            download_num_text.clearAnimation();
        }
        if (open_wx_tip_text != null) {
            open_wx_tip_text.clearAnimation();
        }
    }

    private void initData() {
        if (getIntent() == null) {
            finish();
        }

        adcode = getIntent().getStringExtra(ADCODE_SOURCE);
        originid = getIntent().getStringExtra(ORIGIN_ID);

        shareMaterialDataSource = (ArrayList<AdpShareContentModel.ShareTargetMaterialVO>) getIntent().getSerializableExtra(IMAGE_SOURCE);
        // When this extra is absent, refreshView is not called and no view gets bound.
        adpCommonShareModel = (AdpCommonShareModel) this.getIntent().getSerializableExtra("SharePGCActivity");
        if (adpCommonShareModel != null) {
            List<AdpCommonShareModel.AdpCommonShareChannelModel> adpShareChannels = adpCommonShareModel.shareChannels;
            if (!CollectionUtils.isEmpty(adpShareChannels)) {
                // The loop breaks after one pass, so only the first channel fills
                // appCommonShareAppInfo, and mEnable comes from ShareAgent for that channel id.
                for (AdpCommonShareModel.AdpCommonShareChannelModel share : adpShareChannels) {
                    appCommonShareAppInfo.mAppIcon = share.iconImage;
                    appCommonShareAppInfo.mAppTitle = share.iconTitle;
                    appCommonShareAppInfo.mId = ShareChannelHelper.getInstance().getChannelId(share.channel);
                    appCommonShareAppInfo.mEnable = ShareAgent.getInstance().isChannelEnabled(this, appCommonShareAppInfo.mId);
                    break;
                }
                refreshView();
            } else {
                // An empty channel list closes the screen.
                finish();
            }
        }
    }

    /**
     * Holds the activity only weakly; initRunHandle subclasses it anonymously to supply
     * handleMessage.
     */
    public static class MyHandler extends Handler {
        public final WeakReference<SharePGCActivity> mSharePGCActivityWeakReference;

        public MyHandler(SharePGCActivity activity) {
            mSharePGCActivityWeakReference = new WeakReference(activity);
        }
    }

    public static class TickRunnable implements Runnable {
        public final WeakReference activityRef;

        public TickRunnable(SharePGCActivity activity) {
            activityRef = new WeakReference(activity);
        }

        /**
         * Sends an empty message, and the tick behaviour comes from the handleMessage defined in
         * initRunHandle.
         */
        @Override
        public void run() {
            Message m = leavingTimeHandler.obtainMessage();
            leavingTimeHandler.sendMessage(m);
        }
    }

    @SuppressLint("HandlerLeak")
    public void initRunHandle() {
        leavingTimeHandler = new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After a failure the tick is dropped and not reposted, which stops the loop.
                if (isRetry) {
                    return;
                }
                share_btn.setEnabled(false);
                // startSign cycles 1→2→3 and then back to 1 (at 3, 3 % 3 == 0 resets it), and both
                // branches set the same label.
                if (startSign % 3 == 0) {
                    share_btn.setText("素材保存中…");
                    startSign = 1;
                } else {
                    share_btn.setText("素材保存中…");
                    startSign++;
                }
                leavingTimeHandler.postDelayed(mMyRunnable, 500);
            }
        };
        mMyRunnable = new TickRunnable(this);
    }

    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // reqPerm marks that the permission request came from autoDownload, so only that request
        // re-enters autoDownload, which checks the permission again.
        if (reqPerm) {
            reqPerm = false;
            autoDownload();
        }
    }


    private boolean calledAutoDownload = false;
    private boolean reqPerm = false;

    private void autoDownload() {
        // calledAutoDownload is set only after the permission passes, so the automatic start runs
        // at most once.
        if (calledAutoDownload) {
            return;
        }
        if (share_btn != null) {
            if (needCheckPermission(provideRequestPermission())) {
                reqPerm = true;
                startValidatePermission();
                return;
            }
            calledAutoDownload = true;
            // A zero delay defers the click to the next turn of the main looper.
            share_btn.postDelayed(() -> shareBtnClick(), 0);
        }
    }


    private void refreshView() {
        empty_bg = findViewById(R.id.empty_bg);
        // Tapping the empty background logs a cancel event carrying ad_code and closes the screen.
        empty_bg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("ad_code", adcode);
                CpTracker.logEventWithParams("active_weixiangke_material_cancel_click", jsonObject);
                finish();
            }
        });

        post_contain = findViewById(R.id.post_contain);
        close_img = findViewById(R.id.close_img);
        close_img.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        svgaImage = findViewById(R.id.short_svg_image);
        // Example: a 1080 px screen at density 3 gives 22 dp = 66 px, so width = 1080 − 132 = 948
        // and height = (int)(948 × 0.168) = 159.
        int width = DimenUtils.getScreenWidth() - DimenUtils.dpToPx(22.0F) * 2;
        if (width > 0) {
            svgaImage.getLayoutParams().width = width;
            svgaImage.getLayoutParams().height = (int) (width * 0.168);
        }

        // The callback pauses the animation 50 ms later, stores the frame and calls autoDownload;
        // this is what starts the download without a tap.
        svgaUtils = new SvgaHelper(this, svgaImage, () -> empty_bg.postDelayed(() -> {
            svgaUtils.pauseAnimation();
            startFrame = svgaUtils.getCurrentFrame();
            autoDownload();
        }, 50));
        svgaUtils.init();
        svgaUtils.enqueue("pgc");

        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                shareBtnClick();
            }
        });

        download_num_text = findViewById(R.id.download_num_text);
        open_wx_tip_text = findViewById(R.id.open_wx_tip_text);
        copy_text = findViewById(R.id.copy_text);
        save_img_text = findViewById(R.id.save_img_text);
    }

    private void shareBtnClick() {
        VSLog.debug("onMultiClick");
        // Returns the counters, flags and labels to their starting state so that the new round
        // counts from zero.
        if (isRetry) {
            isShowLoadImgFailed = false;
            copy_text.setText(getString(R.string.copy_success));
            download_num_text.setVisibility(View.GONE);
            startSign = 1;
            isLoadImgOver = false;
            isRetry = false;
            downLoadCount = 0;
            downLoadTimes = 0;
        }
        startAnimationAndFollow();
    }

    private void startAnimationAndFollow() {
        // First phase: the images are not yet all loaded. The else branch is the final share tap.
        if (!isLoadImgOver) {
            share_btn.setEnabled(false);

            // The channel and material models are resolved once, using the channel id chosen in
            // initData.
            if (adpCommonShareChannelModel == null) {
                // 要分享的渠道
                adpCommonShareChannelModel = ShareChannelHelper.getInstance().getChannelModel(adpCommonShareModel, appCommonShareAppInfo.mId);
                // 要分享的素材
                adpCommonShareMaterialModel = adpCommonShareChannelModel.shareMaterial;
            }

            // Starts the tick loop, whose first tick comes after 500 ms.
            handlerPostDelayed();
            // 加载view动画
            share_btn.setEnabled(false);
            svgaUtils.startAnimationAt(startFrame);

            // 加载图片动画
            empty_bg.postDelayed(() -> {
                // This runs 3000 ms after the tap; it is skipped when the activity is already
                // finishing.
                if (isFinishing()) {
                    return;
                }

                svgaUtils.pauseAnimation();
                scaleView(download_num_text, true);

                // allSize comes from ShareMaterialManager's count and is the total that
                // refreshDownLoadImgCount compares downLoadTimes against.
                allSize = ShareMaterialManager.getInstance().countShareItems(shareMaterialDataSource, adpCommonShareMaterialModel);
                download_num_text.setText("0/" + allSize);

                // Each download result goes to refreshDownLoadImgCount, which advances the counter
                // or enters retry mode.
                ShareMaterialManager.getInstance().downloadImageByOrder(this, post_contain, shareMaterialDataSource,
                        shareMaterialDataSource.size() - 1, true, (count, entity) -> refreshDownLoadImgCount(count, entity));
            }, 3000);
            // 复制文案
            empty_bg.postDelayed(() -> {
                // Runs at 1900 ms, before the download begins at 3000 ms, and copies only the
                // first shareContent entry; the label changes even when there is no text.
                if (adpCommonShareMaterialModel != null) {
                    List<String> shareText = adpCommonShareMaterialModel.shareContent;
                    if (!CollectionUtils.isEmpty(shareText)) { // 文案复制到剪切板
                        StringUtils.copyText(this, shareText.get(0));
                    }
                }
                copy_text.setText("文案已复制");
            }, 1900);


            // Keeps 1 when there is no intent.
            int entryId = 1; // 入口:频道PGC-1,混合流-0
            Intent intent = getIntent();
            if (intent != null) {
                entryId = intent.getBooleanExtra(FROM_MIX_STREAM, false) ? 0 : 1;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", adcode);
            jsonObject.addProperty("entry_id", entryId);
            // content_type is taken from the first material only.
            if (!CollectionUtils.isEmpty(shareMaterialDataSource)) {
                jsonObject.addProperty("content_type", shareMaterialDataSource.get(0).contentType);
            }
            CpTracker.logEventWithParams("active_weixiangke_material_open_wechat_click", jsonObject);
        }
        // 表明已经下载完图片
        else {
            String entry = "";
            int entryId = 1; // 入口:频道PGC-1,混合流-0
            // The final share runs only when the channel was reported enabled in initData;
            // otherwise the toast is shown and the screen stays open.
            if (appCommonShareAppInfo != null && appCommonShareAppInfo.mEnable) {
                ShareMutliFunctionController.getInstance().release();

                // The elapsed-millis value is stored in the session as the share entry, and entry
                // is then reused for the CP_CLICK extra.
                entry = String.valueOf(SignedParams.getElapsedMillis());
                AppServices.getSession().setShareEntry(entry);

                entry = "";
                Intent intent = getIntent();
                if (intent != null) {
                    entry = getIntent().getStringExtra(CP_CLICK);
                    entryId = intent.getBooleanExtra(FROM_MIX_STREAM, false) ? 0 : 1;
                }

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("ad_code", adcode);
                jsonObject.addProperty("click", entry);
                jsonObject.addProperty("entry_id", entryId);
                if (!CollectionUtils.isEmpty(shareMaterialDataSource)) {
                    jsonObject.addProperty("content_type", shareMaterialDataSource.get(0).contentType);
                }
                CpTracker.logEventWithParams("active_weixiangke_material_open_wechat_click", jsonObject);

                // finish also resets PosterComposer.
                finish();
            } else {
                ToastUtils.showLongToast("未检测到安装");
            }
        }
    }

    private void handlerPostDelayed() {
        // The null checks cover calls made after onDestroy has cleared the handler.
        if (leavingTimeHandler != null && mMyRunnable != null) {
            leavingTimeHandler.postDelayed(mMyRunnable, 500);
        }
    }

    /**
     * 刷新下载图片的计数（成功与失败）
     */
    private synchronized boolean refreshDownLoadImgCount(int count, ImageResultEntity entity) {
        // Success path: the counter shows the summed counts, but completion compares the number of
        // successful callbacks with allSize. Example: allSize 3 with three callbacks of count 1
        // shows 1/3, 2/3 and 3/3, and the third callback calls loadImgOver.
        if (count > 0) {
            downLoadCount = downLoadCount + count;
            download_num_text.setText(downLoadCount + "/" + allSize);
            downLoadTimes++;
            if (downLoadTimes == allSize) {
                isLoadImgOver = true;
                loadImgOver();
            }
        } else {
            // 下载失败时停止提示并允许重试
            if (leavingTimeHandler != null) {
                // On failure only the pending tick is removed, the button becomes a retry button
                // and isRetry makes any queued message a no-op.
                leavingTimeHandler.removeCallbacks(mMyRunnable);
            }
            svgaUtils.pauseAnimation();
            share_btn.setText("重试");
            share_btn.setEnabled(true);
            isRetry = true;
            // The toast appears once until shareBtnClick clears the flag.
            if (!isShowLoadImgFailed) {
                isShowLoadImgFailed = true;
                ToastUtils.showLongToast("图片保存失败");
            }
        }
        return isLoadImgOver;
    }

    /**
     * 所有图片加载成功后，刷新UI并提示
     */
    private void loadImgOver() {
        // Ends the tick loop, including messages that are already queued.
        if (leavingTimeHandler != null) {
            leavingTimeHandler.removeCallbacksAndMessages(null);
        }

        share_btn.setEnabled(true);
        scaleView(download_num_text, false);
        svgaUtils.resumeAnimation();
        save_img_text.setText("图片已保存");
        ToastUtils.showLongToast("已保存到系统相册");
        // After 1200 ms the status texts fade and the button shows the channel title or a default
        // label, and after 1500 ms the tip fades in.
        empty_bg.postDelayed(() -> {
            alaphGone(copy_text);
            alaphGone(save_img_text);
            share_btn.setEnabled(true);
            if (adpCommonShareChannelModel != null && !TextUtils.isEmpty(adpCommonShareChannelModel.iconTitle)) {
                share_btn.setText(adpCommonShareChannelModel.iconTitle);
            } else {
                share_btn.setText("打开微信");
            }
        }, 1200);
        open_wx_tip_text.postDelayed(
                () -> {
                    Animation aa = new AlphaAnimation(0, 1);
                    aa.setDuration(500);
                    aa.setFillAfter(true);
                    open_wx_tip_text.startAnimation(aa);
                    open_wx_tip_text.setVisibility(View.VISIBLE);
                }, 1500);
    }

    /**
     * 渐隐
     */
    private void alaphGone(View view) {
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        // No fill-after, so the visibility set below is what keeps the view hidden once the fade
        // ends.
        alphaAnimation.setFillAfter(false);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 放大缩小
     */
    private void scaleView(View view, boolean show) {
        float srFloatX, efFloatX, srFloatY, efFloatY;
        if (show) {
            srFloatX = 0;
            efFloatX = 1;
            srFloatY = 0;
            efFloatY = 1;
        } else {
            srFloatX = 1;
            efFloatX = 0;
            srFloatY = 1;
            efFloatY = 0;
        }
        // Scales from the view's centre: 0→1 when showing and 1→0 when hiding.
        Animation scaleAnimation = new ScaleAnimation(srFloatX, efFloatX,
                srFloatY, efFloatY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        // The animation always runs on download_num_text while visibility is set on the view
        // passed in; both callers pass download_num_text.
        download_num_text.startAnimation(scaleAnimation);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
