/*
 * Turns accelerometer readings into shake callbacks. start registers this object for accelerometer
 * events, and onSensorChanged keeps at most one event per 20 ms. Each kept event can count one
 * strong reading whose sign has flipped on its axis, and checkShake fires ShakeListener.onShake
 * once 8 × sensitivity such flips pile up. The count and the last axis values are cleared after
 * each callback and whenever no flip is counted for more than 3 seconds. stop unregisters, but
 * only after a start that found an accelerometer.
 */
package com.template.edit.videoeditor.detector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * 摇一摇检测器
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    private static final long SHAKE_INTERVAL_NANOS = TimeUnit.NANOSECONDS.convert(20L, TimeUnit.MILLISECONDS);
    private static final float SHAKE_THRESHOLD = 13.042845F;
    private static final float RESET_WINDOW_NANOS = TimeUnit.NANOSECONDS.convert(3L, TimeUnit.SECONDS);

    private final ShakeListener listener;
    private @Nullable
    SensorManager sensorManager;

    /**
     * Last value counted on each axis. A new reading counts only if it has the opposite sign, or
     * if this is 0, as it is after reset.
     */
    private float lastX, lastY, lastZ;
    private long lastShakeTime;
    private int shakeCount;
    private int sensitivity;
    private long lastTimestamp;

    public ShakeDetector(ShakeListener listener) {
        this(listener, 1);
    }

    public ShakeDetector(ShakeListener listener, int sensitivity) {
        this.listener = listener;
        this.sensitivity = sensitivity;
    }

    public void start(SensorManager sensorManager) {
        Sensor acceleroemter = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (acceleroemter == null) {
            return;
        }

        this.sensorManager = sensorManager;
        // Set before registering so that the first event passes the 20 ms gap check.
        lastTimestamp = -1;
        this.sensorManager.registerListener(this, acceleroemter, SensorManager.SENSOR_DELAY_UI);
        lastShakeTime = 0;
        reset();
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    private void reset() {
        shakeCount = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    private boolean exceedsThreshold(float deltaForce) {
        return Math.abs(deltaForce) > SHAKE_THRESHOLD;
    }

    private void recordShake(long timestamp) {
        lastShakeTime = timestamp;
        shakeCount++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        /* ignore */
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.timestamp - lastTimestamp < SHAKE_INTERVAL_NANOS) {
            return;
        }

        final float x = event.values[0];
        final float y = event.values[1];
        // Gravity is taken off z, so a device lying flat at rest reads about 0 on that axis.
        final float z = event.values[2] - SensorManager.GRAVITY_EARTH;
        lastTimestamp = event.timestamp;

        // Only the first qualifying axis, in x, y, z order, counts per event. With sensitivity 1,
        // x readings of 15, -15, 15 and so on need eight flips, each within 3 s of the one before,
        // to fire.
        if (exceedsThreshold(x) && lastX * x <= 0) {
            recordShake(event.timestamp);
            lastX = x;
        } else if (exceedsThreshold(y) && lastY * y <= 0) {
            recordShake(event.timestamp);
            lastY = y;
        } else if (exceedsThreshold(z) && lastZ * z <= 0) {
            recordShake(event.timestamp);
            lastZ = z;
        }
        checkShake(event.timestamp);
    }

    private void checkShake(long timestamp) {
        // The threshold is 8 flips for sensitivity 1 and 16 for sensitivity 2.
        if (shakeCount >= 4 * 2 * sensitivity) {
            reset();
            listener.onShake();
        }
        if (timestamp - lastShakeTime > RESET_WINDOW_NANOS) {
            reset();
        }
    }
}
