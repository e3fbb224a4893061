// Stand-in for the Dexposed patch result (not served).
package com.taobao.patch;

public class PatchResult {
    private final boolean success;
    private final String errorInfo;

    public PatchResult(boolean success, String errorInfo) {
        this.success = success;
        this.errorInfo = errorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
