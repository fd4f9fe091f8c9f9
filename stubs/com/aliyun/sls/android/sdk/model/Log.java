// Stand-in for the log service client SDK: one log record, key to value.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> GetContent() {
        return content;
    }
}
