/*
 * Gson model of a login reply, carrying cid, token and uuid strings.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class LoginUserResponse {
    @SerializedName("cid")
    public String cid;

    @SerializedName("token")
    public String token;

    @SerializedName("uuid")
    public String uuid;

}
