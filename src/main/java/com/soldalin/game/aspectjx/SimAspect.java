/*
 * Logs each woven call to TelephonyManager.getSimSerialNumber before it runs, at error level, with
 * the calling object and the type containing the call site.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SimAspect {
    private static final String TAG = "Aspect-SIM";

    @Pointcut("call(* android.telephony.TelephonyManager.getSimSerialNumber(..))")
    public void callMethod() {
    }


    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getSimSerialNumber 的方法");
            // Both null checks let static call sites and missing source locations log only the
            // fixed message.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            // Exceptions from logging are caught so the advised call still runs.
            e.printStackTrace();
        }
    }
}
