/*
 * Holds user_info as an untyped Object, so the caller must convert its JSON shape.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class UserResponseData {

    @SerializedName("user_info")
    public Object user_info;


}
