/*
 * Maps a known key to its Android string resource ID, and returns -1 for any other key.
 */
package com.soldalin.game;

public class CocosString {

    public static int getString(String id){
        if ("ANIM_PLAY_SAVE".equals(id)) return R.string.cocos_anim_play_save;
        if ("ANIM_PLAY_SHARE".equals(id)) return R.string.cocos_anim_play_share;
        if ("NETWORK_ERR".equals(id)) return R.string.cocos_network_error;
        return -1;
    }
}
