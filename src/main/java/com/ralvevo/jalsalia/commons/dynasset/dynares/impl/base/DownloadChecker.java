/*
 * Decides whether a resource group must be downloaded. It first looks for the per-version marker
 * file, then checks each resource's completion state, its unzipped file and its archive against
 * their MD5 values. Files whose hashes do not match are deleted along the way, so a true result
 * has already cleared stale data. Per-resource findings are logged as res_file_check_download, and
 * the caller's check result is logged as res_group_check_download.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.utils.FileUtils;
import com.jalsalia.vswxk.commons.utils.Md5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.pelnoren.DynamicResManager;
import app.reslog.ResLogUtils;
import com.ralvevo.jalsalia.commons.okdownload.DownloadTaskFactory;

public class DownloadChecker implements app.processor.DownloadChecker {
    /**
     * Here result=1 means the resource needs downloading (archive missing or corrupt), and 0 means
     * its unzipped file is intact.
     */
    private void reportResFileCheck(ResGroupModel groupInfo, ResGroupModel.ResourceInfo resourceInfo, boolean result, String fail_desc) {
        if (resourceInfo == null || groupInfo == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("module", groupInfo.getModule());
        params.put("version", groupInfo.getVersion());
        params.put("res_name", resourceInfo.getName());
        params.put("type", resourceInfo.getType());
        params.put("result", result ? 1 : 0);
        params.put("msg", TextUtils.isEmpty(fail_desc) ? "" : fail_desc);
        ResLogUtils.logResEvent("res_file_check_download", params);
    }

    private void reportGroupCheck(ResGroupModel groupInfo, boolean result) {
        if (groupInfo == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("module", groupInfo.getModule());
        params.put("version", groupInfo.getVersion());
        params.put("download_time", groupInfo.getDownloadTime());
        params.put("fail_back", groupInfo.getFailBack());
        params.put("result", result ? 1 : 0);
        params.put("msg", "");
        ResLogUtils.logResEvent("res_group_check_download", params);
    }

    /**
     * 是否需要下载
     *
     * @param context
     * @param groupInfo
     * @return
     */
    @Override
    public boolean isNeedDownload(Context context, ResGroupModel groupInfo) {
        // With no group or no module name, the answer is no download.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getModule())) {
            return false;
        }

        // This builds the same path that ResTransformer creates after every resource has been
        // unzipped. If that marker is absent, the last transform for this version did not finish,
        // and the method answers true at once. A null version folder yields "" as the base.
        File versionFileTmp = DownloadTaskFactory.getVersionFile(context, groupInfo);
        String unzipPath = versionFileTmp == null ? "" : versionFileTmp.getAbsolutePath();
        String versionPath = DynamicResManager.getInstance().buildVersionPath(unzipPath, groupInfo.getVersion());
        boolean isNeedDownload = !new File(versionPath).exists();
        AppLog.info(getClass(), "testDownload module = " + groupInfo.getModule() + ", version = " + groupInfo.getVersion() + ", isNeedDownload = " + isNeedDownload);
        if (isNeedDownload) {
            return true;
        }

        for (ResGroupModel.ResourceInfo resourceInfo : groupInfo.getResourceInfos()) {
            //未下载完成的资源需要下载
            if (!resourceInfo.isDownloadCompleted()) {
                isNeedDownload = true;
                break;
            }

            String unzipFilePath = resourceInfo.getUnzipPath();
            // Three cases. If the unzipped file is missing, the code falls through to the archive
            // check. If it exists but its source MD5 is set and differs, the file is deleted and
            // the code also falls through. Otherwise the file is accepted and the archive is not
            // checked. An unzipped file with no source MD5 is accepted without hashing.
            if (TextUtils.isEmpty(unzipFilePath) || !(new File(unzipFilePath)).exists()) {
            } else if (!TextUtils.isEmpty(resourceInfo.getSourceFileMd5()) &&
                    !resourceInfo.getSourceFileMd5().equalsIgnoreCase(Md5Utils.md5File(resourceInfo.getUnzipPath()))) {
                AppLog.info(getClass(), "isNeedDownload 源文件md5不一致, resourceInfo = " + resourceInfo.getName());
                FileUtils.deleteRecursively(new File(unzipFilePath));
            } else {
                reportResFileCheck(groupInfo, resourceInfo, false, "");
                continue;
            }

            String filePath = resourceInfo.getPath();
            // An archive that is missing, or present with a mismatching MD5 (which is then
            // deleted), forces a download. A present archive whose MD5 matches or is empty leaves
            // the flag alone. For example, a resource whose unzipped file was just deleted but
            // whose archive is intact does not by itself trigger a download; the transformer can
            // unzip it again.
            if (TextUtils.isEmpty(filePath) || !(new File(filePath)).exists()) {
                reportResFileCheck(groupInfo, resourceInfo, true, "file is not exists!");
                isNeedDownload = true;
            } else if ((new File(filePath)).exists() && !TextUtils.isEmpty(resourceInfo.getMd5()) &&
                    !resourceInfo.getMd5().equalsIgnoreCase(Md5Utils.md5File(resourceInfo.getPath()))) {
                FileUtils.deleteFile(new File(resourceInfo.getPath()));
                reportResFileCheck(groupInfo, resourceInfo, true, "md5 check error!");
                isNeedDownload = true;
            }
        }

        // The flag is only ever set to true, so one resource needing download makes the whole
        // answer true while the remaining resources are still scanned and cleaned.
        return isNeedDownload;
    }

    @Override
    public void onCheckSuccess(ResGroupModel optionModel) {
        reportGroupCheck(optionModel, true);
    }

    @Override
    public void onCheckFailure(ResGroupModel optionModel) {
        reportGroupCheck(optionModel, false);
    }
}
