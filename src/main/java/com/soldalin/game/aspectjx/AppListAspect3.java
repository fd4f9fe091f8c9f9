/*
 * Writes an error-level line before each woven call to ActivityManager.getRunningAppProcesses. It
 * then writes the calling object and the type that contains the call site.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect3 {
    private static final String TAG = "Aspect-getRunningApp";

    @Pointcut("call(* android.app.ActivityManager.getRunningAppProcesses(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备应用列表 getRunningAppProcesses  的方法");
            // In a static context getThis() returns null, so only the source-location line is
            // written then.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // Exceptions are printed, not rethrown, so the intercepted call always goes ahead.
            e.printStackTrace();
        }
    }
}
