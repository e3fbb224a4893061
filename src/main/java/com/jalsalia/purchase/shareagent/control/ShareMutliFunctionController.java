/*
 * Shares images or text to QQ, Qzone or WeChat by firing an explicit ACTION_SEND_MULTIPLE intent.
 * share() checks that the target app is installed and then hands startShareIntent to TaskUtils.
 * startShareIntent turns the paths into pendingFiles, picks a component from the channel and
 * source type, and finishes the Context activity afterwards.
 */
package com.jalsalia.purchase.shareagent.control;

import share.agent.ShareAgent;

import app.gson.ImageUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMutliFunctionController {

    public static ShareMutliFunctionController getInstance() {
        return sharedInstance;
    }

    public enum SHAREMEDIATYPE {
        ONLY_SHARE_TEXT,
        NORMAL_SHARE
    }

    /**
     * Built with the no-argument constructor, so its context is null; the Context constructor
     * supplies what the install checks and startActivity use.
     */
    public static ShareMutliFunctionController sharedInstance;

    static {
        sharedInstance = new ShareMutliFunctionController();
    }

    private Context context;

    /**
     * Reused across calls and cleared at the start of each startShareIntent.
     */
    private List pendingFiles = new ArrayList();

    public ShareMutliFunctionController() {

    }

    public ShareMutliFunctionController(Context context) {
        this.context = context;
    }

    public void release() {
        ShareAgent.getInstance().sendEmptyShare();
    }

    public void shareImages(int sourceType, List imageList, String txt, String channal) {
        share(sourceType, imageList, txt, channal, SHAREMEDIATYPE.NORMAL_SHARE);
    }

    public void setShareImage(int sourceType, List imageList, String txt, String channal) {
        shareImages(sourceType, imageList, txt, channal);
    }

    public void setShareImage(int sourceType, List imageList, String txt, String channal, SHAREMEDIATYPE shareMediaType) {
        share(sourceType, imageList, txt, channal, shareMediaType);
    }

    /**
     * channal must not be null; "qq", "wchat" and "qq_zone" each show a toast and stop if their
     * app is missing, and any other channel skips the check.
     */
    public void share(final int sourceType, final List imageList, final String txt, final String channal, final SHAREMEDIATYPE shareMediaType) {
        if (channal.equals("qq") && !ImageUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showLongToast("您还没有安装QQ");
            return;
        }
        if (channal.equals("wchat") && !ImageUtils.isPackageInstalled(context, "com.tencent.mm")) {
            ToastUtils.showLongToast("您还没有安装微信");
            return;
        }
        if (channal.equals("qq_zone") && !ImageUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
            ToastUtils.showLongToast("您还没有安装QQ空间");
            return;
        }
        TaskUtils.execTask(() -> startShareIntent(imageList, channal, sourceType, txt, shareMediaType));
    }

    private void startShareIntent(List imageList, String channal, int sourceType, String txt, SHAREMEDIATYPE shareMediaType) {
        pendingFiles.clear();
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                File file = new File((String)imageList.get(i));
                pendingFiles.add(file);
            }
        }
        Intent intent = new Intent();
        ComponentName comp = null;
        // contains() means "qq_zone" also matches here and is routed only by sourceType: 0 opens
        // the QQ chat screen and anything else the Qzone publish screen; a channel matching
        // neither leaves comp null, so the intent resolves implicitly.
        if (channal.contains("qq")) {
            if (sourceType == 0) {
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            } else {
                comp = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            }
        } else if (channal.contains("wchat")) {
            if (sourceType == 0) {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            } else {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            }
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, txt);

        // NORMAL_SHARE attaches file URIs for every pending file, which may be an empty list;
        // ONLY_SHARE_TEXT sets text/plain and sends no stream.
        if (shareMediaType == SHAREMEDIATYPE.NORMAL_SHARE) {
            intent.setType("image/*");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (pendingFiles != null && pendingFiles.size() > 0) {
                for (File f : (List<File>) pendingFiles) {
                    uris.add(Uri.fromFile(f));
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (shareMediaType == SHAREMEDIATYPE.ONLY_SHARE_TEXT) {
            intent.setType("text/plain");
        }

        // Any exception from startActivity is dropped, and the finally block finishes the activity
        // whether or not the launch worked.
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        } finally {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
