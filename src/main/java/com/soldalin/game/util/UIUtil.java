/*
 * Downloads a URL into dstFile: DataManager.downLine supplies a stream, FileUtil.writeFile saves
 * it, and the saved file's absolute path is emitted, with work on the io scheduler and delivery on
 * the Android main thread.
 */
package com.soldalin.game.util;

import android.content.Context;

import com.soldalin.game.manager.DataManager;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UIUtil {

    /**
     * 下载url到dstFile，在io线程下载，主线程回调文件路径
     */
    public static Observable<String> downloadUrl2File(Context context, String url, File dstFile) {
        return DataManager.downLine(url)
                .map(downDB -> FileUtil.writeFile(downDB.inputStream, dstFile).getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
