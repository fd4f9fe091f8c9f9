/*
 * Builds an argument list in JavaScript literal syntax: strings are single-quoted and
 * ECMAScript-escaped, ints and booleans appear bare, and values are joined by " , ". newInstance
 * dispatches on each value's runtime type; null becomes '' through add(String), and other types
 * are logged and skipped. For example, newInstance("a'b", 3, true) gives 'a\'b' , 3 , true.
 */
package com.soldalin.game;

import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.text.StringEscapeUtils;

public class CocosParams {
    private StringBuilder sb;

    private CocosParams() {
        sb = new StringBuilder();
    }

    public static CocosParams newInstance(Object ... params) {
        CocosParams cocosParams = new CocosParams();
        for (Object param : params) {
            if (param == null) {
                cocosParams.add(null);
            } else if (param instanceof String) {
                cocosParams.add((String) param);
            } else if (param instanceof Integer) {
                cocosParams.add((int) param);
            } else if (param instanceof Boolean) {
                cocosParams.add((boolean) param);
            } else {
                Log.e("CocosParams", "参数异常 ================= " + param);
            }
        }
        return cocosParams;
    }

    public CocosParams add(String value) {
        String paramValue = TextUtils.isEmpty(value) ? "" : value;
        addPre();
        sb.append("'")
                .append(StringEscapeUtils.escapeEcmaScript(paramValue))
                .append("'");
        return this;
    }

    public CocosParams add(boolean value) {
        addPre();
        sb.append(value);
        return this;
    }

    public CocosParams add(int value) {
        addPre();
        sb.append(value);
        return this;
    }


    private void addPre() {
        // The separator goes only before the second and later values, so a single value has none.
        if (sb.length() > 0) sb.append(" , ");
    }

    @Override
    public String toString() {
        return sb.toString();
    }


}
