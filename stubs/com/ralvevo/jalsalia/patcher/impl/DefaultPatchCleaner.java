// Stand-in for the hot-patch framework's cleaner (not in the tree): the stand-in downloader keeps no patch files, so there is nothing to remove.
package com.ralvevo.jalsalia.patcher.impl;

import android.content.Context;

public class DefaultPatchCleaner {
    public void clean(Context context) {
    }
}
