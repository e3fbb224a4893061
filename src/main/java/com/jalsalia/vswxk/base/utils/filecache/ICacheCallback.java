package com.jalsalia.vswxk.base.utils.filecache;

/**
 * @ClassName ICacheCallback
 */
public interface ICacheCallback<T> {

    /**
     * accomplish reading object from cache
     * @param data
     */
    void onCacheLoaded(T  data);
}
