/*
 * Applies a hot patch bundled in the app's assets. An AsyncTask copies it into the cache directory
 * and loads the copy through PatchMain when the device supports Dexposed. It then shows a toast
 * with the outcome on the main thread.
 */
package com.jalsalia.vswxk.patcher;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.taobao.android.dexposed.DexposedBridge;
import com.taobao.patch.PatchMain;
import com.taobao.patch.PatchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatcherUtil {
    private Context mContext;

    public PatcherUtil(Context activity){
        mContext = activity;
    }

    //加载本地补丁
    public void loadLocalPatch() {
        // Each call starts a new task, and each task overwrites the cached patch.apk copy.
        new ApplyPatchTask().execute();
    }

    public class ApplyPatchTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret;
            // On an unsupported device nothing is copied or loaded, and the task reports false.
            if (DexposedBridge.canDexposed(mContext)) {
                Log.e("DexposedBridge", "patch supported");
                File cacheDir = mContext.getCacheDir();
                byte[] buffer = new byte[4096];
                // try-with-resources closes both streams before PatchMain.load reads the file, so
                // the copy is complete on disk when loading starts.
                try (InputStream ios = mContext.getAssets().open("app-patch.apk");
                     FileOutputStream fio = new FileOutputStream(new File(cacheDir, "patch.apk"))) {
                    int index;
                    // read returns -1 only at the end of the stream; any other count, including
                    // zero, is written as is.
                    while ((index = ios.read(buffer)) > -1) {
                        fio.write(buffer, 0, index);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A copy failure skips loading and leads to the failure toast in
                    // onPostExecute.
                    return false;
                }
                PatchResult result = PatchMain.load(mContext, cacheDir.getAbsolutePath() + File.separator + "patch.apk", null);
                if (result.isSuccess()) {
                    Log.e("Hotpatch", "patch success!");
                    ret = true;
                } else {
                    Log.e("Hotpatch", "patch error is " + result.getErrorInfo());
                    ret = false;
                }

            } else {
                Log.e("DexposedBridge", "patch not supported");
                ret = false;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                Toast.makeText(mContext,"补丁加载成功！",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(mContext,"补丁加载失败！",Toast.LENGTH_LONG).show();
            }
        }
    }
}
