/*
 * Builds okdownload tasks for resource entries and works out where their files go: downloads land
 * under a dynamic_res/<module> directory from DownloadDirs, and installed versions under
 * dynamic_res/<module>/<version> from FileUtils.getFilesSubDir.
 */
package com.ralvevo.jalsalia.commons.okdownload;

import android.content.Context;
import android.text.TextUtils;

import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.utils.FileUtils;

import java.io.File;

public abstract class DownloadTaskFactory {

    public static com.liulishuo.okdownload.DownloadTask createTask(Context context, String module, ResGroupModel.ResourceInfo resInfo, int priority) {
        final int priorityMax = 1000;

        String url = resInfo == null? null:resInfo.getUrl();
        // A null resource or a null or empty URL yields null instead of a task, so callers must
        // check the result.
        if(TextUtils.isEmpty(url)) return null;

        // Positive priorities are inverted against 1000, so 1 becomes 999 and 10 becomes 990,
        // giving a smaller input a higher task priority; zero or negative input becomes 0.
        priority = priority>0? priorityMax-priority:0;

        File resFile = getResFile(context,module);

        return new com.liulishuo.okdownload.DownloadTask.Builder(url, resFile)
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(true)
                .setPriority(priority)
                .setAutoCallbackToUIThread(false)
                .build();
    }

    private static File getResFile(Context context, String module) {
        return DownloadDirs.getDownloadDir(context,getResDirPath(module));
    }

    private static String getResDirPath(String module) {
        return  "dynamic_res"+ File.separator +module;
    }

    /**
     * 获取模块在本地的版本对应的存放目录
     * @param context
     * @param resGroupModel
     * @return
     */
    public static File getVersionFile(Context context, ResGroupModel resGroupModel) {
        return FileUtils.getFilesSubDir(getResDirPath(resGroupModel.getModule())+File.separator+resGroupModel.getVersion());
    }

}
