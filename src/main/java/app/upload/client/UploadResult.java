/*
 * Holds the outcome of one upload: a success flag, a status or stage code, a message, and, for
 * failures, the exception and its class name.
 */
package app.upload.client;

/**
 * 上传结果
 *
 */
public final class UploadResult {
    public boolean success;
    public int code;
    public String message;
    public String errorName;
    public Throwable throwable;

    /**
     * Builds a result from a caught Throwable, which must be non-null. Success is true only for
     * codes 200 to 299, so a stage code such as -1 always gives false.
     */
    public static  UploadResult of(int code, Throwable t) {
        UploadResult uploadResult = new UploadResult();
        if (200 <= code && code < 300) {
            uploadResult.success = true;
        } else {
            uploadResult.success = false;
        }
        uploadResult.code = code;
        uploadResult.message = t.getMessage();
        uploadResult.errorName = t.getClass().getSimpleName();
        uploadResult.throwable = t;
        return uploadResult;
    }


    @Override
    public String toString() {
        return "UploadResult{" +
                "success=" + success +
                ", code=" + code +
                ", errorMessage='" + message + '\'' +
                ", errorName='" + errorName + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
