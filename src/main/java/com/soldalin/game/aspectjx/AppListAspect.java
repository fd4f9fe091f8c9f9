/*
 * Logs calls to Runtime.exec in woven code, just before each one runs. Each argument is turned
 * into JSON with Gson. If any argument's JSON contains "packages", that argument is logged at
 * error level, followed by the calling object, the type whose code makes the call, and the target.
 */
package com.soldalin.game.aspectjx;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AppListAspect {
    private static final String TAG = "Aspect-Runtime.exec";

    /**
     * call() matches at the calling site, so only exec calls inside code that AspectJ weaves are
     * seen, whatever the argument list.
     */
    @Pointcut("call(* java.lang.Runtime.exec(..))")
    public void callMethod() {
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Object[] args = joinPoint.getArgs();
            List<String> arr = new ArrayList<>();
            boolean is = false;
            for (Object arg : args) {
                // A new Gson is built for each argument, so a String argument such as a shell
                // command becomes a quoted JSON string before the substring check.
                String json = (new Gson()).toJson(arg);
                if (json.contains("packages")){
                    is = true;
                    Log.e(TAG, "调用了设备应用列表 exec 的方法: "+json);
                }
                arr.add(json);
            }
            if (is) {
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG,  "getThis->"+joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->"+ joinPoint.getSourceLocation().getWithinType().toString());
            }
            if (joinPoint != null && joinPoint.getTarget() != null) {
                Log.e(TAG, "before->" + joinPoint.getTarget().toString());
            }
            } else if((new Gson()).toJson(arr).contains("list packages")){
                Log.d(TAG, "执行了java.lang.Runtime.exec 方法: "+(new Gson()).toJson(arr));
            }


        }catch (Exception e){
            // Errors in serializing or logging are printed rather than rethrown, so the exec call
            // still runs.
            e.printStackTrace();
        }

    }
}
