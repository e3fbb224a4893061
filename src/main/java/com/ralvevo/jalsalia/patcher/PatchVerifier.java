package com.ralvevo.jalsalia.patcher;

import android.content.Context;

import java.io.File;

/**
 * Checks a downloaded patch file before it is installed.
 */
public interface PatchVerifier {
    boolean verify(Context context, Patch patch, File downloadedFile);
}
