package app.processor;

/** Outcome of loading a dynamic resource module, with the download progress on the way. */
public interface ModuleResultCallback {

    void onSuccess(String module);

    /** This part of the module is ready and another part is still to come. */
    void onSuccessWaitingNext(String module);

    void onFail(String module, String errMsg);

    void progress(long progress, long max);
}
