/*
 * Watches accelerometer readings and asks a listener to refocus when the device moves. Each
 * reading is compared with the previous one, and a change whose Euclidean length exceeds
 * MOVE_THRESHOLD counts as movement. A focus request fires only when more than DELAY_DURATION ms
 * have passed since the last request. After a request, isFocusing stays true and every event only
 * clears the baseline until the caller passes false to setFocusing.
 */
package com.jalsalia.vswxk.main.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.synerel.sdk.base.utils.AppLog;

public class AutoFocusControl implements SensorEventListener {
    private static final String TAG = "AutoFocusControl";
    public static final int STATUS_NONE = 0;
    public static final int STATUS_STATIC = 1;
    public static final int STATUS_MOVE = 2;
    private int STATUE = STATUS_NONE;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private static final float MOVE_THRESHOLD = 0.2f;
    public static final int DELAY_DURATION = 5000;
    private long mLastTimestamp = 0;
    private CameraFocusListener mCameraFocusListener;

    boolean isFocusing = false;
    boolean canFocusIn = true;

    public interface CameraFocusListener {
        void onFocusRequired();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;

        if (sensor == null) {
            return;
        }

        // While focusing, readings are dropped and the baseline is cleared, so the first reading
        // afterwards only records a new baseline instead of being compared with a stale one.
        if (isFocusing) {

            restParams();

            return;
        }

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            final long currTimestamp = System.currentTimeMillis();
            // Example: previous (0, 0, 9.8) and current (0.1, 0.2, 9.8) give sqrt(0.01 + 0.04) ≈
            // 0.224, which is above 0.2 and counts as movement.
            if (STATUE != STATUS_NONE) {
                final float deltaX = Math.abs(mLastX - x);
                final float deltaY = Math.abs(mLastY - y);
                final float deltaZ = Math.abs(mLastZ - z);
                double diffValue = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

                long timeDiff = currTimestamp - mLastTimestamp;

                AppLog.debug(AutoFocusControl.class, "onSensorChanged value:" + diffValue + " time diff:" + timeDiff);

                if (diffValue > MOVE_THRESHOLD) {
                    STATUE = STATUS_MOVE;

                    // mLastTimestamp changes only when a request fires, so this measures time
                    // since the last request, not since the last reading; starting from 0, the
                    // first movement always fires.
                    if (currTimestamp - mLastTimestamp > DELAY_DURATION && !isFocusing) {
                        isFocusing = true;

                        mLastTimestamp = currTimestamp;

                        if (mCameraFocusListener != null) {
                            mCameraFocusListener.onFocusRequired();
                        }
                    }

                } else {
                    STATUE = STATUS_STATIC;
                }
            } else {
                // No baseline yet, so this reading only becomes the reference for the next one.
                STATUE = STATUS_STATIC;
            }

            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void restParams() {
        STATUE = STATUS_NONE;
        mLastX = 0;
        mLastY = 0;
        mLastZ = 0;
    }

    /**
     * Must be set back to false when focusing ends, or no further focus request is ever made.
     */
    public void setFocusing(boolean isFocusing) {
        this.isFocusing = isFocusing;
    }

    public AutoFocusControl() {

    }

    public AutoFocusControl(CameraFocusListener cameraFocusListener) {
        mCameraFocusListener = cameraFocusListener;
    }
}
