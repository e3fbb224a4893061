package adapter;

/** Result of showing an image in a view: its size once loaded, or the failure. */
public interface ImageCallback {

    void onLoaded(ImageSize size);

    void onFail();

    interface ImageSize {
        int getWidth();

        int getHeight();
    }
}
