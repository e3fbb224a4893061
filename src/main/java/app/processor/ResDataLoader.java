package app.processor;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.jalsalia.vswxk.commons.model.ResGroupModel;

/**
 * Loads the remote resource groups and downloads their files; the listener hears how it goes.
 */
public interface ResDataLoader {

    interface ResLoadListener {
        /**
         * The remote group list was requested; success says whether it arrived and was applied.
         */
        void onRequestArrived(boolean success);

        /**
         * One file of a group finished downloading (or failed). task is null when no download was
         * started, e.g. without network.
         */
        void onDataArrived(ResGroupModel groupModel, ResGroupModel.ResourceInfo resInfo, String resPath,
                           boolean isSuccess, String errorMsg, long cost,
                           EndCause endCause, String hint, DownloadTask task);

        /**
         * Download progress of one file of a group.
         */
        void onDataProgress(ResGroupModel groupModel, ResGroupModel.ResourceInfo resInfo, long currentOffset, long totalLength);
    }
}
