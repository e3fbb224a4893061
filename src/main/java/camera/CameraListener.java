package camera;

/**
 * Marks a camera screen that listens to a VIPCamera.
 */
public interface CameraListener {
}
