/*
 * Adds up file lengths, walking into directories, and formats the total in megabytes.
 */
package com.soldalin.game.util;

import java.io.File;
import java.util.Locale;

public class FileSizeUtil {

    /**
     * 文件或文件夹大小，以M为单位保留两位小数，如 0.00M
     */
    public static String getAutoFolderOrFileSize(String path) {
        // The byte count is divided by 1024 twice, so 1572864 bytes gives 1.50M; Locale.US keeps
        // the decimal point a dot.
        return String.format(Locale.US, "%.2fM", getSize(new File(path)) / 1024f / 1024f);
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getSize(child);
        }
        return size;
    }
}
