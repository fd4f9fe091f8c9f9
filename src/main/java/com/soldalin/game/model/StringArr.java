/*
 * Gson model where the JSON key arrStr maps to the string array arr.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class StringArr {

    @SerializedName("arrStr")
    public String[] arr;
}
