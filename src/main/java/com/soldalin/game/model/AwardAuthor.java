/*
 * Serializable Gson model for a reward to an author, holding the sid, amount and aid fields, all
 * as strings.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AwardAuthor implements Serializable {

    /**
     * sid : 55
     * amount : 100
     * aid : 100001
     */

    @SerializedName("sid")
    public String sid;

    @SerializedName("amount")
    public String amount;

    @SerializedName("aid")
    public String aid;

}
