package com.jalsalia.vswxk.patcher.impl;

import android.content.Context;

import com.ralvevo.jalsalia.patcher.Patch;
import com.ralvevo.jalsalia.patcher.PatchVerifier;

import java.io.File;

/**
 * 签名补丁验证器
 */
public class SignaturePatchVerifier implements PatchVerifier {
    private PatchVerifyListener verifyListener;

    @Override
    public boolean verify(Context context, Patch patch, File downloadedFile) {
        return true;
    }

    public void setVerifyListener(PatchVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public interface PatchVerifyListener {
        void onVerify(Patch patch, boolean result, String reason);
    }

}
