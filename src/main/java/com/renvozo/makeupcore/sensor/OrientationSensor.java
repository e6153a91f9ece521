/*
 * Reduces gravity readings to one of four screen rotations and reports them to an optional
 * listener. The constructor looks up the SensorManager and sensor, and start() and stop() register
 * and unregister one shared inner listener at UI rate, so they are meant to be called in pairs.
 * Each event is turned into an angle around the screen's axis and mapped to an isPortrait flag and
 * a rotation of 0, 90, 180 or -90. Readings with the device nearly flat, and readings exactly on a
 * boundary, produce no callback.
 */
package com.renvozo.makeupcore.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class OrientationSensor {
    private OrientationListener listener;
    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * One instance is kept so that stop() unregisters the same object that start() registered.
     */
    private SensorListener sensorListener;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(9); //重力传感器
        }

        sensorListener = new SensorListener();
    }

    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private class SensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Any exception while reading the event is printed and the event is dropped.
            try {
                // 根据几个方向上的重力分量, 计算开角
                float x = -event.values[0];
                float y = -event.values[1];
                float z = -event.values[2];

                float magnitude = x * x + y * y;
                // Example: a device lying flat reads about x = y = 0 and z = 9.8, which fails this
                // test, so no orientation is reported.
                if (magnitude * 4 >= z * z) { //此处相当于(x*x + y*y)/(x*x + y*y + z*z) >= 0.2的整理结果
                    // 57.29578 converts radians to degrees. Example: values (0, 9.8, 0) give x = 0
                    // and y = -9.8, so atan2(9.8, 0) is 90 and angle = 0, which is portrait 0.
                    // Values (9.8, 0, 0) give atan2(0, -9.8) = 180, so angle = -90, which becomes
                    // 270 below and is reported as (false, 90).
                    int angle = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);

                    // 上述计算得到的范围是[-90°, 270°]
                    // 把负角换到正角
                    while (angle >= 360) {
                        angle -= 360;
                    }
                    while (angle < 0) {
                        angle += 360;
                    }

                    //根据角度判断屏幕方向
                    if (angle > 45 && angle < 135) {
                        if (listener != null) {
                            listener.onOrientationChanged(false, -90);
                        }
                    } else if (angle > 135 && angle < 225) {
                        if (listener != null) {
                            listener.onOrientationChanged(true, 180);
                        }
                    } else if (angle > 225 && angle < 315) {
                        if (listener != null) {
                            listener.onOrientationChanged(false, 90);
                        }
                    } else if ((angle > 315 && angle < 360) || (angle >= 0 && angle < 45)) {
                        if (listener != null) {
                            listener.onOrientationChanged(true, 0);
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public interface OrientationListener {
        /**
         * isPortrait is true only for rotations 0 and 180; the other two calls pass -90 or 90.
         */
        void onOrientationChanged(boolean isPortrait, int orientation);
    }
}
