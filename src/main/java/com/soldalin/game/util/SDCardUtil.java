package com.soldalin.game.util;

import com.soldalin.game.app.App;

import java.io.File;

public class SDCardUtil {

    /**
     * 外部缓存目录下的文件
     */
    public static File getCacheFile(FileUtil.DirEnum dirEnum, String name) {
        File dir = new File(App.getInstance().getExternalCacheDir(), dirEnum.dirName);
        dir.mkdirs();
        return new File(dir, name);
    }
}
