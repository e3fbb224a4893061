package com.ralvevo.jalsalia.patcher;

import android.content.Context;

import java.util.List;

/**
 * Asks the server which patches apply; null or empty when there are none.
 */
public interface PatchFetcher {
    List<Patch> getPatches(Context context) throws FetchPatchInfoFailedException;
}
