/*
 * Central share coordinator that keeps one process-wide instance holding the current request,
 * listener and SDK clients. A caller first sets up a request with shareCommon, shareWithImages or
 * shareWithEntity, which store a ShareRequestBean plus callbacks in fields. The menu is then built
 * with buildShareApps or buildCommonShareChannels, and the chosen entry goes to shareApp or
 * shareCommonApp, which pick a handler by numeric channel id and start it. Results come back
 * through onQqActivityResult or onCommonQqActivityResult and through shareFinished, which reads
 * the same stored request to report to the listener and show a toast.
 */
package share.agent;

import shareres.ShareArrays;
import shareres.ShareConfig;
import shareres.ShareIcons;
import shareres.ShareStrings;

import app.gson.ImageUtils;
import app.share.channel.ClipboardShareHandler;
import app.share.channel.QQShareHandler;
import app.share.channel.QrCodeShareHandler;
import app.share.channel.ShareHandler;
import app.share.channel.WeChatMiniProgramHandler;
import app.share.channel.WeChatShareHandler;
import sharehost.ShareAppInfoCallback;
import app.share.host.ShareListener;
import app.share.host.ShareReadyListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.purchase.shareagent.commonsShareImpl.BaseShareHandler;
import com.jalsalia.purchase.shareagent.commonsShareImpl.CopyCommandHandler;
import com.jalsalia.purchase.shareagent.commonsShareImpl.CopyLinkHandler;
import com.jalsalia.purchase.shareagent.commonsShareImpl.MiniProgramShareHandler;
import com.jalsalia.purchase.shareagent.commonsShareImpl.QqShareAgent;
import com.jalsalia.purchase.shareagent.commonsShareImpl.QrCodeShareAgent;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.purchase.shareagent.model.CommonShareAppInfo;
import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.purchase.shareagent.model.ShareAppInfo;
import com.jalsalia.purchase.shareagent.model.ShareBean;
import com.jalsalia.purchase.shareagent.model.ShareRequestBean;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.purchase.shareagent.ui.activity.CommonShareAgentActivity;
import com.jalsalia.purchase.shareagent.ui.activity.ShareAgentActivity;
import com.jalsalia.purchase.shareagent.xhs.XhsShareManager;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.io.File;
import java.util.ArrayList;

public class ShareAgent {

    /**
     * Created eagerly when the class loads, so the constructor's SDK setup runs once for the
     * process with the application context.
     */
    private static ShareAgent instance = new ShareAgent();
    /**
     * Current share request; replaced by each set-up call and read by the channel, result and
     * finish methods, so a new set-up call discards the previous request's handler.
     */
    private ShareRequestBean shareRequest;
    private ShareListener callback;
    /**
     * Number of image-load callbacks received for the current shareWithImages call; reset to zero
     * there and compared with requiredImageCount.
     */
    private int loadCount;
    /**
     * 一次分享所需的t图片个数
     */
    private int requiredImageCount = 2;
    /**
     * Stays null when the QQ package is not installed or SDK creation fails; the channel checks
     * and QQ result methods test for that.
     */
    private Tencent tencent;
    private IWXAPI wxApi;
    private ShareStartEntity shareStartEntity;
    private CommonShareBean commonShareBean;
    private ShareAppInfoCallback shareCallback;

    /**
     * Private so that getInstance is the only way in; the SDKs are bound to the application
     * context rather than any activity.
     */
    private ShareAgent() {
        initShareSdks(BaseApplication.getAppContext());
        createShareCacheDir();
    }

