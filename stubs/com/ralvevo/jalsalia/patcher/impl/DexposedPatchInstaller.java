// Stand-in for the hot-patch framework's Dexposed installer (not in the tree): loads the patch file through the Dexposed stand-ins, which apply nothing.
package com.ralvevo.jalsalia.patcher.impl;

import android.content.Context;

import com.ralvevo.jalsalia.patcher.Patch;
import com.taobao.android.dexposed.DexposedBridge;
import com.taobao.patch.PatchMain;
import com.taobao.patch.PatchResult;

import java.io.File;

public class DexposedPatchInstaller {
    private PatchApplyListener applyListener;

    public void install(Context context, Patch patch, File patchFile) {
        boolean success = false;
        String reason = "patch not supported";
        if (DexposedBridge.canDexposed(context)) {
            PatchResult result = PatchMain.load(context, patchFile.getAbsolutePath(), null);
            success = result.isSuccess();
            reason = result.getErrorInfo();
        }
        if (applyListener != null) {
            applyListener.onPatchApplied(patch, success, reason);
        }
    }

    public void setApplyListener(PatchApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    public interface PatchApplyListener {
        void onPatchApplied(Patch patch, boolean success, String reason);
    }
}
