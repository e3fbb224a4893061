package app.share.host;

/**
 * Told when the share content (images, poster, link) is ready and the share can go on.
 */
public interface ShareReadyListener {
    void onReady();
}
