/*
 * Holds a province's id, name and city list, and packs them into an Android Parcel so an Area can
 * travel between components; Lombok generates accessors and both constructors.
 */
package com.zy.huizhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Area implements Parcelable {
    private int provinceId;
    private String provinceName;
    private List<City> citys;

    /**
     * Reads the fields in the same order writeToParcel writes them (int, string, typed city list);
     * changing one order without the other misreads the parcel.
     */
    protected Area(Parcel in) {
        provinceId = in.readInt();
        provinceName = in.readString();
        citys = in.createTypedArrayList(City.CREATOR);
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(provinceId);
        dest.writeString(provinceName);
        dest.writeTypedList(citys);
    }
}
