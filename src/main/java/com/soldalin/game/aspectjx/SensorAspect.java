/*
 * Logs each woven call to SensorManager.getSensorList before it runs, writing a fixed message, the
 * calling object when present, and the type containing the call site.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SensorAspect {
    /**
     * Same tag as Sensor3Aspect, so both sensor aspects land under one filter.
     */
    private static final String TAG = "Aspect-Sensor";

    @Pointcut("call(* android.hardware.SensorManager.getSensorList(..))")
    public void callMethod() {
    }


    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取获取传感器的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                // getWithinType is the class whose code makes the call, not SensorManager.
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
