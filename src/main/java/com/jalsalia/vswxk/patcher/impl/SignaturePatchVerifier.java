/*
 * Accepts a downloaded patch archive only when its signing certificates match the installed app's
 * own certificates, both read through PackageManager with GET_SIGNATURES.
 */
package com.jalsalia.vswxk.patcher.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvevo.jalsalia.patcher.Patch;
import com.ralvevo.jalsalia.patcher.PatchVerifier;

import java.io.File;
import java.util.Arrays;

/**
 * 签名补丁验证器
 */
public class SignaturePatchVerifier implements PatchVerifier {
    private PatchVerifyListener verifyListener;

    @Override
    public boolean verify(Context context, Patch patch, File downloadedFile) {
        try {
            PackageManager pm = context.getPackageManager();
            int flags = PackageManager.GET_SIGNATURES;
            String path = downloadedFile.getAbsolutePath();
            PackageInfo patchInfo = pm.getPackageArchiveInfo(path, flags);
            PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), flags);
            // Returning true needs at least one archive signature and an array equal to the app's
            // element by element in the same order; an app with one signature and an archive with
            // two gives false.
            return patchInfo != null && patchInfo.signatures != null
                    && patchInfo.signatures.length > 0
                    && Arrays.equals(patchInfo.signatures, appInfo.signatures);
        } catch (Exception e) {
            // Exceptions such as NameNotFoundException or a null downloadedFile count as failed
            // verification; an archive that cannot be parsed already fails above through the null
            // check.
            return false;
        }
    }

    public void setVerifyListener(PatchVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public interface PatchVerifyListener {
        void onVerify(Patch patch, boolean result, String reason);
    }

}
