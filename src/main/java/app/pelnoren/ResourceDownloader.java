/*
 * Fetches the list of remote resource groups, reconciles it with the groups stored through
 * ResSQLiteHelper, and starts downloads for groups whose DownloadChecker asks for one. init stores
 * the context, processors and listener, opens the database and dispatches action 0. onActionLoad
 * handles that action by calling loadRemoteGroups, which sorts the remote entries, keeps the first
 * entry for each module, merges them with the cached groups and fills groups and moduleFailBacks.
 * startFirstTasks, startLazyTasks and loadOnDemand then pass groups to handleGroup. handleGroup
 * either installs the module through DynamicResManager or downloads each resource, reporting
 * progress and results to the ResLoadListener. Every database call is skipped when resDb is null.
 */
package app.pelnoren;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResH5SyncMainDemandEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.event.ResSyncModuleListEvent;
import com.ralvevo.jalsalia.commons.dynasset.dynares.logic.ResGroupFilter;
import com.ralvevo.jalsalia.commons.okdownload.DownloadManagerHolder;
import com.ralvevo.jalsalia.commons.okdownload.DownloadTaskFactory;
import com.ralvevo.jalsalia.commons.okdownload.ResSQLiteHelper;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import app.download.listener.SimpleDownloadListener;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.service.DynamicResManagerService;
import com.jalsalia.vswxk.commons.model.ApiResGroupModel;
import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.model.ResGroupModel.ResourceInfo;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.FileUtils;
import com.jalsalia.vswxk.commons.utils.Md5Utils;

import app.gson.EventBusUtils;
import app.reslog.ResLogUtils;
import app.reslog.VersionComparator;
import device.DeviceInfo2;
import executor.AsyncExecutor;
import app.modulestate.CacheCheckResult;
import app.processor.DownloadChecker;
import app.processor.ModuleResultCallback;
import app.processor.ResDataLoader;
import app.processor.ResModuleProcessor;
import action.ActionDispatcher;
import action.ActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Serves both as the data loader and as the ActionListener of its own dispatcher, so the action
 * callbacks further down only react to action code 0, the one init executes.
 */
public class ResourceDownloader implements ResDataLoader, ActionListener {

    /**
     * Log tag passed to AppLog.infoWithTag by handleGroup and the download listener; used as it
     * stands.
     */
    private static final String TAG = "a";
    /**
     * Remote groups accepted by the last load, at most one per module, in sorted order.
     * loadRemoteGroups clears it first and appends only after merging, restoreState can replace
     * it, and init does nothing while it has entries.
     */
    private List<ResGroupModel> groups = new ArrayList<>();
    /**
     * Maps a module name to its processor. handleGroup marks a group failed when its module has no
     * entry here, and loadRemoteGroups does nothing when the map is null or empty.
     */
    private Map<String, ResModuleProcessor> processors;
    /**
     * Receives onRequestArrived, onDataProgress and onDataArrived; may be null, and every use
     * checks for that.
     */
    private ResLoadListener listener;
    /**
     * Built with this object as its listener; init executes action 0 on it to start the load.
     */
    private ActionDispatcher dispatcher = new ActionDispatcher(this);
    /**
     * Insertion-ordered map from module name to failBack value. During loadRemoteGroups, the
     * presence of a key also marks a module as already taken, which keeps only the first sorted
     * entry per module. restoreState derives hasRemote from whether it is empty.
     */
    private Map<String, Integer> moduleFailBacks = new LinkedHashMap<>();
    /**
     * Stays null until init creates it. If the constructor throws, it remains null and init stops
     * before loading.
     */
    private ResSQLiteHelper resDb;
    /**
     * Set to false at the start of loadRemoteGroups and to true only after a load completes
     * without an exception.
     */
    private boolean loaded;
    private boolean hasRemote;
    /**
     * Set by init and used for the database, for creating download tasks and for the download
     * checker.
     */
    private Context context;

