/*
 * Shows an invite card (title, brand icon, description, image) filled from the entity held by the
 * hosting ShareInvitedCodeActivity, and offers two actions on it: saving a mini-program QR code
 * and sharing the card image. Data arrives through refresh(), which loads the entity into
 * shareInfoEntity until a load with shareInfo succeeds, and both actions read that field. Saving
 * downloads the QR bitmap on a worker thread, posts it as a what=1 message to mHandle, and
 * handleMessage renders it into a tips layout before writing it to disk. Sharing renders img1 to a
 * bitmap, saves it asynchronously, then builds a BaseSpreadEntity and passes it to MainController.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import res.R;

import app.message.MessageHandler;

import app.config.PermissionConfig;

import app.image.FrescoHelper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.fragment.app.FragmentActivity;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.utils.KeyboardUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.handler.BaseHandler;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInvitedCodeEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.MaterialShareView;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序邀请分享
 */
public class ShareInvitedSPFragment extends BaseInviteShareFragment implements ShareInvitedCodeActivity.ShareDataRefresher, MessageHandler {
    private VipImageView img1;
    private TextView saveImageTv;
    private TextView doShare;
    private LinearLayout shareImageBg;
    private MaterialShareView materialLayout;
    private TextView mTitle,mDescription;
    private ImageView mIcon;
    private ShareInvitedCodeEntity shareInfoEntity;
    /**
     * Set only once an entity with shareInfo has been bound, so refresh() keeps retrying until
     * then.
     */
    private boolean isInit=false;

    /**
     * Built with this fragment as its MessageHandler; handleMessage below is the consumer of the
     * what=1 download results that saveQRCode sends through it.
     */
    private InvitedSPHandler mHandle=new InvitedSPHandler(this);
    @Override
    protected void initListener() {
        saveImageTv.setOnClickListener(view -> {
            // Without storage permission the click only starts permission validation; the save is
            // not run on that click.
            if (isShareStoragePermissionOpen()) {
                saveQRCode();
            } else {
                startValidatePermission();
            }
        });
        doShare.setOnClickListener(view -> {
            // Captures whatever img1 currently draws, so sharing before the image has loaded
            // shares that state.
            shareBitmap(ViewBitmapUtils.getViewBitmap(img1));
        });
    }

    @Override
    protected void initData(View view, Bundle bundle) {

    }

    @Override
    protected void initView(View view) {
        mTitle=view.findViewById(R.id.item_invite_share_title);
        mDescription=view.findViewById(R.id.item_invite_share_description);
        img1=view.findViewById(R.id.pic_commodity);
        saveImageTv=view.findViewById(R.id.tv_save_code);
        doShare=view.findViewById(R.id.do_share);
        shareImageBg=view.findViewById(R.id.share_card_view);
        materialLayout=view.findViewById(R.id.material_layout);
        mIcon=view.findViewById(R.id.item_invite_share_icon);

    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_share_invite_sp;
    }

