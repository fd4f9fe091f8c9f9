package com.soldalin.game.util;

import com.soldalin.game.app.App;

import java.io.File;

public class SDCardUtil {

    /**
     * 缓存目录下的文件，优先外部存储
     */
    public static File getCacheFile(FileUtil.DirEnum dirEnum, String name) {
        File root = App.getInstance().getExternalCacheDir();
        if (root == null) {
            root = App.getInstance().getCacheDir();
        }
        File dir = new File(root, dirEnum.dirName);
        dir.mkdirs();
        return new File(dir, name);
    }
}
