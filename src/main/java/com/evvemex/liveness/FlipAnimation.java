/*
 * Rotates a view in 3D about its X or Y axis while moving it along the depth axis. On each frame
 * applyTransformation works out the current angle, builds a matrix with a Camera, divides the
 * perspective terms by the display density, and moves the pivot so the turn happens about
 * (centerX, centerY). The Camera is created in initialize, which the Animation framework calls
 * before the first frame.
 */
package com.evvemex.liveness;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.ContextThemeWrapper;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    public final float fromDegrees;
    public final float toDegrees;
    public final float centerX;
    public final float centerY;
    public final float depth;
    public final boolean reverse;
    public Camera camera;
    public float density = 1.0F;
    /**
     * 0 rotates about X; any other value rotates about Y.
     */
    public final int axis;

    public FlipAnimation(ContextThemeWrapper wrapper, float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse, int axis) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        this.axis = axis;
        this.density = wrapper.getResources().getDisplayMetrics().density;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        float from = this.fromDegrees;
        // Linear from start to end; e.g. 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = from + (this.toDegrees - from) * interpolatedTime;
        float cx = this.centerX;
        float cy = this.centerY;
        Camera camera = this.camera;
        Matrix matrix = transformation.getMatrix();
        // save/restore keeps each frame's translate and rotate from piling up on the shared
        // Camera.
        camera.save();
        // With reverse the depth goes from 0 out to depth; without it, it goes from depth back to
        // 0.
        if (this.reverse) {
            camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
        } else {
            camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
        }

        if (this.axis == 0) {
            camera.rotateX(degrees);
        } else {
            camera.rotateY(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();
        // Scale the perspective terms by screen density
        float[] values = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        matrix.getValues(values);
        // Entries 6 and 7 are the perspective terms; dividing them by the density weakens the skew
        // in step with it, e.g. to a third on a density-3 screen.
        values[6] /= this.density;
        values[7] /= this.density;
        matrix.setValues(values);
        // Pre- and post-translation move the pivot to the origin and back, so the rotation is
        // about the given center and not the view's top-left corner.
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
