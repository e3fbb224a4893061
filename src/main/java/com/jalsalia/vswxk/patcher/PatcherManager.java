/*
 * Holds one lazily created Patcher and starts applying patches off the main thread. The Patcher is
 * assembled from a fetcher, a downloader, a two-stage verifier, an installer and a cleaner. init
 * first builds the Patcher synchronously through initPatcher, then schedules startApplyPatches
 * with the application context on a Bolts background thread. That order matters because the
 * background call reads the patcher field. getPatcher returns the same field and builds it on
 * demand if init has not run, and each initPatcher call builds a fresh Patcher that replaces the
 * previous one.
 */
package com.jalsalia.vswxk.patcher;

import bolts.Task;

import com.ralvevo.jalsalia.patcher.Patch;
import com.ralvevo.jalsalia.patcher.Patcher;
import com.ralvevo.jalsalia.patcher.impl.DefaultChainPatchVerifier;
import com.ralvevo.jalsalia.patcher.impl.DefaultPatchCleaner;
import com.ralvevo.jalsalia.patcher.impl.DefaultPatchDownloader;
import com.ralvevo.jalsalia.patcher.impl.DexposedPatchInstaller;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.patcher.impl.DefaultPatchFetcher;
import com.jalsalia.vswxk.patcher.impl.MD5PatchVerifier;
import com.jalsalia.vswxk.patcher.impl.SignaturePatchVerifier;

import java.util.concurrent.Callable;

/**
 * Patcher管理类
 */
public class PatcherManager  {
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static PatcherManager instance;
    private Patcher patcher;

    public static PatcherManager getInstance() {
        if (instance == null) {
            instance = new PatcherManager();
        }
        return instance;
    }

    public void init() {
        try {
            initPatcher();
            // callInBackground runs call() on a Bolts background executor, and the null returned
            // there becomes the Task's result.
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    patcher.startApplyPatches(FinalApplication.getAppContext());
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void initPatcher() {
        DefaultPatchDownloader patchDownloader = new DefaultPatchDownloader();
        patchDownloader
                .setDownloadListener(new DefaultPatchDownloader.PatchDownloadListener() {
                    @Override
                    public void onDownload(Patch patch, boolean success, String reason) {
                    }
                });

        MD5PatchVerifier md5PatchVerifier = new MD5PatchVerifier();
        md5PatchVerifier.setVerifyListener(new MD5PatchVerifier.PatchVerifyListener() {
            @Override
            public void onVerify(Patch patch, boolean success, String reason) {

            }
        });
        SignaturePatchVerifier signaturePatchVerifier = new SignaturePatchVerifier();
        signaturePatchVerifier.setVerifyListener(new SignaturePatchVerifier.PatchVerifyListener() {
            @Override
            public void onVerify(Patch patch, boolean success, String reason) {
            }
        });
        // The MD5 verifier goes in first and the signature verifier second, combined into the one
        // verifier object handed to the builder.
        DefaultChainPatchVerifier patchVerifier = new DefaultChainPatchVerifier(md5PatchVerifier, signaturePatchVerifier);

        DexposedPatchInstaller patchInstaller = new DexposedPatchInstaller();
        patchInstaller
                .setApplyListener(new DexposedPatchInstaller.PatchApplyListener() {
                    @Override
                    public void onPatchApplied(Patch patch, boolean success, String reason) {
                    }
                });

        // The revision string given to the fetcher is fixed here, so every fetch sends this same
        // revision in its request.
        patcher = new Patcher.Builder()
                .setPatchFetcher(new DefaultPatchFetcher("faea10b"))
                .setPatchDownloader(patchDownloader)
                .setPatchVerifier(patchVerifier)
                .setPatchInstaller(patchInstaller)
                .setPatchCleaner(new DefaultPatchCleaner())
                .build();
    }

    public Patcher getPatcher() {
        // Builds on demand when init has not run yet; a later init call still rebuilds and
        // replaces this instance.
        if (patcher == null) {
            initPatcher();
        }
        return patcher;
    }
}
