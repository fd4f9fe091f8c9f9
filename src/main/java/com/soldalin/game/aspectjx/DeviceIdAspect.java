package com.soldalin.game.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Logs every woven call to getDeviceId, whatever the overload, before it runs. DevicesUtil and
 * PhoneInfo join their calls by hand, so those calls are not woven again.
 */
@Aspect
public class DeviceIdAspect {
    private static final String TAG = "Aspect-DeviceID";

    @Pointcut("call(* android.telephony.TelephonyManager.getDeviceId(..)) && !within(com.soldalin.game.DevicesUtil) && !within(com.soldalin.game.model.PhoneInfo)")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getDeviceId 的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                // getThis is null when the call comes from a static method.
                Log.e(TAG, "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
        }catch (Exception e){
            // Exceptions are swallowed so getDeviceId still runs.
            e.printStackTrace();
        }
    }
}
