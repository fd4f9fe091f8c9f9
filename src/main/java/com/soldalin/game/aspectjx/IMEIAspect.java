/*
 * Logs each woven call to TelephonyManager.getImei at error level, just before it executes. It
 * then logs the calling instance and the type containing the call site, when AspectJ supplies
 * them.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class IMEIAspect {
    private static final String TAG = "Aspect-IMEI";

    /**
     * (..) matches getImei both with and without arguments.
     */
    @Pointcut("call(* android.telephony.TelephonyManager.getImei(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getImei 的方法");
            // This line is skipped for calls from static code, where getThis() is null.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // Exceptions are printed, not rethrown, so getImei still runs.
            e.printStackTrace();
        }
    }
}