    /**
     * Synchronized because the main-image and mini-program-image callbacks both increment the
     * shared counter. With requiredImageCount at 2, the first callback leaves loadCount at 1 and
     * does nothing; the second makes it 2 and opens the menu. Because the test is equality, any
     * further callback for the same request does not open it again.
     */
    private synchronized void onShareImageLoaded(Context context, ShareReadyListener shareMenuReadyListener) {
        this.loadCount++;
        VSLog.debug("recountShareImgCount loadcount:" + loadCount);

        if (loadCount == requiredImageCount) {
            VSLog.debug("recountShareImgCount jump:" + requiredImageCount);

            // A finishing activity cannot start the menu, so the ready event is dropped rather
            // than started on a dead screen.
            if (context == null || (context instanceof Activity
                    && ((Activity) context).isFinishing())) {
                return;
            }

            if (shareMenuReadyListener != null) {
                shareMenuReadyListener.onReady();
            } else {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
                // an activity context uses no extra flag.
                int flag = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
                Intent it = new Intent(context, ShareAgentActivity.class).addFlags(flag);
                context.startActivity(it);
            }
        }
    }

    /**
     * Same launch rule as the image path: nothing for a null or finishing activity, and a new-task
     * flag for non-activity contexts.
     */
    private void startCommonShareAgent(Context context) {
        if (context != null) {
            boolean activityContext = context instanceof Activity;
            if (!activityContext || !((Activity) context).isFinishing()) {
                int flag = activityContext ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
                Intent it = new Intent(context, CommonShareAgentActivity.class).addFlags(flag);
                context.startActivity(it);
            }
        }
    }

    /**
     * Maps a power-of-two channel id to a handler for the common share flow, all built around the
     * bean stored by shareCommon. Ids 8 and 16 share the QQ handler and 2 and 4 the WeChat one;
     * the handler receives the id to tell them apart. Any other id, such as 256, returns null,
     * which shareCommonApp treats as nothing to do.
     */
    private BaseShareHandler createCommonShareImpl(int id, AdpCommonShareModel.AdpCommonShareMaterialModel material) {
        BaseShareHandler impl = null;
        if (id == 8 || id == 16) {
            // qq分享
            impl = new QqShareAgent(tencent, id, getCommonShareBean());
        } else if (id == 2 || id == 4) {
            // 微信分享
            impl = new com.jalsalia.purchase.shareagent.commonsShareImpl.WeChatShareHandler(wxApi, id, getCommonShareBean());
        } else if (id == 32) {
            // 生成二维码
            impl = new QrCodeShareAgent(new Object(), id, getCommonShareBean());
        } else if (id == 64) {
            // 复制文字
            impl = new CopyLinkHandler(new Object(), id, getCommonShareBean(), material);
        } else if (id == 1) {
            // 微信小程序分享
            impl = new MiniProgramShareHandler(wxApi, id, getCommonShareBean());
        } else if (id == 512) {
            // 口令素材分享
            impl = new CopyCommandHandler(new Object(), id, getCommonShareBean(), material);
        }

        return impl;
    }

    public static ShareAgent getInstance() {
        return instance;
    }

    /**
     * 获取分享渠道名称
     */
    public static String getChannelName(int shareId) {
        String channelName = "";
        switch (shareId) {
            case 1:
                channelName = "weixin_miniprogram";
                break;
            case 2:
                channelName = "weixin_friend";
                break;
            case 3:
                channelName = "weixin_circle";
                break;
            case 4:
                channelName = "qq_friend";
                break;
            case 5:
                channelName = "qq_qzone";
                break;
            case 6:
                channelName = "weibo";
                break;
            case 7:
                channelName = "barcode";
                break;
            case 8:
                channelName = "link_only";
                break;
            case 9:
                channelName = "password_only";
                break;
            case 11:
                channelName = "share_link";
                break;
            case 12:
                channelName = "xhs_sdk";
                break;
        }
        return channelName;
    }

    /**
     * Returns an empty string instead of JSON when the entity is null.
     */
    public static String getShareEntityJson(ShareStartEntity shareEntity) {
        String shareEntityStr = "";
        if (shareEntity != null) {
            shareEntityStr = JsonUtils.toJson(shareEntity);
        }
        return shareEntityStr;
    }

