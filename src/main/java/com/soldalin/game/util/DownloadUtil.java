/*
 * Downloads a file through DataManager.downLine and writes the stream into the download cache
 * directory under a name built from the url. downloadLog chooses the log level from its flag.
 */
package com.soldalin.game.util;

import android.net.Uri;
import android.util.Log;

import com.soldalin.game.manager.DataManager;

import java.io.File;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 游戏资源下载
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";

    /**
     * 下载的响应流和地址
     */
    public static class DownDB {
        /**
         * The stream is read to the end and closed by FileUtil.writeFile inside downLine.
         */
        public InputStream inputStream;
        public String url;

        public DownDB(InputStream inputStream, String url) {
            this.inputStream = inputStream;
            this.url = url;
        }
    }

    /**
     * 下载到缓存目录，文件名取url的md5加原后缀；在io线程下载，主线程回调
     */
    public static Observable<File> downLine(String url) {
        // subscribeOn runs both the network stream and the file write on the io scheduler, and
        // observeOn delivers the File on the main thread; an IOException from writeFile arrives as
        // onError.
        return DataManager.downLine(url)
                .map(downDB -> FileUtil.writeFile(downDB.inputStream,
                        SDCardUtil.getCacheFile(FileUtil.DirEnum.DOWNLOAD, fileName(downDB.url))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void downloadLog(boolean isError, String msg) {
        if (isError) {
            Log.e(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    private static String fileName(String url) {
        // Example: for a url ending in /pkg/game.zip the last segment is game.zip, so the name is
        // the md5 of the whole url plus .zip; a segment with no dot gives the md5 alone.
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name.lastIndexOf('.');
        return SystemUtils.encryptMD5Str(url) + (dot >= 0 ? name.substring(dot) : "");
    }
}
