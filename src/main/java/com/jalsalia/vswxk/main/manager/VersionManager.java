/*
 * Checks for a newer app build, shows the matching upgrade prompt, and downloads and installs the
 * APK. One kind of check blocks on AppVersionActRepository and hands the cached result to
 * handleVersionUpdate on the dispatcher. The other asks the app_update endpoint and handles the
 * reply in its callback. handleVersionUpdate picks a force, optional, signup, lottery or
 * up-to-date dialog, and queues the force and optional dialogs through HomeViewManager. Download
 * events go to messageHandler on the main looper, which drives the progress notification and
 * starts the installer. The singleton's fields carry the check flags, the cached version, the
 * target file and the force dialog between these steps.
 */
package com.jalsalia.vswxk.main.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CpuAbiUtil;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.request.BaseMApiParam;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.utils.NotificationHelper;
import com.jalsalia.vswxk.commons.utils.DownloadUtil;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity;
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity2;
import com.jalsalia.vswxk.main.model.reponse.VersionResult2;
import com.jalsalia.vswxk.main.ui.repository.AppVersionActRepository;
import com.jalsalia.vswxk.main.ui.util.AppUpgradeDialogs;

import app.config.AppIdentity;
import device.DeviceInfo2;
import res.R;
import app.res3.SessionUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class VersionManager {

    /**
     * Runs on the main looper, so every dialog and notification change caused by the downloader
     * happens on the main thread. The what codes are 1 for progress (obj holds the percent), 2 for
     * success and 3 for failure.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int progress = (Integer) msg.obj;
                    // Disables the force dialog's neutral button while the download runs, and
                    // cases 2 and 3 enable it again. dialogViewer stays null unless
                    // showForceUpdateDialog has run.
                    if (dialogViewer != null) dialogViewer.setNeutralEnabled(false);
                    updateProgressNotification(BaseApplication.getAppContext(), progress);
                    break;
                case 2:
                    try {
                        if (dialogViewer != null) dialogViewer.setNeutralEnabled(true);
                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri fileUriForApk = FileProvider.getUriForFile(BaseApplication.getAppContext(),
                                    "jalsalia.vswxk.fileprovider", downloadFile);
                            installIntent.setDataAndType(fileUriForApk, "application/vnd.android.package-archive");
                        } else {
                            installIntent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                        }
                        BaseApplication.getAppContext().startActivity(installIntent);
                    } catch (Exception ignored) {}
                    break;
                case 3:
                    if (dialogViewer != null) dialogViewer.setNeutralEnabled(true);
                    ToastUtils.showLongToastResId(R.string.download_failed);
                    break;
            }
        }
    };

    /**
     * Enum holder: the single VersionManager is built the first time getInstance reaches INSTANCE,
     * and class initialisation runs only once even when several threads reach it together.
     */
    private enum SINGLETON {
        INSTANCE;

        private final VersionManager manager = new VersionManager();
    }

    /**
     * Stays 0 until the first progress update, then is 1 while downloading and 2 once progress
     * reaches 100; only updateProgressNotification changes it.
     */
    private int downloadStatus;

    /**
     * When true, handleVersionUpdate's non-manual path skips the up-to-date dialog, and a
     * successful server reply leaves the progress dialog alone.
     */
    private boolean suppressLoading = false;

    /**
     * Set by each check and read later, when the result arrives. It selects the manual path in
     * handleVersionUpdate and decides whether a failed server reply shows a toast.
     */
    private boolean manualCheck = false;

    /**
     * Target APK file. It is assigned when downloadApk starts, or set to null if its path is
     * rejected. Both installer intents and installOrCheckUpdate read it.
     */
    private File downloadFile;

    public DialogViewer dialogViewer;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Result of the last blocking check; requestVersionCheck clears it first, so it stays null
     * after a failed fetch.
     */
    private VersionUpdateEntity versionEntity;

    private NotificationManager notificationManager;

    public static VersionManager getInstance() {
        return SINGLETON.INSTANCE.manager;
    }

    /**
     * Handles both buttons of the optional dialog. The left (cancel) button logs an event and
     * closes the dialog. Any other press opens the market or starts the download, then closes the
     * dialog.
     */
    private void onUpdateDialogCancel(Context context, VersionUpdateEntity data, Dialog dialog, boolean isLeft, boolean isRight) {
        if (isLeft) {
            EventTracker.logActivity("active_weixiangke_enforce_notupgrade");
            dialog.dismiss();
            return;
        }
        openMarketOrDownload(context, data);
        dialog.dismiss();
    }

    /**
     * Posts or updates notification 4444, creating the manager and builder on the first call.
     * Example: progress 42 gives the title "42%", the text 下载中 and a bar at 42 of 100. Progress
     * 100 gives the title 点击安装, sets status 2, turns on auto-cancel and adds a tap intent that
     * opens the installer. The fixed id replaces the earlier notification instead of adding a new
     * one.
     */
    private void updateProgressNotification(Context context, int progress) {
        String text;
        PendingIntent pendingIntent = null;
        if (notificationManager == null) {
            downloadStatus = 1;
            notificationManager = (NotificationManager) context.getSystemService("notification");
            notificationBuilder = NotificationHelper.createNotificationBuilder(context, "application", "wxk_version_update");
            notificationBuilder.setOnlyAlertOnce(true);
        }
        notificationBuilder.setAutoCancel(progress >= 100);
        String title = progress < 100 ? (progress + "%") : "点击安装";
        if (progress < 100) {
            downloadStatus = 1;
            text = "下载中";
        } else {
            downloadStatus = 2;
            // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on Android 12+, otherwise FLAG_UPDATE_CURRENT
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
            text = "下载完成";
            pendingIntent = PendingIntent.getActivity(BaseApplication.getAppContext(), 4444, createInstallIntent(), flags);
        }
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setProgress(100, progress, false);
        Notification notification = notificationBuilder.build();
        if (pendingIntent != null) {
            notification.contentIntent = pendingIntent;
        }
        notificationManager.notify(4444, notification);
    }

    /**
     * Builds the force dialog with just the upgrade button text, stops taps outside it from
     * cancelling it, and queues it ahead of other home views. Confirming does not close it, and if
     * it is dismissed the listener exits the whole app.
     */
    private void showForceUpdateDialog(Context context, VersionUpdateEntity version) {
        String rightText = AndroidUtils.isHuawei() ? "去升级" : context.getString(R.string.update_now);
        String title = String.format(context.getString(R.string.new_version_title), version.version_code);
        dialogViewer = new DialogViewer(context, title, 0, version.update_info, rightText, true,
                (dialog, isLeft, isRight) -> VersionManager.this.onEnforceUpdateConfirmed(context, version, dialog, isLeft, isRight));
        dialogViewer.setCanceledOnTouchOutside(false);
        dialogViewer.setMessageGravity(Gravity.START);
        HomeViewManager.ViewModule<Dialog> module = new HomeViewManager.ViewModule<>();
        module.view = dialogViewer.getDialog();
        module.uCode = SessionUtils.getUcode();
        module.level = 0;
        module.viewUpdateListener = new HomeViewManager.OnViewUpdateListener() {
            public void exitAppFromDialog(Dialog dialog) {
                ((FinalApplication) BaseApplication.getAppContext()).exitApp();
            }

            @Override
            public void onViewShow() {}

            @Override
            public void onViewDismiss(Object view) {
                exitAppFromDialog((Dialog) view);
            }
        };
        HomeViewManager.getInstance().addDialogViewToFirst(module);
    }

    /**
     * Shows the up-to-date dialog only when the context is an Activity that is not finishing. With
     * the application context, which installOrCheckUpdate passes, nothing appears. All of its
     * button callbacks are empty.
     */
    private void showKnownDialog(Context context) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            String knownMsg = context.getString(R.string.latest_version_tip);
            new GeneralCommonDialog(context, false, "", knownMsg, "知道了", new GeneralCommonDialog.GeneralDialogListener() {
                @Override
                public void onLeftClick(View v) {}

                @Override
                public void onRightClick(View v) {}

                @Override
                public void onSubmitClick(View v) {}
            }).show();
        }
    }

    /**
     * Queues a cancel and upgrade dialog ahead of other home views. Unlike the force dialog, it
     * sets no viewUpdateListener.
     */
    private void showOptionalUpdateDialog(final Context context, final VersionUpdateEntity version) {
        String leftText = context.getString(R.string.cancel);
        String rightText = AndroidUtils.isHuawei() ? "去升级" : context.getString(R.string.update_now);
        String title = String.format(context.getString(R.string.new_version_title), version.version_code);
        DialogViewer viewer = new DialogViewer(context, title, 0, version.update_info, leftText, false, rightText, true,
                (dialog, isLeft, isRight) ->
                        VersionManager.this.onUpdateDialogCancel(context, version, dialog, isLeft, isRight));
        viewer.setMessageGravity(Gravity.START);
        HomeViewManager.ViewModule<Dialog> module = new HomeViewManager.ViewModule<>();
        module.view = viewer.getDialog();
        module.uCode = SessionUtils.getUcode();
        module.level = 0;
        HomeViewManager.getInstance().addDialogViewToFirst(module);
    }

    /**
     * Places the APK in the app's external Downloads directory, which getExternalFilesDir returns
     * as null when storage is unavailable. The downloader's progress, success and failure are
     * passed to messageHandler as what codes 1, 2 and 3.
     */
    private void downloadApk(String url, String fileName) {
        File publicDir = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File target = null == publicDir ? null : new File(publicDir.getPath() + File.separator + fileName);
        // Rejects a file name that resolves outside the directory, such as one containing "../".
        // It clears downloadFile and posts the failure message instead of downloading.
        if (target != null && !isInsideDir(publicDir, target)) {
            downloadFile = null;
            Message failMsg = messageHandler.obtainMessage();
            failMsg.what = 3;
            messageHandler.sendMessage(failMsg);
            return;
        }
        downloadFile = target;
        DownloadUtil.getInstance().download(url, downloadFile, new DownloadUtil.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                msg.obj = progress;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(File file) {
                // The file argument is not used; case 2 installs from downloadFile.
                Message msg = messageHandler.obtainMessage();
                msg.what = 2;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 3;
                msg.obj = e;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Compares canonical paths, which resolve "..", symlinks and repeated separators. A separator
     * is appended to the base so that a sibling directory with a longer name does not match.
     * Example: base /x/Download accepts /x/Download/5.1.0.apk but not /x/Downloads2/a.apk. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Needs at least one of official_address and download_address, and the official address is
     * used when both are set. The download itself is handed to TaskUtils.execTask.
     */
    private void startDownload(VersionUpdateEntity version) {
        ToastUtils.showLongToast("正在开始下载,请耐心等待");
        if (version == null || (AndroidUtils.isEmptyValue(version.official_address) && AndroidUtils.isEmptyValue(version.download_address)))
            return;
        String downloadUrl;
        if (!TextUtils.isEmpty(version.official_address)) {
            downloadUrl = version.official_address;
        } else {
            downloadUrl = version.download_address;
        }
        TaskUtils.execTask(() -> downloadVersionApk(downloadUrl, version));
    }

    /**
     * Builds the same install intent as the handler's success case, for the notification tap and
     * for installOrCheckUpdate. If building it fails, the intent is returned without data.
     */
    private Intent createInstallIntent() {
        Application appContext = BaseApplication.getAppContext();
        Intent installIntent = new Intent("android.intent.action.VIEW");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUriForApk = FileProvider.getUriForFile(appContext,
                        "jalsalia.vswxk.fileprovider", downloadFile);
                installIntent.setDataAndType(fileUriForApk, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            }
        } catch (Exception ignored) {}
        return installIntent;
    }

    /**
     * Turns a version result into a single outcome. Example for a non-manual check with an address
     * present: update_type 2 shows the force dialog at once. With a remembered session, activity
     * status 2 and update_type 1 give the optional dialog, and status 3 with update_type 0 gives
     * the lottery dialog.
     */
    private void handleVersionUpdate(Context context, VersionUpdateEntity version) {
        if (version != null && version.update_info != null) {
            // Turns the literal backslash-n pair and the three br tag forms into real line breaks
            // before the text is put into a dialog.
            version.update_info = version.update_info.replace("\\n", "\n").replace("<br/>", "\n").replace("<br>", "\n").replace("</br>", "\n");
        }
        // A manual check ignores update_type and the session activity; it only asks whether an
        // address exists and whether the server version is newer.
        if (manualCheck) {
            if (!hasUpdateUrl(version)) {
                showKnownDialog(context);
                HomeViewManager.getInstance().startShowView();
                return;
            }
            if (!isNewerVersion(version.version_code)) {
                showKnownDialog(context);
                return;
            }
            if (TextUtils.isEmpty(version.update_info)) {
                version.update_info = "性能优化，体验升级";
            }
            showOptionalUpdateDialog(context, version);
            return;
        }
        if (hasUpdateUrl(version) && version.update_type == 2) {
            showForceUpdateDialog(context, version);
            return;
        }
        // Activity status -1, 0 or 1 shows the signup dialog. Status 2 or 3 shows the optional
        // update when update_type is 1; otherwise status 3 shows the lottery dialog and status 2
        // only resumes home views. Any other status falls through to the checks below.
        if (SessionUtils.isRemembered() && version != null && version.appVersionAct != null) {
            int status = version.appVersionAct.resolveStaus();
            if (status == -1 || status == 0 || status == 1) {
                AppUpgradeDialogs.showSignupDialog(context, version);
                return;
            }
            if (status == 2 || status == 3) {
                if (hasUpdateUrl(version) && version.update_type == 1) {
                    showOptionalUpdateDialog(context, version);
                    return;
                }
                if (status == 3) {
                    AppUpgradeDialogs.showLotteryDialog(context, version);
                    return;
                } else {
                    HomeViewManager.getInstance().startShowView();
                    return;
                }
            }
        }
        // hasUpdateUrl is also false for a null version, so the switch below always gets a
        // non-null version.
        if (!hasUpdateUrl(version)) {
            if (!suppressLoading) {
                showKnownDialog(context);
            }
            HomeViewManager.getInstance().startShowView();
            return;
        }
        switch (version.update_type) {
            case 0:
                if (!suppressLoading) {
                    showKnownDialog(context);
                }
                HomeViewManager.getInstance().startShowView();
                return;
            case 1:
                showOptionalUpdateDialog(context, version);
                return;
            case 2:
                showForceUpdateDialog(context, version);
                return;
            default:
                HomeViewManager.getInstance().startShowView();
                return;
        }
    }

    private boolean hasUpdateUrl(VersionUpdateEntity version) {
        return version != null && (!AndroidUtils.isEmptyValue(version.official_address) || !AndroidUtils.isEmptyValue(version.download_address));
    }

    /**
     * Example: server "5.12.3" gives 51203 and local "5.9.0" gives 50900, so the server version is
     * newer. A null input, fewer than three parts or a non-numeric part throws and counts as not
     * newer, and any parts after the third are ignored.
     */
    private boolean isNewerVersion(String serverVersion) {
        try {
            // Versions are compared as major * 10000 + minor * 100 + patch
            String[] serverParts = serverVersion.split("\\.");
            int serverNum = Integer.parseInt(serverParts[0]) * 10000 + Integer.parseInt(serverParts[1]) * 100 + Integer.parseInt(serverParts[2]);
            String[] localParts = DeviceInfo2.getAppVersionName().split("\\.");
            int localNum = Integer.parseInt(localParts[0]) * 10000 + Integer.parseInt(localParts[1]) * 100 + Integer.parseInt(localParts[2]);
            return serverNum > localNum;
        } catch (Exception err) {
            return false;
        }
    }

    /**
     * Handles the mobile-data warning: only the right button starts the download, and the dialog
     * closes either way.
     */
    private void onDownloadConfirmed(VersionUpdateEntity version, Dialog dialog, boolean isLeft, boolean isRight) {
        if (isRight) {
            startDownload(version);
        }
        dialog.dismiss();
    }

    /**
     * Does not dismiss the dialog, so the force prompt stays up while the market opens or the
     * download runs.
     */
    private void onEnforceUpdateConfirmed(Context context, VersionUpdateEntity version, Dialog dialog, boolean isLeft, boolean isRight) {
        EventTracker.logActivity("active_weixiangke_enforce_upgrade");
        openMarketOrDownload(context, version);
    }

    /**
     * Uses the entity cached by requestVersionCheck, which is null after a failed fetch.
     */
    private void handleCachedVersion(Context context) {
        handleVersionUpdate(context, versionEntity);
    }

    /**
     * downloadFile is assigned as soon as downloadApk begins, so from then on this opens the
     * installer instead of checking again. Before that, it runs a manual check with no progress
     * dialog, and the fetch runs synchronously on the calling thread. Any exception is dropped.
     */
    public void installOrCheckUpdate() {
        try {
            Context context = BaseApplication.getAppContext();
            if (downloadFile != null) {
                context.startActivity(createInstallIntent());
                return;
            }
            requestVersionCheck(context, true, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * On Huawei devices running HarmonyOS, it opens the Honor or Huawei market page for this
     * package and returns, logging an error if the market cannot be started. On other devices it
     * downloads straight away on Wi-Fi and asks first on any other network.
     */
    public void openMarketOrDownload(Context context, VersionUpdateEntity version) {
        if (AndroidUtils.isHuawei() && AndroidUtils.isHarmonyOs()) {
            String packageName = context.getPackageName();
            if (AndroidUtils.isHonor()) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setPackage("com.hihonor.appmarket");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppLog.errorWithThrowable(VersionManager.class, e);
                }
            } else {
                try {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setPackage("com.huawei.appmarket");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppLog.errorWithThrowable(VersionManager.class, e);
                }
            }
            return;
        }
        if (NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_WIFI) {
            String msg = context.getString(R.string.network_download_tip);
            String leftText = context.getString(R.string.cancel);
            String rightText = context.getString(R.string.continue_download);
            new DialogViewer(context, null, -1, msg, leftText, false, rightText, true,
                    (dialog, isLeft, isRight) ->
                            VersionManager.this.onDownloadConfirmed(version, dialog, isLeft, isRight)).show();
            return;
        }
        startDownload(version);
    }

    /**
     * Stores the flags, clears the cache and blocks on the repository fetch. In finally, it hides
     * the progress dialog and sets key_version_uddate_sign and the HomeViewManager callback flag
     * to done, even on failure. A failure then only resumes home views on the dispatcher, adding a
     * toast when the check is manual.
     */
    public void requestVersionCheck(Context context, final boolean isSuppressLoading, boolean isManualCheck) {
        boolean failed = false;
        try {
            suppressLoading = isSuppressLoading;
            manualCheck = isManualCheck;
            versionEntity = null;
            if (!isSuppressLoading) {
                ProgressDialogHelper.showDialog(context);
            }
            // Stays false only while the fetch runs; finally sets it back to true.
            KvStore.getCrossProcess().setBool("key_version_uddate_sign", false);
            versionEntity = AppVersionActRepository.fetchStartupVersionBlocking();
        } catch (Exception e) {
            AppLog.errorWithThrowable(VersionManager.class, e);
            failed = true;
        } finally {
            if (!isSuppressLoading) {
                ProgressDialogHelper.dismissDialog();
            }
            KvStore.getCrossProcess().setBool("key_version_uddate_sign", true);
            HomeViewManager.getInstance().setIsUpdateCallback(true);
        }
        // Posted only after the flags above are set, since startShowView reads them.
        if (failed) {
            TaskUtils.execTaskOnDispatcher(() -> {
                if (isManualCheck) {
                    ToastUtils.showLongToast("当前网络状况不佳，请等一会儿再来...");
                }
                HomeViewManager.getInstance().startShowView();
            }, true);
            return;
        }
        TaskUtils.execTaskOnDispatcher(() -> handleCachedVersion(context), true);
    }

    /**
     * Asks the app_update endpoint directly and handles the reply as a manual check. The flags are
     * fields read when the reply arrives, so a requestVersionCheck started in between changes how
     * this reply is treated.
     */
    public void fetchVersionFromServer(final Context context) {
        suppressLoading = false;
        manualCheck = true;
        String url = "https://mapi.shop.example/vips-mobile/rest/app_update/initiative";
        HashMap params = new HashMap<>();
        String model = Build.MODEL;
        // vendor_market is filled with the lower-cased device model.
        params.put("vendor_market", model.toLowerCase());
        params.put("mobile_channel", AppIdentity.getAppKey());
        params.put("bit", CpuAbiUtil.getCpuBits());
        params.put("phone_brand", Build.BRAND.toLowerCase());
        SignedParams signedParams = new SignedParams(new BaseMApiParam(), params, null);
        ApiRequestUtil.enqueueRequest(url, signedParams, VersionResult2.class, new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus error) {
                if (manualCheck) {
                    ProgressDialogHelper.dismissDialog();
                    ToastUtils.showLongToast("当前网络状况不佳，请等一会儿再来...");
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                if (manualCheck) {
                    ProgressDialogHelper.dismissDialog();
                    ToastUtils.showLongToast("当前网络状况不佳，请等一会儿再来...");
                }
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (!suppressLoading) {
                    ProgressDialogHelper.dismissDialog();
                }
                // The reply is cast to VersionUpdateEntity2 and converted, then goes through the
                // same decision path as a cached result.
                VersionUpdateEntity2 versionEntity2 = (VersionUpdateEntity2) data;
                VersionUpdateEntity versionResult = versionEntity2.toVersionResult();
                handleVersionUpdate(context, versionResult);
            }
        });
    }

    /**
     * Names the file after version_code, so "5.12.3" becomes "5.12.3.apk" and a null version_code
     * becomes "null.apk".
     */
    private void downloadVersionApk(String url, VersionUpdateEntity version) {
        downloadApk(url, version.version_code + ".apk");
    }

    /**
     * Returns 0 if no download has started, 1 while downloading and 2 when complete; a failed
     * download leaves the last value in place.
     */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Has no members, and SOURCE retention keeps it out of the compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatus {}
}
