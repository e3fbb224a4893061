// Stand-in for the Xiaohongshu share SDK version check result (SDK not served).
package com.xingin.xhssharesdk.model.other;

public class VersionCheckResult {
    public static final int CODE_NOT_INSTALLED = -1;

    private final boolean supportShare;
    private final int checkResultCode;
    private final String errorMessage;

    public VersionCheckResult(boolean supportShare, int checkResultCode, String errorMessage) {
        this.supportShare = supportShare;
        this.checkResultCode = checkResultCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSupportShare() {
        return supportShare;
    }

    public int getCheckResultCode() {
        return checkResultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
