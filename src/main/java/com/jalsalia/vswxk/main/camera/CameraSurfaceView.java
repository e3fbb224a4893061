/*
 * Extends VideoView to act as the camera preview surface. Media errors are handled by stopping
 * playback. In full-screen preview mode, the height is taken from the stored screen height minus
 * any navigation bar.
 */
package com.jalsalia.vswxk.main.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class CameraSurfaceView extends VideoView {
    private Context mContext;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        try{
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog; any exception from stopPlayback is swallowed.
            setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    try {
                        stopPlayback();
                    }catch (Exception e){
                    }

                    return true;
                }
            });
        }
        catch (Throwable e) {

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the current size as the default when the measure spec leaves the size open.
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);

        // Example: screenHeight 2340 with a 126 px navigation bar measures 2214 px tall, and the
        // width is unchanged.
        if (CameraConfig.isFullScreenPreview(mContext)) {
            height = CameraConfig.screenHeight;
            int navigationbarheight = ScreenUtils.getNavigationBarHeight();
            boolean hasnd = ScreenUtils.hasNavigationBar(mContext);
            if (hasnd) {
                height -= navigationbarheight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
