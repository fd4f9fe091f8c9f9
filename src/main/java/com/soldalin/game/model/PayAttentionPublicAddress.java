/*
 * Parcelable Gson model for following a public account. It holds an id and a message that Gson
 * reads from the "msg" key into extMsg, and it is written to and rebuilt from a Parcel field by
 * field.
 */
package com.soldalin.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 关注公众号
 */
public class PayAttentionPublicAddress implements Parcelable {


    @SerializedName("id")
    public String id;

    @SerializedName("msg")
    public String extMsg;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then extMsg. The Parcel constructor reads them in this same order, so adding a
        // field means changing both places together.
        dest.writeString(this.id);
        dest.writeString(this.extMsg);
    }

    public PayAttentionPublicAddress() {
    }

    protected PayAttentionPublicAddress(Parcel in) {
        this.id = in.readString();
        this.extMsg = in.readString();
    }

    public static final Parcelable.Creator<PayAttentionPublicAddress> CREATOR = new Parcelable.Creator<PayAttentionPublicAddress>() {
        @Override
        public PayAttentionPublicAddress createFromParcel(Parcel source) {
            return new PayAttentionPublicAddress(source);
        }

        @Override
        public PayAttentionPublicAddress[] newArray(int size) {
            return new PayAttentionPublicAddress[size];
        }
    };
}
