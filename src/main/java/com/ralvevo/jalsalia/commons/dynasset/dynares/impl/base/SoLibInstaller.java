/*
 * Installs the native-library resources named in the constructor. For each name it finds the first
 * so-type resource with that name. If the unzipped file exists, it registers the directory holding
 * that file with DynamicResManager.installNativePath under the resource name. The group counts as
 * installed only when every name produced an existing file, and an error from installNativePath
 * ends the install at once with false. The check variant sends no missing-file or count failure
 * reports, and its remaining reports carry from_check=1.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base;

import android.content.Context;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.model.ResGroupModel;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.pelnoren.DynamicResManager;

/**
 * 动态SoLib加载处理器(Native类型的so处理器)
 */
public class SoLibInstaller extends DefaultInstaller {

    private String[] resNames;

    public SoLibInstaller(String[] names) {
        resNames = names;
    }

    private boolean installSoLibs(Context context, ResGroupModel info, boolean fromCheck) {
        List<ResGroupModel.ResourceInfo> resourceInfos = info.getResourceInfos();
        if (resourceInfos == null || resourceInfos.size() == 0) {
            return false;
        }

        int size = resNames == null ? 0 : resNames.length;
        if (size == 0) {
            return false;
        }

        // Keyed by unzipped file path. A name listed twice resolves to the same path and counts
        // once: names {"a","a"} give size 2 but one entry, so the install fails even though the
        // path was registered twice.
        Map<String, ResGroupModel.ResourceInfo> soMap = new LinkedHashMap<>();

        List<String> fileList = new LinkedList<>();
        for (String resName:resNames) {
            for (ResGroupModel.ResourceInfo resourceInfo : resourceInfos) {
                if (resName != null && resName.equals(resourceInfo.getName()) && resourceInfo.isTypeSo()) {
                    String filePath = resourceInfo.getUnzipPath();
                    File file = new File(filePath);
                    // Unlike AssetsInstaller, each directory is registered as soon as its file is
                    // found, and no per-file success report is sent.
                    if (file.exists()) {
                        soMap.put(filePath, resourceInfo);
                        fileList.add(resourceInfo.getPath());
                        try {
                            String libPath = file.getParentFile().getAbsolutePath();
                            DynamicResManager.getInstance().installNativePath(resourceInfo.getName(), libPath);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            reportFileInstallDetail(info, resourceInfo, false, "installNativeLibraryPath error:" + e.getMessage(), fromCheck);
                            return false;
                        }
                    } else {
                        if (!fromCheck) {
                            reportFileInstall(info, resourceInfo, false, "file is not exists, path:" + filePath);
                        }
                    }
                    break;
                }
            }
        }

        // When the count falls short, directories registered earlier stay registered. For example,
        // with names a and b where b is missing, a's directory is installed, the count is 1
        // against 2, and the result is false.
        if (soMap.size() == size) {
            reportGroupInstallDetail(info, true, "", fromCheck);
            return true;
        } else {
            // This log line is written in both modes; only the group report is suppressed during a
            // check.
            AppLog.infoWithTag("BaseSoTypeInstall", "so size is error : " + soMap.size() + ", target:" + Arrays.toString(resNames));
            if (!fromCheck) {
                reportGroupInstall(info, false, "so size is error : " + soMap.size());
            }
        }

        return false;
    }

    @Override
    public boolean install(Context context, ResGroupModel info) {
        return installSoLibs(context, info, false);
    }

    @Override
    public boolean installFromCheck(Context context, ResGroupModel info) {
        return installSoLibs(context, info, true);
    }
}
