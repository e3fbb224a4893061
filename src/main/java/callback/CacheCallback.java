package callback;

import model.RequestOptions;

/** Keeps the merged protocol of an LAView, so the next start can show it before the network answers. */
public interface CacheCallback {

    void save(String protocol, RequestOptions options);
}