    /**
     * Takes over the local state of the stored resource with the same name.
     * Returns true if such a resource was found.
     */
    private boolean syncLocalResource(List<ResourceInfo> dbList, ResGroupModel.ResourceInfo newRes) {
        // Resources are matched by name only, and the first stored match wins. A null or nameless
        // resource, or an empty stored list, gives false, and syncGroup then inserts the resource
        // as a new row.
        if (newRes != null && newRes.getName() != null && dbList != null && dbList.size() > 0) {
            for (ResourceInfo old : dbList) {
                if (old != null && newRes.getName().equals(old.getName())) {
                    // The remote resource takes the stored row id in both branches below, so later
                    // updates write to the existing row instead of a new one.
                    newRes.setId(old.getId());
                    String oldPath = old.getPath();
                    String oldUnzipPath = old.getUnzipPath();
                    // A null remote md5 also counts as a mismatch. Example: stored md5 "abc" and
                    // remote "abd" reset the record to status 1 with empty paths, update the row,
                    // and delete the old download file and the whole parent folder of the old
                    // unzip path. The method still returns true because the name matched, and
                    // syncGroup then checks isDownloadCompleted on the reset record.
                    if (newRes.getMd5() == null || !newRes.getMd5().equals(old.getMd5())) {
                        final String name = newRes.getName();
                        AppLog.info(ResourceDownloader.class, "版本号相同,远端和本地的md5不一样,删除相关文件, name=" + name);
                        newRes.setDownloadStatus(1);
                        newRes.setPath("");
                        newRes.setUnzipPath("");
                        if (resDb != null) {
                            resDb.updateResInfoByDiffMd5(newRes);
                        }
                        // Failures while deleting files are only printed; the record has already
                        // been reset and written, so it is not rolled back.
                        try {
                            if (!TextUtils.isEmpty(oldPath)) {
                                File dlFile = new File(oldPath);
                                if (dlFile.exists()) {
                                    FileUtils.deleteFile(dlFile);
                                }
                            }
                            if (!TextUtils.isEmpty(oldUnzipPath)) {
                                File unzipFile = new File(oldUnzipPath);
                                if (unzipFile.exists()) {
                                    // The parent of the unzip path is removed rather than the path
                                    // itself, so the whole extracted folder goes.
                                    File parentFile = unzipFile.getParentFile();
                                    FileUtils.deleteRecursively(parentFile);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // With equal md5 values, the local paths and download status carry over. The
                    // source-file md5 is written back only when it changed, so the stored value
                    // matches what syncGroup checks against the extracted file.
                    newRes.setPath(oldPath);
                    newRes.setUnzipPath(oldUnzipPath);
                    newRes.setDownloadStatus(old.getDownloadStatus());
                    if (!Objects.equals(newRes.getSourceFileMd5(), old.getSourceFileMd5())) {
                        if (resDb != null) {
                            resDb.updateResSourceFileMd5(newRes);
                        }
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Computes which of download time, priority and failBack differ between the remote and stored
     * group. It then passes those three flags, with the stored group object, to updateResGroup.
     */
    private void updateGroupRecord(ResGroupModel groupModel, ResGroupModel oldGroup) {
        boolean isDTChange = oldGroup.getDownloadTime() != groupModel.getDownloadTime();
        boolean isPriorityChange = oldGroup.getPriority() != groupModel.getPriority();
        boolean isFailBackChange = oldGroup.getFailBack() != groupModel.getFailBack();
        if (resDb != null)
            resDb.updateResGroup(oldGroup, isDTChange, isPriorityChange, isFailBackChange);
    }

    /**
     * Compares the resources of a remote group with the stored group of the same version.
     * Returns true if something has to be downloaded again.
     */
    private boolean syncGroup(ResGroupModel groupModel, ResGroupModel oldGroup) {
        // Starts as false and, once set to true by any resource, stays true for the rest of the
        // loop.
        boolean isModify = false;
        List<ResourceInfo> oldList = oldGroup.getResourceInfos();
        List<ResourceInfo> newList = groupModel.getResourceInfos();
        // A null resource list counts as size 0 on either side.
        int oldSize = oldList == null ? 0 : oldList.size();
        int newSize = newList == null ? 0 : newList.size();

        if (oldSize > 0 && newSize > 0) {

            for (ResourceInfo newRes : newList) {
                if (newRes == null)
                    continue;

                // Matched by name. A record that is not fully downloaded, including one just reset
                // for an md5 change, marks the group as modified, and the file checks below are
                // skipped.
                if (syncLocalResource(oldList, newRes)) {
                    if (!newRes.isDownloadCompleted()) {
                        isModify = true;
                        continue;
                    }

                    String unzipPath = newRes.getUnzipPath();
                    // If the extracted file exists and the source md5 is blank or equals the md5
                    // of that file, the resource is left untouched. A missing unzip path falls
                    // through to checkResourceFile.
                    if (!TextUtils.isEmpty(unzipPath) && new File(unzipPath).exists()) {
                        if (TextUtils.isEmpty(newRes.getSourceFileMd5())
                                || newRes.getSourceFileMd5().equalsIgnoreCase(Md5Utils.md5File(unzipPath))) {
                            continue;
                        }
                        // The source md5 differs, so the extracted folder is removed before the
                        // downloaded file is checked. The log line below is written only when the
                        // deletion throws.
                        try {
                            File parentFile = new File(unzipPath).getParentFile();
                            FileUtils.deleteRecursively(parentFile);
                        } catch (Exception e) {
                            final String name = newRes.getName();
                            AppLog.info(ResourceDownloader.class, "源文件md5校验失败,删除相关文件, name=" + name);
                        }
                    }

                    // checkResourceFile resets the record when the download file is missing or
                    // damaged. Its result can only turn isModify on, never off.
                    boolean isLoss = checkResourceFile(newRes);
                    isModify = isModify ? isModify : isLoss;
                } else {
                    // A remote resource with no stored counterpart is inserted under the group id,
                    // which forces a download.
                    if (resDb != null)
                        resDb.insertResInfo(newRes, groupModel.getId());
                    isModify = true;
                }
            }

            // The group record is updated only when both sides have resources.
            updateGroupRecord(groupModel, oldGroup);
        } else if (oldSize == 0 && newSize > 0) {
            deleteGroupFiles(oldGroup);
            isModify = true;
        }
        return isModify;
    }

    /**
     * 必须保证ResourceInfo.name不变
     */
    private void mergeGroups(List<ResGroupModel> oldGroups, List<ResGroupModel> newGroups) {
        boolean isModify;
        List<Integer> items = new ArrayList<>();
        if (newGroups != null && oldGroups != null) {
            // Passing the same list object twice skips the merge entirely.
            if (oldGroups != newGroups) {
                for (ResGroupModel newModel : newGroups) {
                    if (newModel == null) {
                        continue;
                    }

                    // Remote groups without a module name cannot be matched and keep their default
                    // id.
                    String module = newModel.getModule();
                    if (TextUtils.isEmpty(module))
                        continue;

                    // Only the first stored group with the same module is considered; the break at
                    // the end of the match stops the search.
                    for (ResGroupModel oldModel : oldGroups) {
                        if (oldModel == null)
                            continue;

                        if (module.equals(oldModel.getModule())) {
                            int id = oldModel.getId();
                            items.add(id);
                            // For the same version, the remote group takes the stored id, so a
                            // later enableGroup sees an id above 0 and updates that row instead of
                            // inserting one. When syncGroup finds nothing to download again,
                            // simpleCheckAndInstall is tried, and its exceptions are only printed.
                            if (VersionComparator.compareVersions(newModel.getVersion(), oldModel.getVersion()) == 0) {
                                newModel.setId(id);
                                isModify = syncGroup(newModel, oldModel);
                                if (!isModify) {
                                    try {
                                        DynamicResManager.getInstance().simpleCheckAndInstall(newModel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else if (VersionComparator.compareVersions(oldModel.getVersion(), newModel.getMinVersion()) >= 0 &&
                                    VersionComparator.compareVersions(oldModel.getVersion(), newModel.getMaxVersion()) <= 0) {
                                // old version lies within [minVersion, maxVersion]: it is removed once the new group is installed
                                newModel.setRemoveOldGroupId(id);
                            } else {
                                // compareVersions places the stored version below minVersion or
                                // above maxVersion. For example, with stored 0.9 and a range from
                                // 1.0 to 1.5, the stored row and version folder are deleted right
                                // away instead of waiting for the new group.
                                deleteGroupFiles(oldModel);
                            }
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns true if the downloaded file is missing or its md5 does not match.
     */
    private boolean checkResourceFile(ResourceInfo newRes) {
        boolean isLoss = false;
        String path = newRes.getPath();
        // An empty path or a missing file resets the record to status 1 with an empty path. There
        // is nothing to delete here, so only the row is updated.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            isLoss = true;
            newRes.setDownloadStatus(1);
            newRes.setPath("");
            if (resDb != null)
                resDb.updateResInfo(newRes);
        } else {
            if (new File(path).exists()) {
                // The file exists but its md5 differs from a non-blank expected md5, so it is
                // deleted and the record gets status -2. A blank expected md5 lets any existing
                // file pass.
                if (!TextUtils.isEmpty(newRes.getMd5()) && !newRes.getMd5().equalsIgnoreCase(Md5Utils.md5File(newRes.getPath()))) {
                    isLoss = true;
                    File dlFile = new File(path);
                    FileUtils.deleteFile(dlFile);
                    newRes.setDownloadStatus(-2);
                    newRes.setPath("");
                    if (resDb != null)
                        resDb.updateResInfo(newRes);
                }
            }
        }
        return isLoss;
    }

    /**
     * The guards run in order: null group, blank module, missing processor, missing checker. The
     * first two only log, while the last two also call markGroupFailed on DynamicResManager.
     */
    private final void handleGroup(ResGroupModel groupModel, boolean replaceOldModule) {
        if (groupModel == null) {
            AppLog.infoWithTag(TAG, "handlerPlugin groupModel is null");
            return;
        }

        if (TextUtils.isEmpty(groupModel.getModule())) {
            AppLog.infoWithTag(TAG, "handlerPlugin groupModel module is null");
            return;
        }

        AppLog.infoWithTag(TAG, "handlerPlugin start....");

        final String moudleName = groupModel.getModule();
        ResModuleProcessor processor = processors.get(moudleName);

        if (processor == null) {
            AppLog.error(ResourceDownloader.class, "handlerPlugin no processor, moduleName=" + moudleName);
            DynamicResManager.getInstance().markGroupFailed(moudleName, null, "processor is not find, name:" + moudleName);
            return;
        }
        DownloadChecker downloadCheck = processor.getDownloadChecker();

        if (downloadCheck == null) {
            AppLog.infoWithTag(TAG, "handlerPlugin downloadCheck is null");
            DynamicResManager.getInstance().markGroupFailed(moudleName, groupModel, "downloadCheck is null");
            return;
        }

        // The checker decides between downloading and installing. On download, the old group is
        // handled first when replaceOldModule is true, which only loadOnDemand passes.
        // onCheckFailure is then called before the tasks start. Otherwise onCheckSuccess runs,
        // installModule is called, and the processor's result callback, if any, gets onSuccess or
        // onFail.
        boolean needDownload = downloadCheck.isNeedDownload(context, groupModel);
        if (needDownload) {
            AppLog.infoWithTag(TAG, "onNeedDownload");
            if (replaceOldModule) {
                removeOldGroup(groupModel);
            }
            downloadCheck.onCheckFailure(groupModel);
            downloadGroup(groupModel);
        } else {
            AppLog.infoWithTag(TAG, "onNotNeedDownload");
            downloadCheck.onCheckSuccess(groupModel);
            boolean isSuc = DynamicResManager.getInstance().installModule(moudleName);
            AppLog.infoWithTag(TAG, "installResGroup" + isSuc);
            if (isSuc) {
                if (processor.getResultCallback() != null) {
                    processor.getResultCallback().onSuccess(moudleName);
                }
            } else {
                if (processor.getResultCallback() != null) {
                    processor.getResultCallback().onFail(moudleName, "安装失败!");
                }
            }
        }
    }

    /**
     * Acts only when mergeGroups gave the group a removeOldGroupId above 0. The lookup of that
     * stored group and the call to installOldResGroup are wrapped in a Callable handed to
     * AsyncExecutor.execute, which reads resDb and the captured groupModel.
     */
    private void removeOldGroup(ResGroupModel groupModel) {
        if (resDb == null) {
            return;
        }
        if (groupModel != null && groupModel.getRemoveOldGroupId() > 0) {
            AsyncExecutor.execute(new Callable<Void>() {
                @Override
                public Void call() {
                    ResGroupModel oldGroupModel = resDb.getResGroupModel(groupModel.getRemoveOldGroupId());
                    DynamicResManager.getInstance().installOldResGroup(oldGroupModel);
                    return null;
                }
            });
        }
    }

    /**
     * The row is removed by id before the version directory from
     * DownloadTaskFactory.getVersionFile is deleted. A failure deleting files is printed and does
     * not restore the row. A null group is ignored, which enableGroup relies on when the old group
     * lookup finds nothing.
     */
    protected void deleteGroupFiles(ResGroupModel groupModel) {
        if (groupModel == null) {
            return;
        }
        if (resDb != null)
            resDb.removeResGroup(groupModel.getId());
        try {
            File v = DownloadTaskFactory.getVersionFile(context, groupModel);
            if (v.exists()) {
                FileUtils.deleteRecursively(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the map used by handleGroup and loadOnDemand; init also assigns it.
     */
    protected void setProcessors(Map<String, ResModuleProcessor> processors) {
        this.processors = processors;
    }

    /**
     * Creates one task per resource with a non-empty URL, all at the group's priority, each with
     * its own listener registered through DownloadManagerHolder. An empty resource list only logs,
     * so the listener hears nothing for that group.
     */
    private void downloadGroup(ResGroupModel groupModel) {
        AppLog.infoWithTag(TAG, "download module :" + groupModel.getModule());

        List<ResourceInfo> resourceInfoList = groupModel.getResourceInfos();
        if (resourceInfoList == null || resourceInfoList.size() <= 0) {
            AppLog.infoWithTag(TAG, " download resourceInfoList is empty!");
            return;
        }
        int priority = groupModel.getPriority();
        for (final ResourceInfo resInfo : resourceInfoList) {
            if (resInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(resInfo.getUrl())) {
                continue;
            }
            AppLog.infoWithTag(TAG, " download name:" + resInfo.getName() + ", url:" + resInfo.getUrl());

            // The network is checked per resource and only when a context is set. On failure, the
            // listener gets one onDataArrived with no file, time 0, EndCause.ERROR and a null
            // task, and the loop stops. Later resources are not reported, and tasks already
            // created for earlier resources are left as they are.
            if (context != null && !DeviceInfo2.isNetworkConnected()) {
                Exception e = new Exception("网络未连接");
                AppLog.errorWithCause(ResourceDownloader.class, "download error NotConnection!", e);
                if (listener != null) {
                    listener.onDataArrived(groupModel, resInfo, null, false, e.getMessage(), 0, EndCause.ERROR, null, null);
                }
                return;
            }

            // A null task skips the resource without any report to the listener.
            DownloadTask task = DownloadTaskFactory.createTask(context, groupModel.getModule(), resInfo, priority);

            if (task != null) {
                DownloadManagerHolder.getInstance().addListener(task, new SimpleDownloadListener() {


                    // Set in taskStart so that taskEnd can report the elapsed milliseconds.
                    private long startTime = 0;

                    @Override
                    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model cause) {
                        AppLog.infoWithTag(TAG, "DownloadTask taskStart task.getUrl=" + task.getUrl());
                        startTime = System.currentTimeMillis();
                    }

                    @Override
                    public void taskErrorLog(DownloadTask task, Exception e, Listener1Assist.Listener1Model cause) {
                        AppLog.infoWithTag(TAG, "DownloadTask taskErrorLog task.getUrl=" + task.getUrl() + ", fromTag = " + task.getTag());
                        try {
                            // Each callback ignores events whose task URL differs from this
                            // resource's URL. An exception during that comparison is logged, and
                            // the callback then carries on as if the URLs matched.
                            if (resInfo != null && !task.getUrl().equals(resInfo.getUrl())) {
                                AppLog.infoWithTag(TAG, "DownloadTask taskErrorLog task is not the same!");
                                return;
                            }
                        } catch (Exception ex) {
                            AppLog.errorWithThrowable(ResourceDownloader.class, ex);
                        }
                        try {
                            // Only a res_url_fetch event with result 0 is logged here; the
                            // listener hears about the failure through taskEnd.
                            reportUrlFetch(task, groupModel, resInfo, e, false);
                        } catch (Exception ex) {
                            AppLog.errorWithThrowable(ResourceDownloader.class, ex);
                        }
                    }
                    @Override
                    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                        AppLog.infoWithTag(TAG, "DownloadTask connected task.getUrl=" + task.getUrl() + ", currentOffset = " + currentOffset + ", totalLength =" + totalLength);
                        try {
                            if (resInfo != null && !task.getUrl().equals(resInfo.getUrl())) {
                                AppLog.infoWithTag(TAG, "DownloadTask connected task is not the same!");
                                return;
                            }
                        } catch (Exception e) {
                            AppLog.errorWithThrowable(ResourceDownloader.class, e);
                        }
                        if (resInfo != null) {
                            // connected and progress both store the offset and total length on the
                            // shared ResourceInfo, but only progress forwards them to the
                            // listener.
                            resInfo.setFileCurrentOffset(currentOffset);
                            resInfo.setFileTotalLength(totalLength);
                        }
                    }

                    @Override
                    public void progress(DownloadTask task, long currentOffset, long totalLength) {
                        AppLog.infoWithTag(TAG, "DownloadTask progress task.getUrl=" + task.getUrl() + ", currentOffset = " + currentOffset + ", totalLength =" + totalLength);
                        try {
                            if (resInfo != null && !task.getUrl().equals(resInfo.getUrl())) {
                                AppLog.infoWithTag(TAG, "DownloadTask progress task is not the same!");
                                return;
                            }
                        } catch (Exception e) {
                            AppLog.errorWithThrowable(ResourceDownloader.class, e);
                        }
                        if (resInfo != null) {
                            resInfo.setFileCurrentOffset(currentOffset);
                            resInfo.setFileTotalLength(totalLength);
                        }
                        if (listener != null) {
                            listener.onDataProgress(groupModel, resInfo, currentOffset, totalLength);
                        }
                    }

                    @Override
                    public void retry(DownloadTask task, ResumeFailedCause cause) {
                    }

                    @Override
                    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                        long time = System.currentTimeMillis() - startTime;
                        AppLog.infoWithTag(TAG, "DownloadTask taskEnd task.getUrl=" + task.getUrl() + ", cause=" + cause + ", time=" + time + ", task.getId=" + task.getId());
                        try {
                            if (resInfo != null && !task.getUrl().equals(resInfo.getUrl())) {
                                AppLog.infoWithTag(TAG, "DownloadTask task is not the same!");
                                return;
                            }
                        } catch (Exception e) {
                            AppLog.errorWithThrowable(ResourceDownloader.class, e);
                        }
                        // On COMPLETED, the success flag is whether the task has a file. The
                        // message is "file is empty" when it has none, and the task itself is
                        // passed so the listener can use it.
                        if (EndCause.COMPLETED == cause) {
                            if (listener != null) {
                                File file = task.getFile();
                                listener.onDataArrived(groupModel, resInfo, file == null ? null : file.getAbsolutePath(),
                                        file != null, file == null ? "file is empty" : "", time, cause, "", task);

                            } else {
                                AppLog.error(ResourceDownloader.class, "download COMPLETED");
                            }

                        } else {
                            // SAME_TASK_BUSY is only logged as a res_same_task event; the listener
                            // is not called for this cause.
                            if (EndCause.SAME_TASK_BUSY == cause) {
                                try {
                                    reportSameTaskError(task, groupModel, resInfo, realCause, cause);
                                } catch (Exception e) {
                                    AppLog.errorWithThrowable(ResourceDownloader.class, e);
                                }
                            } else {
                                if (realCause != null) {
                                    AppLog.infoWithTag(TAG, "DownloadTask taskEnd cause is error");
                                    realCause.printStackTrace();
                                } else {
                                    AppLog.infoWithTag(TAG, "DownloadTask taskEnd realCause is null, cause = " + cause);
                                    if (AppContext.getInstance().isSlowImageEnabled()) {
                                        Exception e2 = new Exception("realCause is null, cause = " + cause);
                                        e2.printStackTrace();
                                    }
                                }
                                // Example: a realCause with message "timeout" gives msg "timeout"
                                // and a null trace. A realCause with an empty message gives
                                // "message is empty!" and its own stack trace. A null realCause
                                // gives "realCause is null" and the trace of a freshly built
                                // exception.
                                String msg = realCause == null ? "realCause is null" : realCause.getMessage();
                                String trace = null;
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "message is empty!";
                                    trace = realCause == null ? Log.getStackTraceString(new Exception("realCause is null")) : Log.getStackTraceString(realCause);
                                } else {
                                    if (realCause == null) {
                                        trace = Log.getStackTraceString(new Exception("realCause is null"));
                                    }
                                }

                                if (listener != null) {
                                    listener.onDataArrived(groupModel, resInfo, null, false, msg, time, cause, trace, task);
                                } else {
                                    AppLog.error(ResourceDownloader.class, "download error:" + msg);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs a res_same_task event with result fixed at 0. A trace is always set, taken from
     * realCause or from a placeholder exception. Nothing is logged without both a group and a
     * resource.
     */
    private void reportSameTaskError(DownloadTask task, ResGroupModel groupModel,
                                     ResourceInfo resInfo, Exception realCause, EndCause cause) {
        if (resInfo == null || groupModel == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("module", groupModel.getModule());//动态资源模块名
        map.put("version", groupModel.getVersion());//动态资源版本号
        map.put("res_name", resInfo.getName());//资源名称
        map.put("type", resInfo.getType());//资源类型
        map.put("url", resInfo.getUrl());//api返回给APP的下载链接
        // A null task turns the redirect location and tag into empty strings, so the map never
        // holds null for those keys.
        map.put("real_url", task == null ? "" : task.getRedirectLocation());
        map.put("from_tag", task == null ? "" : task.getTag());
        map.put("result", 0);//0失败1成功
        String msg = realCause == null ? "" : realCause.getMessage();
        String trace;
        if (realCause == null) {
            trace = Log.getStackTraceString(new Exception("realCause is null"));
        } else {
            trace = Log.getStackTraceString(realCause);
        }
        map.put("cause", cause == null ? "" : cause.toString());
        map.put("msg", msg);//错误消息
        map.put("trace", TextUtils.isEmpty(trace) ? "" : trace);//错误trace
        ResLogUtils.logResEvent("res_same_task", map);
    }

    /**
     * Same fields as reportSameTaskError but without cause or trace; the only caller here passes
     * result false.
     */
    private void reportUrlFetch(DownloadTask task, ResGroupModel groupModel,
                                ResourceInfo resInfo, Exception realCause, boolean result) {
        if (resInfo == null || groupModel == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("module", groupModel.getModule());//动态资源模块名
        map.put("version", groupModel.getVersion());//动态资源版本号
        map.put("res_name", resInfo.getName());//资源名称
        map.put("type", resInfo.getType());//资源类型
        map.put("url", resInfo.getUrl());//api返回给APP的下载链接
        map.put("real_url", task == null ? "" : task.getRedirectLocation());
        map.put("from_tag", task == null ? "" : task.getTag());
        map.put("result", result ? 1 : 0);//0失败1成功
        String msg = realCause == null ? "" : realCause.getMessage();
        map.put("msg", msg);//错误消息
        if (!result) {
            // Records whether the network is connected when the report is built, which can differ
            // from the state when the download failed.
            int connect = DeviceInfo2.isNetworkConnected() ? 1 : 0;
            map.put("network", connect);//当fail时,网络是否连接正常
        }
        ResLogUtils.logResEvent("res_url_fetch", map);
    }

    /**
     * Restores saved state and accepts null for either collection. The map and list are kept by
     * reference, so a later loadRemoteGroups clears and refills the caller's own objects.
     * hasRemote is derived from the map, because a load fills that map only when the remote list
     * had entries.
     */
    public void restoreState(boolean loaded, Map<String, Integer> failBackMap, List<ResGroupModel> groups) {
        moduleFailBacks = failBackMap == null ? new LinkedHashMap<String, Integer>() : failBackMap;
        this.groups = groups == null ? new ArrayList<ResGroupModel>() : groups;
        this.loaded = loaded;
        this.hasRemote = moduleFailBacks.size() > 0;
    }

    private void loadRemoteGroups() {
        if (processors == null || processors.isEmpty()) {
            return;
        }

        // State is reset before the request, so an exception further down leaves loaded false and
        // groups empty.
        try {
            loaded = false;
            groups.clear();
            moduleFailBacks.clear();
            hasRemote = false;

            long ms = System.currentTimeMillis();
            HashMap<String, Object> map = new HashMap<>();
            List<ApiResGroupModel> list = null;
            // A failed request stores http_code -1 and the message in the same map that is later
            // logged as the res_api event with time and size.
            try {
                list = new DynamicResManagerService(context).getResourceFileList(map);
            } catch (Exception e) {
                map.put("http_code", -1);
                map.put("msg", e.getMessage());
                AppLog.errorWithCause(ResourceDownloader.class, "getDynamicResList error", e);
            }

            // When the service gives nothing, groups from the apk logic of DynamicResManager are
            // used, if that logic exists.
            if (list == null || list.isEmpty()) {
                ResGroupFilter apkLogic = DynamicResManager.getInstance().getApkLogic();
                if (apkLogic != null) {
                    list = apkLogic.loadGroups();
                }
            }
            map.put("time", System.currentTimeMillis() - ms);
            int size = list == null ? 0 : list.size();
            map.put("size", size);
            ResLogUtils.logResEvent("res_api", map);
            AppLog.info(ResourceDownloader.class, "testDownload getDynAssets remoteList size = " + size);

            if (size > 0) {
                hasRemote = true;
                // Holds the lowest priority seen for each module, for example 1 for a module with
                // entries at priorities 5, 2 and 1.
                final Map<String, Integer> modulePriority = new HashMap<>();
                for (ApiResGroupModel m : list) {
                    if (m == null) {
                        continue;
                    }
                    Integer p = modulePriority.get(m.getModule());
                    if (p == null || m.getPriority() < p) {
                        modulePriority.put(m.getModule(), m.getPriority());
                    }
                }
                Collections.sort(list, new Comparator<ApiResGroupModel>() {

                    @Override
                    public int compare(ApiResGroupModel lhs, ApiResGroupModel rhs) {
                        // Entries of different modules are ordered by the lowest priority of each
                        // module, then by module name; entries of the same module put the higher
                        // version first and break version ties by ascending priority.
                        if (lhs.getModule().compareTo(rhs.getModule()) != 0) {
                            // Example: module A has (1.0, p1), (2.0, p5) and (2.0, p2), and B has
                            // (1.0, p3). A's lowest priority 1 beats B's 3, so the order is A 2.0
                            // p2, A 2.0 p5, A 1.0 p1, B 1.0 p3.
                            int p = modulePriority.get(lhs.getModule()) - modulePriority.get(rhs.getModule());
                            return p != 0 ? p : lhs.getModule().compareTo(rhs.getModule());
                        } else {
                            int result = VersionComparator.compareVersions(rhs.getVersion(), lhs.getVersion());
                            if (result == 0) {
                                return lhs.getPriority() - rhs.getPriority();
                            }
                            return result;
                        }
                    }

                });
                List<ResGroupModel> remoteGroups = new ArrayList<>();
                // Because of the sort, the entry kept per module is the highest version with the
                // lowest priority among equal versions; in the example, A 2.0 p2 and B 1.0 p3. Its
                // failBack is recorded, and later entries for the module are skipped.
                for (ApiResGroupModel model : list) {
                    if (model == null) {
                        continue;
                    }
                    String name = model.getModule();
                    if (moduleFailBacks.containsKey(name)) {
                        continue;
                    }
                    remoteGroups.add(model.transformLogicData());
                    moduleFailBacks.put(name, model.getFailBack());
                }

                // mergeGroups may set ids and removeOldGroupId on the remote groups and delete
                // stored files before the groups join the shared list.
                List<ResGroupModel> dbGroups = loadCachedGroups();
                mergeGroups(dbGroups, remoteGroups);

                if (!remoteGroups.isEmpty()) {
                    groups.addAll(remoteGroups);
                }
            }

            // loaded becomes true even when the list was empty. The sticky event carries copies of
            // the map and list, so a later reload's clear does not empty what subscribers
            // received.
            loaded = true;
            EventBusUtils.postSticky(new ResSyncModuleListEvent(true, new LinkedHashMap<>(moduleFailBacks), new ArrayList<>(groups)));
            DynamicResManager.getInstance().flushCacheQueue();
        } catch (Exception e) {
            AppLog.errorWithCause(ResourceDownloader.class, "request", e);
            e.printStackTrace();
            // The wrapped exception passes the failure up to whatever called the load, with loaded
            // left false.
            throw new RuntimeException(e);
        }
    }

    /**
     * The enable flag is set in memory even without a database. An id above 0, taken from a merge
     * match, updates that row. Otherwise a new row is inserted, and an old group recorded in
     * removeOldGroupId has its row and files deleted here.
     */
    public void enableGroup(ResGroupModel groupModel) {
        groupModel.setEnable(1);
        if (resDb == null) {
            return;
        }
        if (groupModel.getId() > 0) {
            resDb.updateResGroupEnable(groupModel);
        } else {
            resDb.insert(groupModel);
            if (groupModel.getRemoveOldGroupId() > 0) {
                ResGroupModel oldGroup = resDb.getResGroupModel(groupModel.getRemoveOldGroupId());
                deleteGroupFiles(oldGroup);
            }
        }
    }

    public void saveUnzipPath(ResourceInfo resource) {
        if (resDb == null) {
            return;
        }
        try {
            // Database errors are only printed, so the caller cannot tell whether the path was
            // saved.
            resDb.updateResInfoUnzipPath(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the local copy of a resource the same way a stale copy is dropped: the record goes back
     * to status 1 with empty paths and the downloaded file and its extracted folder are deleted.
     */
    public void removeResourceInfo(ResourceInfo resource) {
        if (resource == null) {
            return;
        }
        // Both paths are read before the record is cleared, because the file deletion below needs
        // the old values.
        String oldPath = resource.getPath();
        String oldUnzipPath = resource.getUnzipPath();
        resource.setDownloadStatus(1);
        resource.setPath("");
        resource.setUnzipPath("");
        if (resDb != null) {
            resDb.updateResInfoByDiffMd5(resource);
        }
        try {
            if (!TextUtils.isEmpty(oldPath)) {
                File dlFile = new File(oldPath);
                if (dlFile.exists()) {
                    FileUtils.deleteFile(dlFile);
                }
            }
            if (!TextUtils.isEmpty(oldUnzipPath)) {
                File unzipFile = new File(oldUnzipPath);
                if (unzipFile.exists()) {
                    FileUtils.deleteRecursively(unzipFile.getParentFile());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag unchanged to updateResInfo and does nothing without a database.
     */
    public void saveResInfo(ResourceInfo resource, boolean isLoadSyncGroup) {
        if (resDb != null)
            resDb.updateResInfo(resource, isLoadSyncGroup);
    }

    /**
     * Returns null without a database, and mergeGroups then leaves the remote groups unmerged.
     */
    protected List<ResGroupModel> loadCachedGroups() {
        return resDb == null ? null : resDb.loadToCache();
    }

    /**
     * Never returns null: a missing database or an unknown module yields an empty ResGroupModel.
     */
    public ResGroupModel findGroup(String module) {
        ResGroupModel groupModel = resDb == null ? null : resDb.getResGroupModel(module);
        return groupModel == null ? new ResGroupModel() : groupModel;
    }

    /**
     * Returns the live list, which the next loadRemoteGroups clears and refills.
     */
    public List<ResGroupModel> getResGroups() {
        return groups;
    }

    protected boolean isLoaded() {
        return loaded;
    }

    /**
     * The hasRemote flag is written before the empty-map check, so it is filled even when false is
     * returned. result.moduleName must be non-null. Null keys are skipped, a missing failBack
     * value becomes 0, and moduleFound is only set when the map has entries.
     */
    public boolean fillModuleStatus(CacheCheckResult result) {
        if (result == null) {
            return false;
        }
        result.setHasRemote(hasRemoteGroups() ? 1 : 0);

        if (moduleFailBacks.size() == 0) {
            return false;
        }

        boolean isFindName = false;
        Set<String> moduleNames = moduleFailBacks.keySet();

        for (String name : moduleNames) {
            if (name == null) {
                continue;
            }
            if (result.moduleName.equals(name)) {
                isFindName = true;
                Integer val = moduleFailBacks.get(name);
                result.setFailBack(val == null ? 0 : val);
                break;
            }
        }
        result.setModuleFound(isFindName ? 1 : 0);
        return isFindName;
    }

    protected boolean hasRemoteGroups() {
        return hasRemote;
    }

    public void init(Context context, Map<String, ResModuleProcessor> processors, ResLoadListener listener) {
        // Once groups has entries, for example after restoreState, the call returns at once and
        // keeps the earlier context, listener and processors.
        if (this.groups != null && this.groups.size() > 0) {
            return;
        }
        this.context = context;
        this.listener = listener;
        this.processors = processors;

        Throwable err = null;
        if (resDb == null) {
            try {
                resDb = new ResSQLiteHelper(context);
            } catch (Throwable e) {
                err = e;
                AppLog.errorWithCause(ResourceDownloader.class, "ResSQLiteHelper init error", err);
            }
        }

        // Without a database, a res_error event with the cause is logged and no load is started,
        // so the listener never gets onRequestArrived.
        if (resDb == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("module", "db");
            if (err != null) {
                map.put("msg", err.getMessage());
                map.put("trace", Log.getStackTraceString(err));
            } else {
                map.put("msg", "init db fail");
                map.put("trace", "");
            }
            ResLogUtils.logResEvent("res_error", map);
            return;
        }
        dispatcher.execute(0);
    }

    @Override
    public void onActionException(int action, Exception e, Object... params) {
        // Only the load action is handled; its failure is reported as onRequestArrived(false).
        if (action == 0) {
            AppLog.errorWithCause(ResourceDownloader.class, "ACTION_LOAD_RES onException", e);
            if (listener != null) {
                listener.onRequestArrived(false);
            }
        }
    }

    @Override
    public void onActionIdle(int action, Object... params) {

    }

    @Override
    public Object onActionLoad(int action, Object... params) {
        // Runs the whole remote load for action 0 and always returns null, since the results are
        // kept in fields.
        if (action == 0) {
            loadRemoteGroups();
        }
        return null;
    }

    @Override
    public void onActionDone(int action, Object result, Object... params) {
        // A completed load action is reported as onRequestArrived(true).
        if (action == 0) {
            if (listener != null) {
                listener.onRequestArrived(true);
            }
        }
    }

    /**
     * Handles only groups with download time 1, without replacing old modules. An exception stops
     * the loop, so the remaining groups are skipped.
     */
    public void startFirstTasks() {
        AppLog.info(ResourceDownloader.class, "testDownload startRightRowTask");
        try {
            for (ResGroupModel groupModel : groups) {
                if (groupModel == null)
                    continue;
                if (groupModel.getDownloadTime() == 1) {
                    handleGroup(groupModel, false);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithCause(ResourceDownloader.class, "request", e);
        }
    }

    /**
     * Same loop as startFirstTasks but for groups with download time 3.
     */
    public void startLazyTasks() {
        AppLog.info(ResourceDownloader.class, "testDownload loadLazyTask");
        try {
            for (ResGroupModel groupModel : groups) {
                if (groupModel == null)
                    continue;
                if (groupModel.getDownloadTime() == 3) {
                    handleGroup(groupModel, false);
                }
            }
        } catch (Exception e) {
            AppLog.errorWithCause(ResourceDownloader.class, "request", e);
        }
    }

    /**
     * The callback is registered on the processor before anything else, so handleGroup's result
     * reaches it. When isOptimizeEnabled is false, the request is only posted as a sticky
     * ResH5SyncMainDemandEvent. A module without a processor is only logged, and the callback is
     * never called.
     */
    public void loadOnDemand(String moduleName, ModuleResultCallback callback) {
        if (TextUtils.isEmpty(moduleName)) {
            AppLog.error(ResourceDownloader.class, "loadDemandTask moduleName is null");
            return;
        }

        if (this.processors == null) {
            return;
        }

        ResModuleProcessor processor = this.processors.get(moduleName);
        if (processor != null) {
            processor.addResultCallback(callback);

            boolean isMainProcess = AppContext.getInstance().isOptimizeEnabled();
            if (isMainProcess) {
                try {
                    // Only the first group with that module is handled, with replaceOldModule
                    // true. If no loaded group matches, the callback gets onFail with the invalid
                    // module name.
                    for (ResGroupModel groupModel : groups) {
                        if (groupModel == null)
                            continue;
                        String oldName = groupModel.getModule();
                        if (moduleName.equals(oldName)) {
                            handleGroup(groupModel, true);
                            return;
                        }
                    }
                    if (processors != null && processor.getResultCallback() != null) {
                        processor.getResultCallback().onFail(moduleName, "invalid moduleName:" + moduleName);
                    }
                } catch (Exception e) {
                    AppLog.errorWithCause(ResourceDownloader.class, "loadLazyTask", e);
                }
            } else {
                AppLog.error(ResourceDownloader.class, "loadDemandTask not inMainProcess sync to mainProcess");
                EventBusUtils.postSticky(new ResH5SyncMainDemandEvent(moduleName));
            }

        } else {
            AppLog.error(ResourceDownloader.class, "loadDemandTask processor is null! moduleName=" + moduleName);
        }
    }

}
