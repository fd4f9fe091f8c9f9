/*
 * Logs each woven call to PackageManager.getInstalledApplications at error level before it runs.
 * It also logs the calling instance and the type whose code makes the call.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect5 {
    private static final String TAG = "Aspect-App";

    /**
     * This is a call() pointcut, so it fires in the calling code for any overload of
     * getInstalledApplications.
     */
    @Pointcut("call(* android.content.pm.PackageManager.getInstalledApplications(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备应用列表 getInstalledApplications 的方法");
            // getThis() is null for calls made from static methods, so that line is not written
            // for them.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // Swallowing the exception keeps the woven call from failing because of logging.
            e.printStackTrace();
        }
    }
}
