package app.processor;

/** Handles one dynamic resource module: checks, validates, transforms and installs its groups. */
public interface ResModuleProcessor {

    void addResultCallback(ModuleResultCallback callback);

    void removeResultCallback(ModuleResultCallback callback);

    ModuleResultCallback getResultCallback();

    DownloadChecker getDownloadChecker();

    ModuleValidator getValidator();

    ModuleTransformer getTransformer();

    ModuleInstaller getInstaller();
}
