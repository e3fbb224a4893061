/*
 * Builds the list of resource groups by reading a bundled JSON asset chosen by device ABI, parsing
 * it into ApiResGroupModel objects and merging in the local sample groups held by
 * DynamicResManager. loadGroups is the entry point: it reads the asset through readStream, parses
 * it, then hands the result to mergeGroups. mergeGroups turns local ResGroupModel entries into API
 * models through toApiGroupModel and toApiResourceInfo. moduleNames is private, starts empty and
 * is never filled in this class, so isListed returns false and isUnlisted returns true.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.logic;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.base.utils.AppSysUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.jalsalia.vswxk.commons.model.ApiResGroupModel;
import com.jalsalia.vswxk.commons.model.ResGroupModel;

import app.pelnoren.DynamicResManager;

import app.reslog.VersionComparator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseTypeApkLogic implements ResGroupFilter {

    private List moduleNames = new ArrayList();

    /**
     * Folds the local groups into the API groups and returns the same list object it was given,
     * changed in place, whenever both lists have content.
     */
    private List mergeGroups(ArrayList groups) {
        List<ResGroupModel> localGroups = DynamicResManager.getInstance().getSampleModels();
        // With no API groups, the result is the converted local groups: an empty list if
        // localGroups is empty, or null if localGroups is null. A null local entry becomes a null
        // element here, because toApiGroupModel returns null for it.
        if (groups == null || groups.size() == 0) {
            if (localGroups != null) {
                List apiGroupModels = new ArrayList();
                for (ResGroupModel local : localGroups) {
                    apiGroupModels.add(toApiGroupModel(local));
                }
                return apiGroupModels;
            } else {
                return null;
            }
        } else if (localGroups == null || localGroups.size() == 0) {
            return groups;
        }
        // A local group is added when missing and replaces the API one when its version is newer
        for (ResGroupModel local : localGroups) {
            boolean hit = false;
            ApiResGroupModel hitApiGroup = null;
            if (local == null) {
                continue;
            }
            String module = local.getModule();
            if(TextUtils.isEmpty(module)){
                continue;
            }
            // The break below means only the first API group with the same module is compared.
            for (Object obj : groups) {
                ApiResGroupModel apiGroup = (ApiResGroupModel) obj;
                if (apiGroup == null) {
                    continue;
                }
                if (module.equals(apiGroup.getModule())) {
                    // When compareVersions ranks the API version at or above the local one, the
                    // API group is kept. Otherwise that API group is marked so the local group can
                    // replace it.
                    if (VersionComparator.compareVersions(apiGroup.getVersion(), local.getVersion()) >= 0) {
                        hit = true;
                    } else {
                        hit = true;
                        hitApiGroup = apiGroup;
                    }
                    break;
                }
            }
            // With no API group of the same module, the local group is appended. A later local
            // group with the same module would then be compared against this appended entry.
            if (!hit) {
                groups.add(toApiGroupModel(local));
            } else if (null != hitApiGroup) {
                // The replacement goes to the end of the list rather than into the old position,
                // so list order shifts.
                groups.remove(hitApiGroup);
                groups.add(toApiGroupModel(local));
            }
        }
        return groups;
    }

    /**
     * Copies the group fields one by one. resourceInfos stays unset when the source list is null,
     * and null resource entries are left out.
     */
    private ApiResGroupModel toApiGroupModel(ResGroupModel groupModel) {
        if (groupModel == null) {
            return null;
        }
        ApiResGroupModel target = new ApiResGroupModel();
        target.setModule(groupModel.getModule());
        target.setPriority(groupModel.getPriority());
        target.setDownloadTime(groupModel.getDownloadTime());
        target.setVersion(groupModel.getVersion());
        target.setMinVersion(groupModel.getMinVersion());
        target.setMaxVersion(groupModel.getMaxVersion());
        target.setFailBack(groupModel.getFailBack());
        List<ResGroupModel.ResourceInfo> res = groupModel.getResourceInfos();
        if (res != null) {
            ArrayList<ApiResGroupModel.ApiResourceInfo> targetRes = new ArrayList<>();
            for (ResGroupModel.ResourceInfo info : res) {
                if(info == null){
                    continue;
                }
                targetRes.add(toApiResourceInfo(info));
            }
            target.setResourceInfos(targetRes);
        }
        return target;
    }

    private ApiResGroupModel.ApiResourceInfo toApiResourceInfo(ResGroupModel.ResourceInfo info) {
        if(info == null){
            return null;
        }
        ApiResGroupModel.ApiResourceInfo target = new ApiResGroupModel.ApiResourceInfo();
        target.setName(info.getName());
        target.setType(info.getType());
        target.setUrl(info.getUrl());
        target.setMd5(info.getMd5());
        target.setSourceFileMd5(info.getSourceFileMd5());
        target.setZipFileSize(info.getZipFileSize());
        return target;
    }

    @Override
    public List loadGroups() {
        String resJson = null;
        InputStream is = null;
        try {
            // The 64-bit list is used only for arm64-v8a; every other ABI reported gets the 32-bit
            // list.
            String resName = "arm64-v8a".equals(AppSysUtils.getCompatibleAbi()) ? "dynamic_res_list_64.json" : "dynamic_res_list_32.json";
            is = com.jalsalia.vswxk.commons.utils.AppContext.getInstance().getApplication().getAssets().open(resName);
            resJson = readStream(is);
        } catch (IOException e) {
            // A missing asset or a read failure leaves resJson null, so parsing is skipped and
            // only the local groups can feed the result.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        ArrayList list = null;
        if (!TextUtils.isEmpty(resJson)) {
            try {
                // The anonymous TypeToken subclass keeps the nested generic type, so the parser
                // can build ArrayList<ApiResGroupModel> inside BaseResult.
                Type type = new TypeToken<BaseResult<ArrayList<ApiResGroupModel>>>() {
                }.getType();
                BaseResult<ArrayList<ApiResGroupModel>> result = (BaseResult<ArrayList<ApiResGroupModel>>) JsonUtils.fromJsonType(resJson, type);
                if(null != result && null != result.data) {
                    list = result.data;
                }
            } catch (Exception e) {
                // A parse failure is logged and leaves list null.
                Log.e(BaseTypeApkLogic.class.getName(), "parseJson2Obj error!", e);
            }
        }
        // Local groups still reach the result even when the asset is absent or cannot be parsed.
        return mergeGroups(list);
    }

    @Override
    public boolean isListed(String module) {
        return (this.moduleNames != null && this.moduleNames.size() > 0 &&
                this.moduleNames.contains(module));
    }

    @Override
    public boolean isUnlisted(String module) {
        return !moduleNames.contains(module);
    }

    /**
     * Reads one byte at a time until end of stream and decodes the bytes with the platform default
     * charset. The caller owns and closes the stream.
     */
    public String readStream(InputStream is) throws IOException  {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i = is.read();
        while(i != -1) {
            bo.write(i);
            i = is.read();
        }
        return bo.toString();
    }
}
