/*
 * Base installer that accepts every install without doing any work and rejects every check-time
 * install. It also gives subclasses helpers to delete files and to log per-file and per-group
 * install results through ResLogUtils. Each pair of report methods differs only in the from_check
 * flag: the short form always sends 0, while the Detail form passes on the value it is given.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.impl.base;

import android.content.Context;
import android.text.TextUtils;

import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reslog.ResLogUtils;

/***
 * 默认的安装器
 */
public class DefaultInstaller implements app.processor.ModuleInstaller {

    @Override
    public boolean install(Context context, ResGroupModel source) {
        // Always succeeds and touches nothing on disk.
        return true;
    }

    @Override
    public boolean installFromCheck(Context context, ResGroupModel source) {
        // Always false, so a check can never install a group through this class alone.
        return false;
    }

    /**
     * 删除无用文件
     */
    protected void deleteFiles(List<String> deleteFileList) {
        // The try wraps the whole loop, so the first deletion that throws skips all remaining
        // paths. A null list is caught here as well; null entries are skipped.
        try {
            for (String path : deleteFileList) {
                if (path != null) {
                    FileUtils.deleteByPath(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    protected void reportFileInstall(ResGroupModel info, ResGroupModel.ResourceInfo resourceInfo, boolean result, String fail_desc) {
        reportFileInstallDetail(info, resourceInfo, result, fail_desc, false);
    }

    /**
     * 上报包件安装信息
     * @param info
     * @param resourceInfo
     * @param result
     * @param fail_desc
     */
    protected void reportFileInstallDetail(ResGroupModel info, ResGroupModel.ResourceInfo resourceInfo, boolean result, String fail_desc, boolean fromCheck) {
        // Nothing is logged when either model is null.
        if (resourceInfo == null || info == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("module", info.getModule());
        params.put("version", info.getVersion());
        params.put("res_name", resourceInfo.getName());
        params.put("type", resourceInfo.getType());
        // Booleans are sent as 1 or 0, and a null or empty description becomes "".
        params.put("result", result ? 1 : 0);
        params.put("from_check", fromCheck ? 1 : 0);
        params.put("msg", TextUtils.isEmpty(fail_desc) ? "" : fail_desc);
        ResLogUtils.logResEvent("res_file_install", params);
    }


    protected void reportGroupInstall(ResGroupModel source, boolean result, String fail_desc) {
        reportGroupInstallDetail(source, result, fail_desc, false);
    }

    /**
     * 上报组件安装信息
     * @param source
     * @param result
     * @param fail_desc
     */
    protected void reportGroupInstallDetail(ResGroupModel source, boolean result, String fail_desc, boolean fromCheck) {
        if (source == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("module", source.getModule());
        params.put("version", source.getVersion());
        // Group events also carry the download time and fail_back value, which file events do not.
        params.put("download_time", source.getDownloadTime());
        params.put("fail_back", source.getFailBack());
        params.put("result", result ? 1 : 0);
        params.put("from_check", fromCheck ? 1 : 0);
        params.put("msg", TextUtils.isEmpty(fail_desc) ? "" : fail_desc);
        ResLogUtils.logResEvent("res_group_install", params);
    }
}
