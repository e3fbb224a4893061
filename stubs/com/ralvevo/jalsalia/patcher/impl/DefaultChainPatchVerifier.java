// Stand-in for the hot-patch framework's chained verifier (not in the tree): a patch passes only when every verifier passes it.
package com.ralvevo.jalsalia.patcher.impl;

import android.content.Context;

import com.ralvevo.jalsalia.patcher.Patch;
import com.ralvevo.jalsalia.patcher.PatchVerifier;

import java.io.File;

public class DefaultChainPatchVerifier implements PatchVerifier {
    private final PatchVerifier[] verifiers;

    public DefaultChainPatchVerifier(PatchVerifier... verifiers) {
        this.verifiers = verifiers;
    }

    @Override
    public boolean verify(Context context, Patch patch, File downloadedFile) {
        for (PatchVerifier verifier : verifiers) {
            if (!verifier.verify(context, patch, downloadedFile)) {
                return false;
            }
        }
        return true;
    }
}
