/*
 * Carries a city's id and name as a Parcelable, with accessors, equals and hashCode from lombok.
 */
package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A city of an Area, as the consultation filter lists it.
 */
@Data
@NoArgsConstructor
public class City implements Parcelable {
    private int cityId;
    private String cityName;

    /**
     * Reads the int and then the string, the order writeToParcel writes them; the two must change
     * together.
     */
    protected City(Parcel in) {
        cityId = in.readInt();
        cityName = in.readString();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityId);
        dest.writeString(cityName);
    }
}
