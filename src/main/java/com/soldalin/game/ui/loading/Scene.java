/*
 * Maps a loading scene to resource ids for the empty and load-more-error states. DEFAULT is the
 * only constant, and the ids returned depend only on the net flag.
 */
package com.soldalin.game.ui.loading;

import com.soldalin.game.R;

public enum Scene {

    //默认
    DEFAULT;

    //空布局对用的图片
    public static int getEmptyDrawable(Scene scene){
        int resId = 0;
        return resId;
    }

    //空布局对应的文字
    public static int getEmptyString(Scene scene){
        int resId =  R.string.loading_error_empty;
        return resId;
    }

    public static int getLoadMoreErrorText(Scene scene,boolean net){
        // net chooses between the two load-more error strings, and true picks
        // loading_more_error_error.
        int resId =  net ? R.string.loading_more_error_error : R.string.loading_more_error_default;
        return resId;
    }
}
