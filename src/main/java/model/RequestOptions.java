package model;

/**
 * Options of one LightArt data request: how it loads (first load, refresh, more), whether the
 * response is cached, and what the caller gets back with the result.
 */
public class RequestOptions {

    /** 0 first load, 1 refresh, 2 load more. */
    private int loadType;
    private boolean needCache;
    private boolean fromCache;
    private int fetchMode;
    private Object tag;
    private Object params;
    private boolean postToMain;

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /** The load type under its other name. */
    public void setType(int type) {
        this.loadType = type;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setUseCache(boolean useCache) {
        this.needCache = useCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setFetchMode(int fetchMode) {
        this.fetchMode = fetchMode;
    }

    public void setCacheMode(int cacheMode) {
        this.fetchMode = cacheMode;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public boolean isPostToMain() {
        return postToMain;
    }

    public void setPostToMain(boolean postToMain) {
        this.postToMain = postToMain;
    }
}
