/*
 * Parcelable Gson model that carries a key, a dataType and a data string. dataType holds a kind
 * prefix and a type name joined by "&": a leading "1" marks serializable data and a leading "2"
 * marks parcelable data. getDataType returns the second "&"-separated part.
 */
package com.soldalin.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageParams  implements Parcelable{


    @SerializedName("key")
    public String key;

    @SerializedName("dataType")
    public String dataType;

    @SerializedName("data")
    public String data;


    private static final String TYPE_SERIALIZABLE = "1";
    private static final String TYPE_PARCELABLE = "2";
    private static final String SPLITE = "&";

    public boolean isSerializable(){
        // dataType must be non-null here; the check is a plain prefix test.
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    public boolean isParcelable(){
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public String getDataType(){
        // For "2&Item" this returns "Item", and for "1&a&b" it returns "a". A dataType with no "&"
        // leaves index 1 out of bounds.
        return dataType.split(SPLITE)[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of key, dataType, data must match the read order in the Parcel
        // constructor.
        dest.writeString(this.key);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
    }

    public PageParams() {
    }

    protected PageParams(Parcel in) {
        this.key = in.readString();
        this.dataType = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PageParams> CREATOR = new Parcelable.Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };
}
