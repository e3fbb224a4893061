/*
 * Callback that reports whether a share succeeded.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

interface ShareResultCallback{
    void onResult(boolean success);
}
