// Stand-in for the Cocos game engine's helper: the accelerometer switch (no engine reads it here).
package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class Cocos2dxHelper {

    private static boolean sAccelerometerEnabled;

    public static boolean canInitCocos2dxAccelerometer() {
        Context context = Cocos2dxActivity.getContext();
        if (context == null) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static void initCocos2dxAccelerometer() {
        sAccelerometerEnabled = canInitCocos2dxAccelerometer();
    }
}
