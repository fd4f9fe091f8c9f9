/*
 * Logs each woven call to PackageManager.getInstalledPackages at error level, just before it runs.
 * It then logs the calling object and the type whose code holds the call, whenever AspectJ
 * supplies them.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect2 {
    private static final String TAG = "Aspect-InstallApp";

    /**
     * The (..) pattern matches every overload at its call site.
     */
    @Pointcut("call(* android.content.pm.PackageManager.getInstalledPackages(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备应用列表 getInstalledPackages 的方法");
            // getThis() is null when the call sits in a static method, so that line is skipped
            // there.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // Catching here stops a logging failure from reaching the caller.
            e.printStackTrace();
        }

    }
}
