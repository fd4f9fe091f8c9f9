/*
 * Logs each woven call to WifiInfo.toString before it runs, at error level, with the calling
 * object and the call-site type.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class WifiAspect {
    private static final String TAG = "Aspect-WIFI";

    /**
     * Only explicit toString calls in woven code match; string concatenation of a WifiInfo may
     * compile to other calls and go unlogged.
     */
    @Pointcut("call(* android.net.wifi.WifiInfo.toString(..))")
    public void callMethod() {
    }


    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取 WifiInfo.toString 的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            // Logging errors are swallowed; the original toString call proceeds regardless.
            e.printStackTrace();
        }
    }
}
