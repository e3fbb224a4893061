/*
 * Verifies a downloaded group by comparing each resource archive's MD5 with its expected value.
 * Each archive that does not match is deleted and reset so it will be fetched again. One
 * res_file_verify event is logged per resource checked and one res_group_verify event per call.
 * Any exception, for example from a null resource list, makes the group fail with its message.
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

public class ResValidator implements app.processor.ModuleValidator {

    private void reportResFileVerify(ResGroupModel optionModel, ResGroupModel.ResourceInfo resourceInfo, boolean result, String msg) {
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
        ResLogUtils.logResEvent("res_file_verify", params);
    }

    private void reportGroupVerify(ResGroupModel optionModel, boolean result, String msg) {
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
        ResLogUtils.logResEvent("res_group_verify", params);
    }

    @Override
    public boolean validate(Context context, ResGroupModel optionModel) {
        // result starts true and only turns false. A mismatch does not stop the loop, so every
        // archive is checked and every bad one is cleared. For example, with three resources and
        // the second mismatched, all three are hashed, only the second is reset, and the group
        // fails with an empty msg.
        boolean result = true;
        String msg = "";
        try {
            String module = optionModel.getModule();
            String version = optionModel.getVersion();
            AppLog.info(ResValidator.class, "testDownload BaseResValidator download suc to verify , module = " + module + ", version = " + version);
            for (ResGroupModel.ResourceInfo resourceInfo : optionModel.getResourceInfos()) {
                if(resourceInfo == null) {
                    continue;
                }

                String originMD5 = resourceInfo.getMd5();
                // An empty expected MD5 fails the whole group at once: no file event is logged for
                // this resource, its file is kept, and later resources are not checked. This is
                // the only case that sets msg.
                if (TextUtils.isEmpty(originMD5)) {
                    result = false;
                    msg = resourceInfo.getName() + " md5 is empty!";
                    break;
                }
                boolean stepResult = originMD5.equalsIgnoreCase(Md5Utils.md5File(resourceInfo.getPath()));
                if (stepResult) {
                    AppLog.info(ResValidator.class, "testDownload BaseResValidator MD5 success, name = " + resourceInfo.getName());
                } else {
                    // Reset of a bad archive: the file is deleted, the status is set to -2 and the
                    // path is emptied, and the change is saved through DynamicResManager.
                    FileUtils.deleteFile(new File(resourceInfo.getPath()));
                    resourceInfo.setDownloadStatus(-2);
                    resourceInfo.setPath("");
                    DynamicResManager.getInstance().updateResourceInfo(resourceInfo);
                    AppLog.info(ResValidator.class, "testDownload BaseResValidator MD5 no right, name = " + resourceInfo.getName());
                    result = false;
                }
                reportResFileVerify(optionModel, resourceInfo, stepResult, stepResult ? "" : "md5 error");
            }
            reportGroupVerify(optionModel, result, msg);
            return result;
        } catch (Exception e) {
            AppLog.error(ResValidator.class, e.toString());
            reportGroupVerify(optionModel, false, e.getMessage());
            return false;
        }
    }

}
