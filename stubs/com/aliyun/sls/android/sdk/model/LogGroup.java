// Stand-in for the log service client SDK: the records sent in one post.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    private final List<Log> logs = new ArrayList<>();

    public void PutLog(Log log) {
        logs.add(log);
    }
}
