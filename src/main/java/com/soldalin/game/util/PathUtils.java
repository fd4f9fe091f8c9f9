/*
 * Returns uri.getPath() as it is, which is a file path for file uris; for a content uri it is only
 * the provider's path.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.net.Uri;

public class PathUtils {

    /**
     * uri对应的文件路径（FileUtil.savePublishFile 给出的是文件uri）
     */
    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
