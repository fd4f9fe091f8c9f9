// Stand-in for the log service client SDK: a post the server accepted.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
