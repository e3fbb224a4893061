package app.processor;

import android.content.Context;

import com.jalsalia.vswxk.commons.model.ResGroupModel;

/** Decides whether a resource group has to be downloaded, and hears how the check ended. */
public interface DownloadChecker {

    boolean isNeedDownload(Context context, ResGroupModel groupInfo);

    void onCheckSuccess(ResGroupModel groupInfo);

    void onCheckFailure(ResGroupModel groupInfo);
}
