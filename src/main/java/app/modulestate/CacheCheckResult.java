package app.modulestate;

/**
 * The state of one dynamic resource module: whether the server lists resource groups at all
 * (hasRemote), whether this module is among them (moduleFound), whether the module falls back to
 * the copy built into the app (failBack), and its load status (0 not loaded, 1 installed,
 * 2 failed). The ints are 1 for yes and 0 for no, as the resource list gives them.
 */
public class CacheCheckResult {

    public String moduleName;
    private int hasRemote;
    private int moduleFound;
    private int failBack;
    private int status;

    public CacheCheckResult(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setHasRemote(int hasRemote) {
        this.hasRemote = hasRemote;
    }

    public void setModuleFound(int moduleFound) {
        this.moduleFound = moduleFound;
    }

    public void setFailBack(int failBack) {
        this.failBack = failBack;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 1 when the module was found in the server's list, else 0. */
    public int getMatch() {
        return moduleFound;
    }

    public boolean hasModule() {
        return moduleFound == 1;
    }

    public boolean isFailBack() {
        return failBack == 1;
    }

    /** The module is loaded from downloaded resources: the server lists it. */
    public boolean isEnabled() {
        return hasRemote == 1 && moduleFound == 1;
    }

    public boolean isLoaded() {
        return status == 1;
    }

    /** Usable now: either not a downloaded module, or downloaded and installed. */
    public boolean isReady() {
        return !isEnabled() || isLoaded();
    }
}
