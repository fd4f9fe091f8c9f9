/*
 * Logs each woven call to SensorManager.registerListener before it runs, at error level, with the
 * calling object and the type holding the call site.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class Sensor3Aspect {
    /**
     * Shared with SensorAspect, so one log filter shows both aspects.
     */
    private static final String TAG = "Aspect-Sensor";

    /**
     * Matches only call sites in woven code, so registerListener calls inside the framework or
     * unwoven libraries are not logged.
     */
    @Pointcut("call(* android.hardware.SensorManager.registerListener(..))")
    public void callMethod() {
    }


    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取获取传感器3的方法");
            // getThis is null at static call sites, so the caller line is skipped there.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            // Logging failures are swallowed so the advised registerListener call still proceeds.
            e.printStackTrace();
        }
    }
}
