package com.torrerel.enterprise.users.widget;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Device accelerometer field processing class
 * 设备加速计域处理
 */
public class SensorManagerHelper implements SensorEventListener {

    private float lastX;
    private float lastY;
    private float lastZ;

    private long lastUpdateTime;

    private OnShakeListener shakeListener;

    /**
     * While null, stopListening does nothing.
     */
    private SensorManager sensorManager;

    /**
     * Stop sensing
     * 停止感应
     */
    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        long currentUpdateTime = System.currentTimeMillis();

        // time had been
        // 时间已经过去
        long timeInterval = currentUpdateTime - lastUpdateTime;

        // Too short interval time
        // 间隔时间太短
        if (timeInterval < 50) {
            return;
        }

        lastUpdateTime = currentUpdateTime;
        // Current acceleration value raw measurement
        // 当前加速度值测量
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        // The first accepted event compares against the initial zeros.
        float xI = x - lastX;
        float yI = y - lastY;
        float zI = z - lastZ;

        // Saved for the next measurement
        // 保存的下一个测量
        lastX = x;
        lastY = y;
        lastZ = z;

        // Change in acceleration per millisecond, scaled by 10000. For example, a change of 3 over
        // 60 ms gives 3 / 60 * 10000 = 500. Reaching 5000 takes a change of about 30 in 60 ms.
        double spent = Math.sqrt(xI * xI + yI * yI + zI * zI) / timeInterval * 10000;

        if (spent >= 5000) {
            // Fires on every accepted event above the threshold, so a long shake can call onShake
            // every 50 ms or more.
            shakeListener.onShake();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Shock listening interface, as long as the user reaches the vibration responsiveness<br>
     * after the callback interface.
     */
    public interface OnShakeListener {
        void onShake();
    }

}
