// Stand-in for the hot-patch framework's runner (not in the tree): fetches the patch list, then downloads, verifies and installs each patch through the parts it was built with.
package com.ralvevo.jalsalia.patcher;

import android.content.Context;

import com.ralvevo.jalsalia.patcher.impl.DefaultPatchCleaner;
import com.ralvevo.jalsalia.patcher.impl.DefaultPatchDownloader;
import com.ralvevo.jalsalia.patcher.impl.DexposedPatchInstaller;

import java.io.File;
import java.util.List;

public class Patcher {
    private PatchFetcher fetcher;
    private DefaultPatchDownloader downloader;
    private PatchVerifier verifier;
    private DexposedPatchInstaller installer;
    private DefaultPatchCleaner cleaner;

    public void startApplyPatches(Context context) throws FetchPatchInfoFailedException {
        List<Patch> patches = fetcher.getPatches(context);
        if (patches != null) {
            for (Patch patch : patches) {
                File file = downloader.download(context, patch);
                if (file != null && verifier.verify(context, patch, file)) {
                    installer.install(context, patch, file);
                }
            }
        }
        cleaner.clean(context);
    }

    public static class Builder {
        private final Patcher patcher = new Patcher();

        public Builder setPatchFetcher(PatchFetcher fetcher) {
            patcher.fetcher = fetcher;
            return this;
        }

        public Builder setPatchDownloader(DefaultPatchDownloader downloader) {
            patcher.downloader = downloader;
            return this;
        }

        public Builder setPatchVerifier(PatchVerifier verifier) {
            patcher.verifier = verifier;
            return this;
        }

        public Builder setPatchInstaller(DexposedPatchInstaller installer) {
            patcher.installer = installer;
            return this;
        }

        public Builder setPatchCleaner(DefaultPatchCleaner cleaner) {
            patcher.cleaner = cleaner;
            return this;
        }

        public Patcher build() {
            return patcher;
        }
    }
}
