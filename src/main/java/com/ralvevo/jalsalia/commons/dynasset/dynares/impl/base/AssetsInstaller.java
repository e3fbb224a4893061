/*
 * Installs the asset-type resources of a group that are named in the constructor. Each name is
 * matched against the group's resources and its unzipped file is looked up on disk. Only when
 * every name has an existing file are all paths registered with DynamicResManager, the downloaded
 * archives deleted and group success reported. install and installFromCheck share one routine: the
 * check variant sends from_check=1 on success reports and sends no failure reports.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base;

import android.content.Context;

import com.jalsalia.vswxk.commons.model.ResGroupModel;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.pelnoren.DynamicResManager;

/**
 * assets 类型的处理器
 */
public class AssetsInstaller extends DefaultInstaller {

    /**
     * Names of the asset resources this installer requires; their order sets the order of
     * registration.
     */
    private String[] resNames;

    public AssetsInstaller(String[] names) {
        resNames = names;
    }

    private boolean installAssets(Context context, ResGroupModel info, boolean fromCheck) {
        List<ResGroupModel.ResourceInfo> resourceInfos = info.getResourceInfos();
        // Returns false without reporting anything when the group has no resources or, below, when
        // no names are configured.
        if (resourceInfos == null || resourceInfos.size() == 0) {
            return false;
        }

        int size = resNames == null ? 0 : resNames.length;
        if (size == 0) {
            return false;
        }

        // LinkedHashMap keeps the resNames order. A name listed twice writes the same key twice,
        // so for names {"a","a"} size is 2 but the map ends at 1 and the install fails.
        Map<String, String> assetsMap = new LinkedHashMap<>();

        List<String> fileList = new LinkedList<>();
        for (String resName:resNames) {
            for (ResGroupModel.ResourceInfo resourceInfo : resourceInfos) {
                // Only the first asset-type resource with a matching name is examined; the break
                // leaves the inner loop whether or not its file exists, so later entries with the
                // same name are ignored.
                if (resName != null && resName.equals(resourceInfo.getName()) && resourceInfo.isTypeAssets()) {
                    String filePath = resourceInfo.getUnzipPath();
                    File file = new File(filePath);
                    if (file.exists()) {
                        assetsMap.put(resName, filePath);
                        // The archive path (getPath), not the unzipped path, is queued for
                        // deletion.
                        fileList.add(resourceInfo.getPath());
                        reportFileInstallDetail(info, resourceInfo, true, "", fromCheck);
                    } else {
                        if (!fromCheck) {
                            reportFileInstall(info, resourceInfo, false, "file is not exists, path:" + filePath);
                        }
                    }
                    break;
                }
            }
        }

        // Success needs one existing file per configured name. For example, three names with one
        // file missing give 2 against 3, so nothing is registered and the archives are kept.
        if (assetsMap.size() == size) {
            for (String key : assetsMap.keySet()) {
                String filePath = assetsMap.get(key);
                DynamicResManager.getInstance().putAssetPath(key, filePath);
            }

            // 删除压缩文件
            deleteFiles(fileList);
            reportGroupInstallDetail(info, true, "", fromCheck);
            return true;
        } else {
            if (!fromCheck) {
                reportGroupInstall(info, false, "assets size is error : " + assetsMap.size());
            }
        }

        return false;
    }

    @Override
    public boolean install(Context context, ResGroupModel info) {
        return installAssets(context, info, false);
    }

    @Override
    public boolean installFromCheck(Context context, ResGroupModel info) {
        return installAssets(context, info, true);
    }
}
