/*
 * Copies the hide_feature and ad_close flags from a SuperADConfig into a Gson-serializable object,
 * using zero for both when no config is given.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class CocosAdConfig {
    @SerializedName("hide_feature")
    public int hide_feature = 0;

    @SerializedName("ad_close")
    public int ad_close = 0;

    public CocosAdConfig(SuperADConfig config) {
        if (config == null) {
            this.hide_feature = 0;
            this.ad_close = 0;

        } else {
            this.hide_feature = config.hide_feature;
            // The source field is adClose, but it is written out under the ad_close key.
            this.ad_close = config.adClose;
        }
    }

}
