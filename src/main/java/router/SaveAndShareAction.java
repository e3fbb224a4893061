/*
 * Router action that saves shared media, then prompts the user to share it. It reads the URL list
 * and options from intent extras, and returns null without doing anything when the list is null or
 * empty. It shows a progress dialog through the dispatcher. Videos are downloaded in a background
 * task that uses only the first URL. Images go through ImageDownLoader, starting at the selected
 * position, and the count its callback reports decides between copying the share text and showing
 * a failure toast. After a successful save, if the context is a ShareAgentActivity, that activity
 * is exited. The action returns null on every path.
 */
package router;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.ui.activity.ShareAgentActivity;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.VideoDownloader;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import java.util.List;

public class SaveAndShareAction implements ActionHandler {
    @Override
    public Object callAction(final Context context, Intent intent) {
        // Unchecked cast, so the extra must hold a serializable List of String URLs.
        final List<String> downloadImgPathList = (List<String>) intent.getSerializableExtra("load_image_url_list");
        final int defaultSelectPosition = intent.getIntExtra("load_image_start_position", 0);
        final String adCode = intent.getStringExtra("adCode");
        final String productId = intent.getStringExtra("product_id");
        final boolean isVideo = intent.getBooleanExtra("is_video", false);
        final int copyToastHeight = intent.getIntExtra("load_image_toast_height", 0);
        if (downloadImgPathList == null || downloadImgPathList.isEmpty()) {
            return null;
        }
        TaskUtils.execTaskOnDispatcher(() -> dismissLoading(context), true);
        if (isVideo) {
            //保存视频后在复制
            TaskUtils.execTask(() -> shareAfterVideoSave(downloadImgPathList, adCode, productId, copyToastHeight, context));
        } else {
            // All URLs are passed, with the list size as the count. onImageSaveResult receives the
            // number the downloader reports.
            new ImageDownLoader(BaseApplication.getAppContext(), 1).downloadChain(downloadImgPathList, defaultSelectPosition, downloadImgPathList.size(),
                    new ImageDownLoader.IntCallback() {
                        @Override
                        public void onResult(int targetCount) {
                            onImageSaveResult(adCode, productId, copyToastHeight, context, targetCount);
                        }
                    });
        }
        return null;
    }

    /**
     * Shows the progress dialog for the context. On the image path, onImageSaveResult dismisses
     * it.
     */
    private static void dismissLoading(Context context) {
        // 显示进度
        ProgressDialogHelper.showDialog(context);
    }

    private static void showSavedVideoToast(String adCode, String productId, int copyToastHeight) {
        ShareCopyUtil.copyTextAtOffset("保存视频成功，快去分享！", adCode, productId, copyToastHeight);
    }

    /**
     * Runs on the task started by execTask. The copy prompt is handed back to the dispatcher after
     * the download call.
     */
    private static void shareAfterVideoSave(List<String> downloadImgPathList, String adCode, String productId, int copyToastHeight, Context context) {
        VideoDownloader.downloadVideo(downloadImgPathList.get(0), false);
        TaskUtils.execTaskOnDispatcher(() -> showSavedVideoToast(adCode, productId, copyToastHeight), true);
        if (context instanceof ShareAgentActivity) {
            ((ShareAgentActivity) context).exitActivity();
        }
    }

    private static void onImageSaveResult(String adCode, String productId, int copyToastHeight, Context context, int targetCount) {
        ProgressDialogHelper.dismissDialog();
        // Only a count of exactly 1 counts as success. Any other value, including 0, shows the
        // failure toast and keeps the activity open.
        if (targetCount == 1) {
            // 弹出黏贴框
            ShareCopyUtil.copyTextAtOffset("保存图片成功，快去分享！", adCode, productId, copyToastHeight);
            if (context instanceof ShareAgentActivity) {
                ((ShareAgentActivity) context).exitActivity();
            }
        } else {
            // 弹出失败提示
            ToastUtils.showLongToast("保存失败,请检查网络状况或是否授予存储权限");
        }
    }

}
