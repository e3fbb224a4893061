/*
 * Unzips each downloaded archive of a group into its own directory under the group's version
 * folder. Resources that are already unzipped and verified are skipped, and a failed unzip is
 * retried once. After all resources, the version marker file that DownloadChecker looks for is
 * created. Each new unzip path is saved through DynamicResManager.updateResourceInfo. transform
 * returns the version folder path on success and null on any failure. It logs res_file_transform
 * for each resource it unzips and res_group_transform once per call.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.utils.FileUtils;
import com.jalsalia.vswxk.commons.utils.Md5Utils;
import com.jalsalia.vswxk.commons.utils.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pelnoren.DynamicResManager;
import app.reslog.ResLogUtils;
import com.ralvevo.jalsalia.commons.okdownload.DownloadTaskFactory;

/**
 * 默认的转换处
 */
public class ResTransformer implements app.processor.ModuleTransformer {
    private void reportResFileTransform(ResGroupModel optionModel, ResGroupModel.ResourceInfo resourceInfo, boolean result, String msg) {
        if (resourceInfo == null || optionModel == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("module", optionModel.getModule());
        params.put("version", optionModel.getVersion());
        params.put("res_name", resourceInfo.getName());
        params.put("type", resourceInfo.getType());
        params.put("result", result ? 1 : 0);
        params.put("msg", TextUtils.isEmpty(msg) ? "" : msg);
        ResLogUtils.logResEvent("res_file_transform", params);
    }

    private void reportGroupTransform(ResGroupModel optionModel, boolean result, String msg) {
        if (optionModel == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("module", optionModel.getModule());
        params.put("version", optionModel.getVersion());
        params.put("download_time", optionModel.getDownloadTime());
        params.put("fail_back", optionModel.getFailBack());
        params.put("result", result ? 1 : 0);
        params.put("msg", TextUtils.isEmpty(msg) ? "" : msg);
        ResLogUtils.logResEvent("res_group_transform", params);
    }

    /**
     * The steps run in order: clear the target directory, unzip, confirm the expected file exists,
     * check its source MD5 if one is given, save the path, and create the marker last. The marker
     * therefore exists only after every check has passed, and any failing step throws.
     */
    private void unzipResource(ResGroupModel.ResourceInfo resourceInfo, String unzipPath, File markFile) throws Exception {
        String file = resourceInfo.getPath();
        final String name = resourceInfo.getName();
        AppLog.info(ResTransformer.class, " testDownload transform name = " + name + ", file = " + file);

        // 删除无用数据
        FileUtils.deleteByPath(unzipPath);
        ZipUtil.unzip(file, unzipPath);
        // getUnzipPath(unzipPath) gives the resource's expected file inside the freshly cleared
        // directory; if it is missing, the archive did not produce it.
        String unzipFilePath = resourceInfo.getUnzipPath(unzipPath);
        if(!new File(unzipFilePath).exists()) {
            throw new Exception("解压失败,文件不存在!");
        }
        if (!TextUtils.isEmpty(resourceInfo.getSourceFileMd5()) &&
                !resourceInfo.getSourceFileMd5().equalsIgnoreCase(Md5Utils.md5File(unzipFilePath))) {
            AppLog.info(ResTransformer.class, "unzipResource fail sourceMd5 error, resourceInfo=" + resourceInfo.getName());
            throw new Exception("解压失败,源文件md5校验失败!");
        }
        // The verified path is saved before the marker is written, so a persisted path can exist
        // without a marker but never the reverse within this call.
        resourceInfo.setUnzipPath(unzipFilePath);
        DynamicResManager.getInstance().updateResourceInfo(resourceInfo);

        // An existing marker is accepted. A missing one must be created, or the unzip counts as
        // failed.
        if(!markFile.exists() && !markFile.createNewFile()) {
            throw new Exception("创建标记失败, 解压失败!");
        }
    }

    @Override
    public Object transform(Context context, ResGroupModel optionModel) {
        try {
            List<ResGroupModel.ResourceInfo> resourceList = optionModel.getResourceInfos();
            File downloadFile = DownloadTaskFactory.getVersionFile(context, optionModel);
            String unzipPath = downloadFile == null ? "" : downloadFile.getAbsolutePath();
            String version = optionModel.getVersion();
            AppLog.info(ResTransformer.class, "testDownload transform unzipPat = " + unzipPath + ", version = " + version);
            // An empty folder path (no version file) is thrown here and caught below, giving null
            // and a failed group report.
            if (TextUtils.isEmpty(unzipPath)) {
                NullPointerException e = new NullPointerException("unzipPatFile is empty!");
                throw e;
            }
            for (ResGroupModel.ResourceInfo resourceInfo : resourceList) {
                if (resourceInfo == null) {
                    continue;
                }

                String resUnzipPath = resourceInfo.getUnzipPath(unzipPath);
                // The marker is named after the archive MD5, so a new archive with a different MD5
                // finds no marker and is unzipped again.
                File markFile = new File(resUnzipPath + File.separator + resourceInfo.getMd5());
                // A resource is skipped only if its saved unzip path exists and either its source
                // MD5 is set and matches, or no source MD5 is set and the marker exists. A set
                // source MD5 that differs forces a new unzip even if the marker is present.
                if (!TextUtils.isEmpty(resourceInfo.getUnzipPath())
                        && (new File(resourceInfo.getUnzipPath()).exists())) {
                    if (!TextUtils.isEmpty(resourceInfo.getSourceFileMd5())) {
                        if (resourceInfo.getSourceFileMd5().equalsIgnoreCase(Md5Utils.md5File(resourceInfo.getUnzipPath()))) {
                            AppLog.info(ResTransformer.class, "源文件md5一致，不需要解压, resourceInfo=" + resourceInfo.getName());
                            continue;
                        }
                    } else if (markFile.exists()) {
                        AppLog.info(ResTransformer.class, "标记存在，不需要解压, resourceInfo=" + resourceInfo.getName());
                        continue;
                    }
                }

                AppLog.info(ResTransformer.class, "需要解压, resourceInfo=" + resourceInfo.getName());
                try {
                    // The first failure is only printed and retried. A second failure deletes the
                    // directory, saves status -3, reports the file failure and rethrows. The outer
                    // catch then returns null, and later resources are not processed.
                    unzipResource(resourceInfo, resUnzipPath, markFile);
                    reportResFileTransform(optionModel, resourceInfo, true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        unzipResource(resourceInfo, resUnzipPath, markFile);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        FileUtils.deleteByPath(resUnzipPath);
                        resourceInfo.setDownloadStatus(-3);
                        DynamicResManager.getInstance().updateResourceInfo(resourceInfo);
                        AppLog.info(ResTransformer.class, "testDownload transform unzip fail, resourceInfo=" + resourceInfo.getName() + ", e=" + e2.getMessage());
                        reportResFileTransform(optionModel, resourceInfo, false, e2.getMessage());
                        throw e2;
                    }
                }
            }
            // Reached only after every resource was skipped or unzipped successfully; the
            // createNewFile result is not checked.
            File versionFile = new File(DynamicResManager.getInstance().buildVersionPath(unzipPath, optionModel.getVersion()));
            if (!versionFile.exists()) {
                versionFile.createNewFile();
            }
            reportGroupTransform(optionModel, true, "");
            return unzipPath;
        } catch (Exception e) {
            AppLog.info(ResTransformer.class, "testDownload transform unzip fail " + e.getMessage());
            reportGroupTransform(optionModel, false, e.getMessage());
            return null;
        }
    }
}