    @Override
    public void onDestroyView() {
        if (mRootView != null) {
            KeyboardUtils.hideKeyboard(mRootView);
        }
        super.onDestroyView();
    }
    /**
     * 保存二维码
     */
    private void saveQRCode() {
        // No entity or no QR URL means nothing to download; the save button is also hidden in that
        // case by loadShareInfoNewEntityData.
        if (shareInfoEntity == null || TextUtils.isEmpty(shareInfoEntity.wxXiaochengxuQRCodeUrl)) {
            return;
        }
        // This dialog is closed either by handleMessage on a failed download or by the save
        // callback in saveBitmap.
        ProgressDialogHelper.showDialog(getContext());
        final ImageDownLoader downloader = new ImageDownLoader(BaseApplication.getAppContext());
        // The download runs on the downloader's executor so the network call stays off the main
        // thread.
        downloader.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // getExternalCacheDir can return null when external storage is unavailable.
                File cacheDir=BaseApplication.getAppContext().getExternalCacheDir();
                Bitmap bitmap = downloader.getBitmap(shareInfoEntity.wxXiaochengxuQRCodeUrl,cacheDir);
                Message message=mHandle.obtainMessage();
                // what=1 is the only code handleMessage acts on; a null obj is how a failed
                // download is reported.
                message.what=1;
                message.obj=bitmap;
                mHandle.sendMessage(message);
            }
        });
        // If building the JSON throws, str stays null and the event below is still logged.
        String str = null;
        try {
            boolean showWXSmall = getActivity().getIntent().getBooleanExtra("showWxSmall", false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_type", showWXSmall ? "业务员邀请" : "个人邀请赚");
            str= jsonObject.toString();
        } catch (JSONException e) {

        }
        // Logged on each click that passes the guard, before the download has finished.
        EventTracker.logActivityWithRepeat("active_weixiangke_invite_download_qrcode", str, Boolean.TRUE);
    }

    /**
     * 加载数据
     */
    private void loadShareInfoNewEntityData() {
        // Nothing is bound unless the host is ShareInvitedCodeActivity, which owns the entity.
        if (fragmentActivity instanceof ShareInvitedCodeActivity) {
            shareInfoEntity = ((ShareInvitedCodeActivity)fragmentActivity).getShareInfoEntity();
            if (shareInfoEntity != null) {
                if(shareInfoEntity.shareInfo!=null){
                    isInit=true;
                    // A weixinSmallType of "1" picks the first title and icon; any other value,
                    // including null, picks the second.
                    if(TextUtils.equals("1",shareInfoEntity.weixinSmallType)){
                        mTitle.setText("唯享客");
                        mIcon.setImageResource(R.drawable.icon_vxk);
                    }else{
                        mTitle.setText("唯品会");
                        mIcon.setImageResource(R.drawable.icon_vph);
                    }
                    mDescription.setText(shareInfoEntity.shareInfo.shareTitle);
                    FrescoHelper.urlRequest(shareInfoEntity.shareInfo.shareImgUrl).into(img1);
                }

            }

            // Save-button visibility depends only on the QR URL, so it is set even when shareInfo
            // is missing.
            if (shareInfoEntity != null && !TextUtils.isEmpty(shareInfoEntity.wxXiaochengxuQRCodeUrl)) {
                saveImageTv.setVisibility(View.VISIBLE);
            } else {
                saveImageTv.setVisibility(View.GONE);
            }
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        ProgressDialogHelper.showDialog(getActivity());
        ImageDownLoader downloader = new ImageDownLoader(BaseApplication.getAppContext());
        // The callback gets the written path; an empty or null path is treated as failure.
        downloader.saveBitmapToDefaultDir(bitmap, new ImageDownLoader.StringCallback() {
            @Override
            public void onResult(String filePath) {
                ProgressDialogHelper.dismissDialog();
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.showLongToast("图片保存失败");
                } else {
                    ToastUtils.showLongToast("图片已保存至" + PermissionConfig.wxkImageDir);
                }
            }
        });
    }

    @Override
    public void refresh(ShareInvitedCodeEntity entity) {
        // Once isInit is true later refreshes do nothing; the dialog is dismissed on every attempt
        // before that.
        if(!isInit){
            loadShareInfoNewEntityData();
            ProgressDialogHelper.dismissDialog();
        }

    }



    /**
     * 生成分享图片
     */
    private void shareBitmap(Bitmap bitmap) {
        ProgressDialogHelper.showDialog(getActivity());
        // The callback receives the saved file path, which becomes the mini-program image in
        // startShare.
        ShareImageUtils.saveBitmapAsync(bitmap, new Function<String, Void>() {
            @Override
            public Void apply(String input) {
                ProgressDialogHelper.dismissDialog();
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showLongToast("图片保存失败");
                } else {
                    startShare(input);
                }
                return null;
            }
        });
    }

    /**
     * 普通分享
     *
     * @param miniProgramImgUrl
     */
    private void startShare(String miniProgramImgUrl) {
        try {
            // Returns silently; the dialog was already dismissed by the caller's callback.
            if(shareInfoEntity==null||shareInfoEntity.shareInfo==null){
                return;
            }
            BaseSpreadEntity shareEntity = new BaseSpreadEntity();
            shareEntity.shareStyle = 4;
            shareEntity.copyText = materialLayout.getCopyText();
            shareEntity.shareTitle = shareInfoEntity.shareInfo.shareTitle;
            shareEntity.description=shareInfoEntity.shareInfo.description;
            shareEntity.needCheckPermission = false;
            shareEntity.shareType = 2;
            shareEntity.weixinSmallType=shareInfoEntity.weixinSmallType;
            FragmentActivity activity=getActivity();
            if(activity instanceof ShareInvitedCodeActivity){
                // originid and adcode come from the host activity when it is
                // ShareInvitedCodeActivity.
                shareEntity.originid=((ShareInvitedCodeActivity)activity).getOriginid();
                shareEntity.adcode=((ShareInvitedCodeActivity)activity).getAdCode();
            }
            boolean isShowWxSmall = getActivity().getIntent().getBooleanExtra("showWxSmall", false);
            // The showWxSmall extra overrides any originid taken from the activity.
            if (isShowWxSmall) {
                shareEntity.originid = "53";
            }
            shareEntity.promotion_type = "小程序";

            // Mini-program sharing is enabled only when this returns a non-empty URL; otherwise
            // the local image path is not attached.
            String wxMiniUrl = ViewUtils.getWxMiniUrl("", shareInfoEntity.shareInfo.wxXiaochengxuUrl);
            if (!TextUtils.isEmpty(wxMiniUrl)) {
                shareEntity.isEnableWxMiniPro = true;
                shareEntity.wxXiaochengxuUrl = wxMiniUrl;
                shareEntity.miniProgramImgUrl = miniProgramImgUrl;
            }

            // The map is empty, so the nested object serialises as {}, giving e.g.
            // {"<INVITED_SHARE name>":{}}.
            Map<String, String> extendEventMap = new HashMap<>();
            JSONObject inviteJsonObject = new JSONObject();
            inviteJsonObject.put(Constants.SHARE_OWNER_ENUM.INVITED_SHARE.toString(), new JSONObject(extendEventMap));
            shareEntity.extendEventObject = inviteJsonObject.toString();
            MainController.getInstance().startNormalShare(getActivity(), shareEntity, shareInfoEntity.shareUrl);
        } catch (Exception e) {
            // Any failure while building or starting the share is only logged; the user gets no
            // feedback.
            Log.w(this.getClass().getSimpleName(), e);

        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        if(msg!=null&&msg.what==1){
            // A null bitmap ends the flow here, closing the dialog opened in saveQRCode.
            if(msg.obj==null){
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast("图片保存失败");
                return;
            }
            // The tips layout is inflated detached with the application context and rendered to a
            // bitmap rather than shown.
            View childView=View.inflate(BaseApplication.getAppContext(),R.layout.layout_lower_tips,null);
            ((ImageView) childView.findViewById(R.id.qr_code_image)).setImageBitmap((Bitmap) msg.obj);
            Bitmap downBitmap=ViewBitmapUtils.getViewBitmap(childView);
            saveBitmap(downBitmap);
        }

    }
    /**
     * Static, so it holds no implicit reference to the fragment; it reaches the fragment only
     * through the MessageHandler passed to BaseHandler.
     */
    static class InvitedSPHandler extends BaseHandler{

        public InvitedSPHandler(MessageHandler handler) {
            super(handler);
        }
    }
}
