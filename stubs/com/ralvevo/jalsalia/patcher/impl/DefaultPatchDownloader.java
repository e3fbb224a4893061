// Stand-in for the hot-patch framework's downloader (not in the tree): a patch entry carries no address here, so no patch file is downloaded.
package com.ralvevo.jalsalia.patcher.impl;

import android.content.Context;

import com.ralvevo.jalsalia.patcher.Patch;

import java.io.File;

public class DefaultPatchDownloader {
    private PatchDownloadListener downloadListener;

    public File download(Context context, Patch patch) {
        if (downloadListener != null) {
            downloadListener.onDownload(patch, false, "download not supported");
        }
        return null;
    }

    public void setDownloadListener(PatchDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface PatchDownloadListener {
        void onDownload(Patch patch, boolean success, String reason);
    }
}