    /**
     * Chooses the toast text from the result code and, where it matters, the channel id. For code
     * 0, id 64 gives the copy text and 32 the save text. Code 3 with id 2 gives the
     * WeChat-unsupported text, while code 3 with id 8 falls into case 4 and gives the
     * QQ-not-installed text. Code 3 or 4 with an id such as 32 leaves the message empty.
     */
    private String getShareFinishedMessage(int shareId, int shareCB) {
        String message = "";
        switch (shareCB) {
            case 0:
                if (shareId == 64) {
                    message = BaseApplication.getAppContext().getString(ShareStrings.COPY_SUCCESS);
                } else if (shareId == 32) {
                    message = BaseApplication.getAppContext().getString(ShareStrings.SAVE_SUCCESS);
                } else {
                    message = BaseApplication.getAppContext().getString(ShareStrings.SHARE_SUCCESS);
                }

                break;
            case 1:
            case 5:
                message = BaseApplication.getAppContext().getString(ShareStrings.SHARE_CANCEL);
                break;
            case 2:
                message = BaseApplication.getAppContext().getString(ShareStrings.SHARE_FAILED);
                break;
            case 3:
                // Only the WeChat ids (2 and 4) set a message in this case and stop here; other
                // ids fall into case 4.
                if (shareId == 2 || shareId == 4) {
                    message = BaseApplication.getAppContext().getString(ShareStrings.WX_NOT_SUPPORTED);
                    break;
                }
                // 其他渠道不 break，继续执行 case 4
            case 4:
                if (shareId == 2 || shareId == 4) {
                    message = BaseApplication.getAppContext().getString(ShareStrings.WX_NOT_INSTALLED);
                } else if (shareId == 8 || shareId == 16) {
                    message = BaseApplication.getAppContext().getString(ShareStrings.QQ_NOT_INSTALLED);
                }
                break;
            case 6:
                message = BaseApplication.getAppContext().getString(ShareStrings.SHARE_TIMEOUT);
                break;
            case 7:
                message = BaseApplication.getAppContext().getString(ShareStrings.QR_CODE_FAILED);
                break;
            case 8:
                message = BaseApplication.getAppContext().getString(ShareStrings.LINK_ONLY_SHARE);
                break;
        }
        return message;
    }

    /**
     * Reads the entity saved under "ORIGIN_KEY" in the cross-process store. A parse exception
     * returns a new empty entity. A missing value, a value of one character or less, or a parse
     * that yields null all return null, so callers must handle both outcomes.
     */
    public static ShareStartEntity loadOriginEntity() {

        ShareStartEntity emptyEntity = new ShareStartEntity();
        String originEntityJson = KvStore.getCrossProcess().getString("ORIGIN_KEY", null);
        if (!TextUtils.isEmpty(originEntityJson) && originEntityJson.length() > 1) {
            ShareStartEntity originEntity = null;
            try {
                originEntity = (ShareStartEntity) JsonUtils.fromJson(originEntityJson,
                        ShareStartEntity.class);
            } catch (Throwable e) {
                return emptyEntity;
            }
            if (originEntity != null) {
                return originEntity;
            }
        }

        return null;

    }

