/*
 * Gson model with a single isDouble flag.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class PointData {

    /**
     * isDouble : true
     */

    @SerializedName("isDouble")
    public boolean isDouble;

}
