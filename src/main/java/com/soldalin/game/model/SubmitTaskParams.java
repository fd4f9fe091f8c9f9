/*
 * Task submission payload that extends SubmitTaskBase with four ad descriptors: type, name, id and
 * slot.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class SubmitTaskParams extends SubmitTaskBase {
    /**
     * 广告类型
     */
    @SerializedName("adtype")
    public String adtype;

    /**
     * 广告名称
     */
    @SerializedName("adname")
    public String adname;

    /**
     * 广告id
     */
    @SerializedName("adid")
    public String adid;

    /**
     * 广告位置
     */
    @SerializedName("slot")
    public String slot;


    /**
     * Stores the arguments exactly as given, including nulls. Their order must be type, name, id,
     * slot, since swapped strings would not be caught.
     */
    public SubmitTaskParams(String adtype, String adname, String adid, String slot) {
        this.adtype = adtype;
        this.adname = adname;
        this.adid = adid;
        this.slot = slot;
    }

}
