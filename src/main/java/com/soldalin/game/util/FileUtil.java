/*
 * Cache and public-storage file helpers built around one stream copy. writeFile closes both
 * streams after copying, and copyPublicFile and DownloadUtil both write through it.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 缓存目录
     */
    public enum DirEnum {
        IMAGE_CACHE("image"),
        DOWNLOAD("download"),
        APK("apk");

        public final String dirName;

        DirEnum(String dirName) {
            this.dirName = dirName;
        }
    }

    /**
     * 以md5命名的更新包路径
     */
    public static String getDownloadApkFile(String md5) {
        // The package is named by its md5 plus .apk, so a package already downloaded can be found
        // again from its md5.
        return SDCardUtil.getCacheFile(DirEnum.APK, md5 + ".apk").getAbsolutePath();
    }

    /**
     * 公共图片目录下的文件
     */
    public static Uri savePublishFile(Context context, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Uri.fromFile gives a file uri, which is why PathUtils can use uri.getPath() for it.
        return Uri.fromFile(new File(dir, name));
    }

    /**
     * 把path文件复制到savePublishFile给出的文件uri
     */
    public static boolean copyPublicFile(Context context, String path, Uri uri) throws IOException {
        // Only the uri's path is used, so the uri has to be a file uri such as savePublishFile
        // gives; writeFile closes the input stream.
        writeFile(new FileInputStream(path), new File(uri.getPath()));
        return true;
    }

    /**
     * 把流写入文件
     */
    public static File writeFile(InputStream in, File file) throws IOException {
        // try-with-resources closes both streams even when copy throws; FileOutputStream creates
        // the file or empties an existing one.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
        }
        return file;
    }

    /**
     * 删除目录下的所有文件，保留目录本身
     */
    public static void deleteAllFiles(File root) {
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete does not remove a directory
            // that still has content; the root itself is kept.
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            file.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; writing only len bytes keeps the last,
        // partial chunk from being padded.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
