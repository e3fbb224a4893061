package image;

/**
 * Outcome of one image download attempt: the url asked, the HTTP status (or a mapped error code),
 * the exception that ended it if any, and the value ImageNetworkFetcher reads as its duration.
 */
public class FetchResult {

    public final String url;

    public final int statusCode;

    public final Exception exception;

    public final long durationMillis;

    public FetchResult(String url, int statusCode, Exception exception, long durationMillis) {
        this.url = url;
        this.statusCode = statusCode;
        this.exception = exception;
        this.durationMillis = durationMillis;
    }
}
