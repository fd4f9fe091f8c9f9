/*
 * Adds a hide_feature flag, Gson key "hide_feature", to the stratified ad model; it is zero when
 * absent.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;
import com.norrovex.adbase.model.ADStratifiedModel;

public class SuperADConfig extends ADStratifiedModel {

    @SerializedName("hide_feature")
    public int hide_feature = 0;


}
