/*
 * Wraps one token string, neteaseToken, so it can be passed between Android components as a
 * Parcelable; the parcel holds just that string, written by writeToParcel and read back by the
 * protected constructor through CREATOR.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NimUser implements Parcelable {
    public String getNeteaseToken() {
        return neteaseToken;
    }

    public void setNeteaseToken(String neteaseToken) {
        this.neteaseToken = neteaseToken;
    }

    private String neteaseToken;

    public NimUser() {
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.neteaseToken);
    }

    protected NimUser(Parcel in) {
        // A null token is written and read back as null by writeString and readString.
        this.neteaseToken = in.readString();
    }

    public static final Creator<NimUser> CREATOR = new Creator<NimUser>() {
        @Override
        public NimUser createFromParcel(Parcel source) {return new NimUser(source);}

        @Override
        public NimUser[] newArray(int size) {return new NimUser[size];}
    };
}
