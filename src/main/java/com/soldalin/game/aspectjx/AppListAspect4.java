/*
 * Logs each woven call to PackageManager.queryIntentActivities at error level before it runs. It
 * also logs the object making the call and the type where the call appears.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect4 {
    private static final String TAG = "Aspect-AppQuery";

    /**
     * With (..) the pointcut matches queryIntentActivities whatever its argument list.
     */
    @Pointcut("call(* android.content.pm.PackageManager.queryIntentActivities(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取 设备应用列表 queryIntentActivities的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                // getWithinType() gives the class whose code contains the call, not
                // PackageManager.
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // A failure while logging is printed and swallowed, so the query itself still runs.
            e.printStackTrace();
        }
    }
}
