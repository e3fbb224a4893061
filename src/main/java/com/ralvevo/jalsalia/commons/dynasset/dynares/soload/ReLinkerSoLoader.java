/*
 * Loads native libraries through a FileStorage cache from CacheFactory, and after each attempt
 * reports a res_so_load event and tidies the files DynamicResManager records for the library.
 * realSoLoad and realSoLoadWithResult call cache.load and then go to loadSoResultSucc or
 * loadSoResultFail. On success, the file at the resource path is deleted on a background executor.
 * On failure, the unzipped file is deleted when its MD5 is not confirmed, and when the module
 * state allows fail-back, the plain System.loadLibrary or System.load path is tried through
 * defaultSoLoad.
 */
package com.ralvevo.jalsalia.commons.dynasset.dynares.soload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.FileUtils;
import com.jalsalia.vswxk.commons.utils.Md5Utils;

import app.pelnoren.DynamicResManager;

import executor.AsyncExecutor;

import java.io.File;
import java.util.HashMap;

import app.modulestate.CacheCheckResult;

import app.cache.CacheFactory;

import app.reslog.ResLogUtils;

import storage.FileStorage;

@SuppressLint("UnsafeDynamicallyLoadedCode")
public class ReLinkerSoLoader {

    /**
     * Runs on the caller's thread. The cleanup block catches Exception, so a logging or file error
     * there does not stop the fail-back step below.
     */
    private void loadSoResultFail(String moduleName, String libName, Throwable error, boolean isLoadLibraryInvoke) {
        try {
            ResGroupModel groupModel = DynamicResManager.getInstance().findGroupModel(moduleName);
            sendLog(moduleName, libName, false, error, groupModel);
            if(null != groupModel){
                ResGroupModel.ResourceInfo resourceInfo = DynamicResManager.getInstance().findResourceInfo(groupModel, libName);
                if(null != resourceInfo){
                    String unzipPath = resourceInfo.getUnzipPath();
                    if(!TextUtils.isEmpty(unzipPath)){
                        File file = new File(unzipPath);
                        // The unzipped file is deleted when no expected MD5 is recorded or when
                        // its MD5 differs, ignoring case; a file with a matching MD5 is kept.
                        if(file.exists() && (TextUtils.isEmpty(resourceInfo.getSourceFileMd5()) ||
                                !resourceInfo.getSourceFileMd5().equalsIgnoreCase(Md5Utils.md5File(unzipPath)))){
                            FileUtils.deleteFile(file);
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.e(ReLinkerSoLoader.class.getName(), "loadSoResultFail error!", e);
        }
        // Fail-back calls defaultSoLoad, which rethrows, so a failed fallback escapes to the
        // caller. Without fail-back, the original error is only logged and reported.
        CacheCheckResult checkResult = DynamicResManager.getInstance().getOrCreateModuleState(moduleName);
        if (checkResult != null && checkResult.isFailBack()) {
            defaultSoLoad(libName, isLoadLibraryInvoke);
        }
    }

    /**
     * Reporting and deletion are queued on AsyncExecutor, so the loading thread returns right
     * after a successful load.
     */
    private void loadSoResultSucc(String moduleName, String libName) {
        AsyncExecutor.execute(() -> {
            try {
                ResGroupModel groupModel = DynamicResManager.getInstance().findGroupModel(moduleName);
                sendLog(moduleName, libName, true, null, groupModel);
                if(null != groupModel){
                    ResGroupModel.ResourceInfo resourceInfo = DynamicResManager.getInstance().findResourceInfo(groupModel, libName);
                    if(null != resourceInfo){
                        // Success deletes the file at getPath, while the failure path works on
                        // getUnzipPath.
                        String unzipPath = resourceInfo.getPath();
                        if(!TextUtils.isEmpty(unzipPath)){
                            File file = new File(unzipPath);
                            if(file.exists()){
                                FileUtils.deleteFile(file);
                            }
                        }
                    }
                }
            } catch (Exception e){
                Log.e(ReLinkerSoLoader.class.getName(), "loadSoResultSucc error!", e);
            }
            return null;
        });
    }

    /**
     * Empty strings stand in for a null or empty name and module. result is 1 for success and 0
     * for failure, and msg and trace are empty when no error is given.
     */
    private void sendLog(String module, String name, boolean result, Throwable error, ResGroupModel groupModel) {
        HashMap infoMap = new HashMap<>();
        infoMap.put("name", TextUtils.isEmpty(name) ? "" : name);
        infoMap.put("module", TextUtils.isEmpty(module) ? "" : module);
        infoMap.put("version", groupModel == null ? "" : groupModel.getVersion());
        infoMap.put("result", result ? 1 : 0);
        if(null != error){
            infoMap.put("msg", error.getMessage());
            infoMap.put("trace", Log.getStackTraceString(error));
        } else {
            infoMap.put("msg", "");
            infoMap.put("trace", "");
        }
        ResLogUtils.logResEvent("res_so_load", infoMap);
    }

    /**
     * Loads by library name when isLoadLibraryInvoke is set, otherwise by file path; rethrows on failure.
     */
    public void defaultSoLoad(String libName, boolean isLoadLibraryInvoke) {
        try {
            if (isLoadLibraryInvoke) {
                System.loadLibrary(libName);
            } else {
                System.load(libName);
            }
        } catch (Throwable error){
            error.printStackTrace();
            // Rethrowing the caught Throwable compiles because the try body throws only unchecked
            // types, so callers see the original error.
            throw error;
        }
    }

    /**
     * Same two load modes as defaultSoLoad, but it returns false instead of throwing and skips the
     * cache, reporting and cleanup.
     */
    public boolean defaultSoLoadWithResult(String libName, boolean isLoadLibraryInvoke) {
        boolean result = true;
        try {
            if (isLoadLibraryInvoke) {
                System.loadLibrary(libName);
            } else {
                System.load(libName);
            }
        } catch (Throwable e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void realSoLoad(Context c, String libName, boolean isLoadLibraryInvoke, String moduleName) {
        // Without a Context the cache is bypassed and the plain system load runs, throwing if it
        // fails.
        if (c == null) {
            System.out.println("c == null");
            defaultSoLoad(libName, isLoadLibraryInvoke);
        } else {
            try {
                FileStorage cache = CacheFactory.createCache();
                // Cache-level logging is attached only when isSlowImageEnabled returns true.
                if (AppContext.getInstance().isSlowImageEnabled()) {
                    cache.setLogger(s -> Log.i(ReLinkerSoLoader.class.getName(), "log s = " + s));
                }
                cache.load(c, libName);
                loadSoResultSucc(moduleName, libName);
                Log.i(ReLinkerSoLoader.class.getName(), "realSoLoad success libName=" + libName + ", moduleName=" + moduleName);
            } catch (Throwable error){
                Log.e(ReLinkerSoLoader.class.getName(), "realSoLoad error libName=" + libName + ", moduleName=" + moduleName, error);
                // Any Throwable from the cache load, link errors included, goes to the failure
                // path instead of propagating directly.
                loadSoResultFail(moduleName, libName, error, isLoadLibraryInvoke);
            }
        }
    }

    /**
     * Unlike realSoLoad, there is no null-Context branch; c goes straight to cache.load. Returns
     * true after a successful load and false after the failure is handled, but a fail-back load
     * that also fails still throws out of loadSoResultFail.
     */
    public boolean realSoLoadWithResult(Context c, String libName, boolean isLoadLibraryInvoke, String moduleName) {
        try {
            FileStorage cache = CacheFactory.createCache();
            if (AppContext.getInstance().isSlowImageEnabled()) {
                cache.setLogger(s -> AppLog.info(ReLinkerSoLoader.class, "log s = " + s));
            }
            cache.load(c, libName);
            loadSoResultSucc(moduleName, libName);
            AppLog.info(ReLinkerSoLoader.class, "realSoLoad success libName=" + libName + ", moduleName=" + moduleName);
        } catch (Throwable error){
            AppLog.errorWithCause(ReLinkerSoLoader.class, "realSoLoad error libName=" + libName + ", moduleName=" + moduleName, error);
            loadSoResultFail(moduleName, libName, error, isLoadLibraryInvoke);
            return false;
        }
        return true;
    }
}
