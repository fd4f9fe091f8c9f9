package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Logs every woven call to getMacAddress before it runs. PhoneInfo joins its call by hand, so
 * that call is not woven again.
 */
@Aspect
public class Mac6Aspect {
    private static final String TAG = "Aspect-MAC6";

    @Pointcut("call(* android.net.wifi.WifiInfo.getMacAddress(..)) && !within(com.soldalin.game.model.PhoneInfo)")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getMacAddress 的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
