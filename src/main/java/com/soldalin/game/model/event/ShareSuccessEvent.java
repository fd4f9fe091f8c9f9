/*
 * Carries the result of a share as two flags serialized by Gson; the no-argument constructor
 * reports success without asking for a toast.
 */
package com.soldalin.game.model.event;

import com.google.gson.annotations.SerializedName;

public class ShareSuccessEvent {

    @SerializedName("isSuccess")
    public boolean isSuccess;

    @SerializedName("showToast")
    public boolean showToast;

    public ShareSuccessEvent() {
        this(true,false);
    }

    public ShareSuccessEvent(boolean isSuccess, boolean showToast) {
        this.isSuccess = isSuccess;
        this.showToast = showToast;
    }
}
