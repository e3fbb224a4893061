package smartconfig;

/**
 * Where the on-device engine keeps its files, and the ABI of its native library.
 */
public class SmartMateConfig {

    private final String basePath;
    private final String dbPath;
    private final String kvStorePath;
    private final String appAbi;

    public SmartMateConfig(String basePath, String dbPath, String kvStorePath, String appAbi) {
        this.basePath = basePath;
        this.dbPath = dbPath;
        this.kvStorePath = kvStorePath;
        this.appAbi = appAbi;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getDbPath() {
        return dbPath;
    }

    public String getKvStorePath() {
        return kvStorePath;
    }

    public String getAppAbi() {
        return appAbi;
    }
}
