package app.share.host;

/**
 * Told once a share has been handed to its channel.
 */
public interface ShareFinishCallback {
    void onComplete();
}
