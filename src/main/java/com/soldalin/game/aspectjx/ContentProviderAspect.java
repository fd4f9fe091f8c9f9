/*
 * Writes an error-level line before each woven ContentResolver.query call, covering every
 * overload. It then writes the calling object and the declaring type of the call site when they
 * are available.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ContentProviderAspect {
    private static final String TAG = "Aspect-Content";

    @Pointcut("call(* android.content.ContentResolver.query(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 ContentResolver.query 的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                // getThis() is null when query is called from a static method, so this line is
                // skipped there.
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // Any exception is printed and dropped, so the query still runs.
            e.printStackTrace();
        }
    }
}
