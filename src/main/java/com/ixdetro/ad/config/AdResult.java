/*
 * Carries a platform key and a loaded ad object from a loader to AdDataRefFactory.createData; it
 * is Parcelable, but only the platform goes through the parcel.
 */
package com.ixdetro.ad.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AdResult implements Parcelable {
    public String platform;
    public Object object;

    public AdResult() {

    }

    protected AdResult(Parcel in) {
        platform = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // object is not written, so a copy rebuilt by createFromParcel always has a null object.
        dest.writeString(platform);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdResult> CREATOR = new Creator<AdResult>() {

        @Override
        public AdResult[] newArray(int size) {
            return new AdResult[size];
        }

        @Override
        public AdResult createFromParcel(Parcel source) {
            return new AdResult(source);
        }
    };
}
