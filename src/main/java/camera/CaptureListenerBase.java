package camera;

import com.jalsalia.vswxk.main.camera.CameraCaptureLayout;

/**
 * Base for capture layout listeners. The camera itself takes the picture or switches the lens
 * before it forwards these clicks, so capture and side clicks need no further work here;
 * subclasses say what the corner buttons do.
 */
public abstract class CaptureListenerBase implements CameraCaptureLayout.CaptureListener {

    @Override
    public void onCaptureClick() {
    }

    @Override
    public void onSideClick() {
    }
}
