/*
 * Task submission payload that extends SubmitTaskBase and carries one total price as a string
 * under event_val.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class SubmitTaskPrice extends SubmitTaskBase {
    /**
     * 总价
     */
    @SerializedName("event_val")
    public String eventVal;

    public SubmitTaskPrice(String eventVal) {
        this.eventVal = eventVal;
    }
}
