/*
 * Rotates a component's view about its centre on the X, Y and Z axes at once. createAnimation puts
 * three Rotate3dAnimation instances, one per axis, into an AnimationSet, each turning from 0 to
 * the configured degrees. Each frame, Rotate3dAnimation builds a 3D rotation matrix with an
 * android.graphics.Camera and then shifts it so that the pivot is the view's centre.
 */
package com.synerel.lightart.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import com.synerel.lightart.component.LAComponent;

public class LARotateAnimation extends BaseAnimation {

    /**
     * Boxed axis tags, compared with equals in applyTransformation; any value other than AXIS_X or
     * AXIS_Y is treated as Z.
     */
    private static final Byte AXIS_X = 0x0;
    private static final Byte AXIS_Y = 0x1;
    private static final Byte AXIS_Z = 0x2;
    private float rotateX;
    private float rotateY;
    private float rotateZ;

    class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDepthZ;
        /**
         * When true, the camera depth grows from 0 to mDepthZ over the animation; when false, it
         * shrinks from mDepthZ to 0.
         */
        private final boolean mReverse;
        private Camera mCamera;
        private Byte mRotateAxis;


        public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
                                 float centerY, float depthZ, Byte rotateAxis, boolean reverse) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
            mDepthZ = depthZ;
            mRotateAxis = rotateAxis;
            mReverse = reverse;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The Camera is created here, so applyTransformation depends on initialize having run
            // before the first frame.
            mCamera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            final float fromDegrees = mFromDegrees;
            // A linear blend of the two angles: from 0 to 90 at interpolatedTime 0.5 gives 45
            // degrees.
            float degrees = fromDegrees + ((mToDegrees - fromDegrees)
                    * interpolatedTime);

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            final Matrix matrix = t.getMatrix();

            // save and restore leave the reused Camera unchanged between frames, so each frame's
            // rotation starts from the same state rather than adding to the last.
            camera.save();
            if (mReverse) {
                camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
            }
            if (AXIS_X.equals(mRotateAxis)) {
                camera.rotateX(degrees);
            } else if (AXIS_Y.equals(mRotateAxis)) {
                camera.rotateY(degrees);
            } else {
                camera.rotateZ(degrees);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // preTranslate moves the centre to the origin before the rotation, and postTranslate
            // moves it back, so the view turns about (centerX, centerY) rather than about its
            // top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    private Animation createRotateXAnimation(View view) {
        // The pivot comes from the view's size at the moment the animation is built; before layout
        // the size is 0 and the pivot falls on the top-left corner.
        float cx = view.getWidth() / 2.0f;
        float cy = view.getHeight() / 2.0f;
        // A depth of 0 means no camera shift along Z, so the reverse flag has no visible effect
        // here.
        Rotate3dAnimation rotation = new Rotate3dAnimation(
                0,
                rotateX,
                cx,
                cy,
                0f,
                AXIS_X,
                true);

        return rotation;
    }

    private Animation createRotateYAnimation(View view) {
        float cx = view.getWidth() / 2.0f;
        float cy = view.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(
                0,
                rotateY,
                cx,
                cy,
                0f,
                AXIS_Y,
                true);

        return rotation;
    }

    private Animation createRotateZAnimation(View view) {
        float cx = view.getWidth() / 2.0f;
        float cy = view.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(
                0,
                rotateZ,
                cx,
                cy,
                0f,
                AXIS_Z,
                true);

        return rotation;
    }

    @Override
    public Animation createAnimation(LAComponent target) {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        // The set's duration is pushed down to its three children, which set no duration of their
        // own.
        applyDuration(animationSet);
        applyInterpolator(animationSet);
        animationSet.addAnimation(createRotateXAnimation(target.getRenderView()));
        animationSet.addAnimation(createRotateYAnimation(target.getRenderView()));
        animationSet.addAnimation(createRotateZAnimation(target.getRenderView()));
        // This listener does nothing, so a rotation records no state in the animation holder, and
        // each Rotate3dAnimation starts from 0 degrees.
        animationSet.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        return animationSet;
    }

    public void setRotateX(float rotateX) {
        this.rotateX = rotateX;
    }

    public void setRotateY(float rotateY) {
        this.rotateY = rotateY;
    }

    public void setRotateZ(float rotateZ) {
        this.rotateZ = rotateZ;
    }
}
