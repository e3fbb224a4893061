package camera;

/**
 * Implemented by the activity hosting the camera screen: it runs the permission checks the
 * camera fragment asks for and reports back to the fragment when they pass.
 */
public interface DialogCallback {

    /** Checks (and if needed requests) the camera permission. */
    void checkCameraPermission();

    /** Checks (and if needed requests) the storage permission needed to pick from the album. */
    void checkAlbumPermision();
}
