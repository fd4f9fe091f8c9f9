/*
 * Gson model with a ct timestamp, which is 0 when the key is absent, and a conv_type string.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class XiaomiData {
    /**
     * ct : 1568097541554
     * conv_type : wx_app_reactive_register
     */

    @SerializedName("ct")
    public long ct = 0;
    @SerializedName("conv_type")
    public String conv_type;

}