    /**
     * Points the AQuery image cache at a fixed folder under external storage; it runs once from
     * the constructor.
     */
    private void createShareCacheDir() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fPath = root + File.separator + "vspwxk" + File.separator + "shareAgent";
        VSLog.debug(fPath);
        com.androidquery.util.AQUtility.setCacheDir(new File(fPath));
    }

    /**
     * Reports a result with no custom text, so the message comes from getShareFinishedMessage.
     */
    public void shareFinished(Context context, int shareId, int shareCB) {
        shareFinishedWithMessage(context, shareId, shareCB, "");
    }

    /**
     * Does nothing until a set-up call has created shareRequest. The reported share type is
     * whatever channel id the last shareApp, shareCommonApp or shareWithEntity call stored.
     */
    public void shareFinishedWithMessage(Context context, int shareId, int shareCB, String message) {

        VSLog.debug("ShareAgentWXK shareFinished" + message);

        if (shareRequest != null) {
            int shareType = shareRequest.getmShareType();
            // 如果是自定义提示语则展示自定义的
            String toastMessage = !AndroidUtils.isEmptyValue(message) ? message : getShareFinishedMessage(shareId, shareCB);
            if (callback != null) {
                callback.onShareCB(shareCB, shareType, toastMessage);
            }
            // 状态 0 和 1 不弹提示
            if (shareCB != 0 && shareCB != 1) {
                ToastUtils.showLongToast(toastMessage);
            }
        }
    }

    /**
     * Sets up a common share. The mask 0xFF is fixed here rather than taken from the bean, and the
     * stored bean is what createCommonShareImpl and buildCommonShareChannels later read. A null
     * bean returns before any state changes, leaving the previous request in place.
     */
    public void shareCommon(Activity activity, CommonShareBean shareBean, ShareListener listener, ShareAppInfoCallback shareCallback, ShareReadyListener shareMenuReadyListener) {
        if (shareBean == null) {
            return;
        }
        commonShareBean = shareBean;
        shareRequest = new ShareRequestBean(0xFF);
        shareRequest.setCommonShareBean(shareBean);
        callback = listener;
        this.shareCallback = shareCallback;

        if (shareMenuReadyListener != null) {
            shareMenuReadyListener.onReady();
        } else {
            startCommonShareAgent(activity);
        }

    }

    /**
     * Shares straight to one channel without a menu. The handler returned by createShareImpl is
     * used without a null check, so shareId must be 1, 2, 4, 8, 16, 32 or 64. This path does not
     * set callback, so shareFinished reports to the listener stored by an earlier set-up call.
     */
    public void shareWithEntity(int shareId, ShareListener listener, Activity activity, ShareStartEntity enity) {
        shareStartEntity = enity;
        ShareBean shareBean = new ShareBean(null, 0, enity.title, enity.desc, enity.imageURL, enity.linkUrl, enity.channel, enity.path, enity.isEnableWxMiniPro, enity.shareStyle, enity.multiImgPathList, enity.miniProgramImgUrl, enity.shareType, enity.videoUrl);
        shareBean.weixinSmallType = enity.weixinSmallType;
        shareBean.mImg = enity.imageURL;
        shareRequest = new ShareRequestBean(enity.shareMask);
        shareRequest.setmShareAppKey(enity.shareAppKey);
        shareRequest.setBean(shareBean);
        shareRequest.setmShareType(shareId);
        ShareHandler impl = createShareImpl(shareRequest.getBean(), shareId);
        shareRequest.setImpl(impl);
        impl.share(listener, activity);
    }

    /**
     * Builds the request from the entity, then starts two asynchronous loads, main image and
     * mini-program image. The menu opens only after both have called back, which is why loadCount
     * is reset first and requiredImageCount is 2. A null entity returns after the reset without
     * touching the stored request.
     */
    public void shareWithImages(Activity activity, ShareStartEntity shareEnity, ShareListener listener, ShareAppInfoCallback shareCallback, final ShareReadyListener menuReadyListener) {

        loadCount = 0;
        // The lambdas call back through this reference to route both loads into the shared
        // counter.
        final ShareAgent self = this;

        ShareBean bean = null;
        if (shareEnity == null) {
            return;
        }
        shareStartEntity = shareEnity;

        bean = new ShareBean(null, 0, shareEnity.title, shareEnity.desc,
                shareEnity.imageURL, shareEnity.linkUrl, shareEnity.channel,
                shareEnity.path, shareEnity.isEnableWxMiniPro,
                shareEnity.shareStyle, shareEnity.multiImgPathList, shareEnity.miniProgramImgUrl, shareEnity.shareType,
                shareEnity.videoUrl);
        bean.weixinSmallType = shareEnity.weixinSmallType;
        shareRequest = new ShareRequestBean(shareEnity.shareMask);
        shareRequest.setmShareAppKey(shareEnity.shareAppKey);
        shareRequest.setBean(bean);
        callback = listener;
        this.shareCallback = shareCallback;
        VSLog.debug("recountShareImgCount bean.imageURL:" + shareEnity.imageURL
                + ";bean.miniProgramImgUrl:" + shareEnity.miniProgramImgUrl);

        bean.loadImage(activity, (shareType, loadedBean) ->
                self.onShareBeanImageLoaded(activity, menuReadyListener, shareType, loadedBean));
        bean.loadMiniProgramImage(activity, (shareType, loadedBean) ->
                self.onShareBeanMiniProgramImageLoaded(activity, menuReadyListener, shareType,
                        loadedBean));

    }

    /**
     * Both load callbacks ignore the share type and bean they receive; they only count toward the
     * menu-ready threshold.
     */
    private void onShareBeanImageLoaded(Activity activity,
                                        ShareReadyListener menuReadyListener, int shareType, ShareBean bean) {
        onShareImageLoaded(activity, menuReadyListener);

    }

    private void onShareBeanMiniProgramImageLoaded(Activity activity,
                                                   ShareReadyListener menuReadyListener, int shareType, ShareBean bean) {
        onShareImageLoaded(activity, menuReadyListener);

    }

    /**
     * Without a prior shareCommon call there is no request, so the result is reported as code 6,
     * the timeout text. An id with no common handler stores the type but starts nothing and
     * reports nothing.
     */
    public void shareCommonApp(CommonShareAppInfo shareAppInfo,
                               ShareListener sharecb, Activity activity) {
        int shareId = shareAppInfo.mId;
        if (shareRequest == null) {
            getInstance().shareFinished(activity.getApplicationContext(),
                    shareId, 6);
            return;
        }
        shareRequest.setmShareType(shareId);
        BaseShareHandler impl = createCommonShareImpl(shareId, shareAppInfo.shareMaterial);
        if (impl != null) {
            // Stored on the request so onCommonQqActivityResult can find this handler when the QQ
            // activity returns.
            shareRequest.setAbsCommonShareImpl(impl);
            impl.share(sharecb, activity);
        }
    }

    /**
     * Creates and starts a handler for the given bean without touching the stored request; the id
     * must be one createShareImpl maps, since the handler is not null-checked.
     */
    public void shareByType(int shareId, ShareBean bean, ShareListener cb,
                            Activity activity) {
        ShareHandler impl = createShareImpl(bean, shareId);
        impl.share(cb, activity);
    }

    /**
     * Requires a request with a bean from shareWithImages or shareWithEntity; otherwise it reports
     * code 6 and stops. The app-selected callback runs before the handler is created, and the
     * handler is saved on the request so onQqActivityResult can reach it.
     */
    public void shareApp(ShareAppInfo shareAppInfo, ShareListener listener,
                         Activity activity) {
        int shareId = shareAppInfo.mId;
        if (shareRequest == null || shareRequest.getBean() == null) {
            getInstance().shareFinished(activity.getApplicationContext(),
                    shareId, 6);
            return;
        }
        shareRequest.setmShareType(shareId);
        if (shareCallback != null) {
            shareCallback.onAppSelected(shareAppInfo);
        }
        ShareHandler impl = createShareImpl(shareRequest.getBean(), shareId);
        shareRequest.setImpl(impl);
        impl.share(listener, activity);
    }

    /**
     * Handler factory for the image-based flow, using the same id grouping as
     * createCommonShareImpl but with different handler classes and no code-512 channel. Unmapped
     * ids, including 128 and 256, return null.
     */
    private ShareHandler createShareImpl(ShareBean bean, int type) {
        ShareHandler impl = null;
        if (type == 8 || type == 16) {
            // qq分享
            impl = new QQShareHandler(tencent, type, bean);
        } else if (type == 2 || type == 4) {
            // 微信分享
            impl = new WeChatShareHandler(wxApi, type, bean);
        } else if (type == 32) {
            // 生成二维码
            impl = new QrCodeShareHandler(new Object(), type, bean);
        } else if (type == 64) {
            // 复制文字
            impl = new ClipboardShareHandler(new Object(), type, bean);
        } else if (type == 1) {
            // 微信小程序分享
            impl = new WeChatMiniProgramHandler(wxApi, type, bean);
        }

        return impl;
    }

    /**
     * Builds menu entries for the common flow from server-supplied channels, turning each channel
     * name into an id through ShareChannelHelper. It reads commonShareBean, so shareCommon must
     * have run first. An empty or null channel list returns an empty list.
     */
    public ArrayList<CommonShareAppInfo> buildCommonShareChannels(Context context, AdpCommonShareModel adpCommonShareModel) {
        if (adpCommonShareModel.shareChannels == null || adpCommonShareModel.shareChannels.isEmpty()) {
            return new ArrayList(0);
        }
        ArrayList<CommonShareAppInfo> apps = new ArrayList<CommonShareAppInfo>(adpCommonShareModel.shareChannels.size());
        for (AdpCommonShareModel.AdpCommonShareChannelModel channelItem : adpCommonShareModel.shareChannels) {
            CommonShareAppInfo app = new CommonShareAppInfo();
            app.mAppIcon = channelItem.iconImage;
            app.mAppTitle = channelItem.iconTitle;
            app.shareMaterial = channelItem.shareMaterial;
            int shareId = ShareChannelHelper.getInstance().getShareId(channelItem.channel);
            app.mId = shareId;
            // Computed before the skip checks below, so skipped entries still pay for the install
            // lookup but are never added.
            app.mEnable = getInstance().isChannelEnabled(context, shareId);

            // 不可下载时删除下载渠道
            if (shareId == 256
                    && (!commonShareBean.isEnableDownload || commonShareBean.downloadImgPathList == null
                    || commonShareBean.downloadImgPathList.isEmpty())) {
                continue;
            }
            // 素材没有口令时不展示该渠道
            if (shareId == 512) {
                if (channelItem.shareMaterial == null
                        || TextUtils.isEmpty(channelItem.shareMaterial.command)) {
                    continue;
                }
            }
            apps.add(app);
        }
        return apps;
    }

    public CommonShareBean getCommonShareBean() {
        return commonShareBean;
    }

    /**
     * Builds the menu for the image flow in three stages: pick channels whose bit is set in
     * shareMask, filter them by shareStyle, then append download and link entries. Titles and
     * icons come from two parallel resource arrays indexed by bit position, so those arrays must
     * stay the same length and order.
     */
    public ArrayList<ShareAppInfo> buildShareApps(Context context, int shareMask, final ShareStartEntity shareEntity) {

        // 先构造不同平台
        String[] channelList = context.getResources().getStringArray(
                ShareArrays.CHANNEL_NAMES);
        // The typed array is read into plain ints and recycled before any further use, as
        // TypedArray requires.
        TypedArray ta = context.getResources().obtainTypedArray(ShareArrays.CHANNEL_ICONS);

        // 选择iconIDs
        int[] iconIDs = new int[ta.length()];
        int arrLen = ta.length();
        for (int i = 0; i < arrLen; i++) {
            int id = ta.getResourceId(i, 0);
            iconIDs[i] = id;
        }

        ta.recycle();
        SparseIntArray iconIds = new SparseIntArray();
        SparseArray<String> titles = new SparseArray<String>();
        // 从channelList选择部分构造分享面板
        for (int index = 0; index < arrLen; index++) {
            // 传入的sharemaskid
            int id = 1 << index;
            if ((shareMask & id) > 0) {
                titles.put(id, channelList[index]);
                iconIds.put(id, iconIDs[index]);
            }
        }

        int shareStyle = shareEntity.shareStyle;
        ArrayList<ShareAppInfo> apps = new ArrayList<ShareAppInfo>(
                channelList.length);
        // SparseIntArray keeps keys in ascending order, so this loop sees channels from the
        // smallest id up.
        for (int i = 0; i < iconIds.size(); i++) {
            ShareAppInfo app = new ShareAppInfo();
            int shareId = iconIds.keyAt(i);
            app.mAppIcon = iconIds.get(shareId);
            app.mAppTitle = titles.get(shareId);
            app.mId = shareId;
            // Style 1 keeps only ids 2 and 4; styles 2 and 6 drop 32, 64 and 1; styles 4 and 7
            // keep id 1, and 7 also keeps 4; style 5 drops 1; any other style keeps everything.
            // Only style 1 and the default use isChannelEnabled, the rest use isChannelAvailable.
            if (shareStyle == 1) {
                // 根据分享样式筛选渠道
                if (shareId == 2 || shareId == 4) {
                    app.mEnable = getInstance().isChannelEnabled(context, shareId);
                    apps.add(app);
                }
            } else if (shareStyle == 2 || shareStyle == 6) {
                if (shareId != 32 && shareId != 64 && shareId != 1) {
                    app.mEnable = getInstance().isChannelAvailable(context, shareId);
                    apps.add(app);
                }
            } else if (shareStyle == 4) {
                if (shareId == 1) {
                    app.mEnable = getInstance().isChannelAvailable(context, shareId);
                    apps.add(app);
                }
            } else if (shareStyle == 5) {
                if (shareId != 1) {
                    app.mEnable = getInstance().isChannelAvailable(context, shareId);
                    apps.add(app);
                }
            } else if (shareStyle == 7) {
                if (shareId == 1) {
                    app.mEnable = getInstance().isChannelAvailable(context, shareId);
                    apps.add(app);
                }
                if (shareId == 4) {
                    app.mEnable = getInstance().isChannelAvailable(context, shareId);
                    apps.add(app);
                }
            } else {
                app.mEnable = getInstance().isChannelEnabled(context, shareId);
                apps.add(app);
            }
        }

        // Relies on the ascending order above: with style 0 and bit 0 set in the mask, index 0 is
        // the mini-program entry with id 1, and it is removed when mini programs are off.
        if (shareStyle == 0 && !shareEntity.isEnableWxMiniPro) {
            apps.remove(0);
        }
        if (shareEntity.isEnableDownload) {
            if (shareEntity.downloadImgPathList != null && !shareEntity.downloadImgPathList.isEmpty()) {
                ShareAppInfo app = new ShareAppInfo();
                app.mAppIcon = ShareIcons.DOWNLOAD_ICON;
                // Id 100 and the link id 1024 are outside the resource-array range and are added
                // after filtering, so shareStyle never removes them.
                app.mId = 100;
                app.mEnable = true;
                if (shareEntity.isVideo) {
                    app.mAppTitle = context.getString(ShareStrings.VIDEO_DOWNLOAD);
                    // A video download entry appears only when the first path contains ".mp4" in
                    // any letter case; image downloads need no such check.
                    if (shareEntity.downloadImgPathList.get(0).toLowerCase().contains(".mp4")) {
                        apps.add(app);
                    }
                } else {
                    app.mAppTitle = context.getString(ShareStrings.IMAGE_DOWNLOAD);
                    apps.add(app);
                }
            }
        }

        if (shareEntity.isEnableShareLink) {
            ShareAppInfo app = new ShareAppInfo();
            app.mAppIcon = ShareIcons.LINK_ICON;
            app.mAppTitle = "分享链接";
            app.mId = 1024;
            app.mEnable = true;

            apps.add(app);
        }

        return apps;
    }

    /**
     * Returns 0 when no request has been set up, so callers need no null check.
     */
    public int getAppMask() {
        if (shareRequest == null) {
            return 0;
        }
        return shareRequest.getAppMask();
    }

    public ShareStartEntity getShareStartEntity() {
        return shareStartEntity;
    }

    /**
     * Each SDK is set up in its own try block, so a failure in one does not stop the others;
     * failures are logged and leave the field as it was, or null for QQ.
     */
    public void initShareSdks(Context context) {
        try {
            this.wxApi = WXAPIFactory.createWXAPI(context, ShareConfig.WX_APP_ID, false);
            this.wxApi.registerApp(ShareConfig.WX_APP_ID);
        } catch (Throwable e) {
            Log.w(this.getClass().getSimpleName(), "init wx api failed", e);
        }

        try {
            XhsShareManager.register(context);
        } catch (Throwable e) {
            Log.w(this.getClass().getSimpleName(), "init xhs share sdk failed", e);
        }

        // The QQ client is created only when the QQ package is installed; otherwise the field is
        // cleared and QQ channels read as disabled.
        if (!ImageUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
            tencent = null;
            return;
        }
        try {
            Tencent.setIsPermissionGranted(true, Build.MODEL);
            tencent = Tencent.createInstance(ShareConfig.QQ_APP_ID, context, ShareConfig.QQ_AUTHORITY);
        } catch (Throwable e) {
            tencent = null;
            Log.w(this.getClass().getSimpleName(), "init qq api failed", e);
        }
    }

    /**
     * QQ ids need both the client and the installed package. WeChat ids, including 128, need the
     * API client, an installed app and a supported API level of at least the fixed threshold.
     * Every other id is treated as enabled.
     */
    public boolean isChannelEnabled(Context context, int channelId) {
        if (channelId == 8 || channelId == 16) {
            return tencent != null
                    && ImageUtils.isPackageInstalled(context, "com.tencent.mobileqq");
        } else if (channelId == 1 || channelId == 2 || channelId == 4 || channelId == 128) {
            return wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 553713665;
        } else {
            return true;
        }
    }

    /**
     * 渠道是否可用，未安装或如果版本过低的微信不显示
     */
    public boolean isChannelAvailable(Context context, int channelId) {
        // Same checks as isChannelEnabled except that id 128 is not in the WeChat group and so
        // always counts as available.
        if (channelId == 1 || channelId == 2 || channelId == 4) {
            return wxApi != null && wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 553713665;
        } else if (channelId == 8 || channelId == 16) {
            return tencent != null && ImageUtils.isPackageInstalled(context, "com.tencent.mobileqq");
        } else {
            return true;
        }
    }

    /**
     * Forwards an activity result to the QQ SDK only when the last handler from shareApp or
     * shareWithEntity is the QQ handler. The SDK call with the handler's listener comes first,
     * then the handler reads the result data itself.
     */
    public void onQqActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent == null || shareRequest == null) {
            return;
        }
        ShareHandler impl = shareRequest.getImpl();
        if (impl == null || !(impl instanceof QQShareHandler)) {
            return;
        }
        QQShareHandler shareImpl = (QQShareHandler) impl;
        Tencent.onActivityResultData(requestCode, resultCode, data, shareImpl.uiListener);
        shareImpl.handleShareResult(data);
    }

    /**
     * Same forwarding for the common flow, using the handler that shareCommonApp stored on the
     * request.
     */
    public void onCommonQqActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent == null || shareRequest == null) {
            return;
        }
        BaseShareHandler impl = shareRequest.getCommonShareImpl();
        if (impl == null || !(impl instanceof QqShareAgent)) {
            return;
        }
        QqShareAgent shareImpl = (QqShareAgent) impl;
        Tencent.onActivityResultData(requestCode, resultCode, data, shareImpl.listener);
        shareImpl.handleResult(data);
    }

    /**
     * Builds a WeChat handler with no bean only to open the WeChat app; nothing is stored on the
     * request.
     */
    public void sendEmptyShare() {
        WeChatShareHandler handler = new WeChatShareHandler(wxApi, 2, null);
        handler.openWXApp();
    }

}
