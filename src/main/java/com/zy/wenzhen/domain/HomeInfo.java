/*
 * Carries the home screen payload: a count, an InitUrl of four link strings and a list of
 * HomeImage entries. Gson fills it, taking the list from the JSON key homeImgs, and it is passed
 * between Android components as a Parcelable. Lombok generates accessors, equals, hashCode,
 * toString and both constructors. Each class writes its fields in writeToParcel and reads them
 * back in its protected Parcel constructor in exactly the same order, and its CREATOR calls that
 * constructor. HomeInfo nests InitUrl with writeParcelable and the image list with writeTypedList.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class HomeInfo implements Parcelable {

    private int signDoctorCount;
    /** 常用链接群 */
    private InitUrl initUrl;
    /** Home显示图片 */
    @SerializedName("homeImgs")
    private List<HomeImage> homeImages;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @EqualsAndHashCode
    @ToString
    public static class InitUrl implements Parcelable {
        private String protocol;
        private String help;
        private String agreement;
        private String about;

        /**
         * All four fields are strings, so reading them in a different order than writeToParcel
         * would not fail but would silently swap the links.
         */
        protected InitUrl(Parcel in) {
            protocol = in.readString();
            help = in.readString();
            agreement = in.readString();
            about = in.readString();
        }

        /**
         * Android looks up this static field by name when unparcelling, and readParcelable in
         * HomeInfo relies on it.
         */
        public static final Creator<InitUrl> CREATOR = new Creator<InitUrl>() {
            @Override
            public InitUrl createFromParcel(Parcel in) {
                return new InitUrl(in);
            }

            @Override
            public InitUrl[] newArray(int size) {
                return new InitUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(protocol);
            dest.writeString(help);
            dest.writeString(agreement);
            dest.writeString(about);
        }
    }

    @Data
    @EqualsAndHashCode
    @AllArgsConstructor
    @NoArgsConstructor
    @ToString
    public static class HomeImage implements Parcelable {
        private int id;
        /** 名称 */
        private String title;
        /** 图片类型 */
        private String imgType;
        /** 图片名称 */
        private String imgName;
        /** 链接Url */
        private String url;
        /** 状态 */
        private String status;
        /** 创建人UID */
        private int inUser;
        /** 创建时间 */
        private int inDate;
        /** 编辑人UID */
        private int editUser;
        /** 编辑时间 */
        private long editDate;
        private String imgUrl;
        /** 图片资源ID */
        private int drawableResId;
        /** 广告ID */
        private Integer advertisingID;
        /** 广告链接URL */
        private String advertisingLink;

        /**
         * Mirrors writeToParcel field by field; because ints, a long and strings are mixed,
         * reading one out of order shifts every later value.
         */
        protected HomeImage(Parcel in) {
            id = in.readInt();
            title = in.readString();
            imgType = in.readString();
            imgName = in.readString();
            url = in.readString();
            status = in.readString();
            inUser = in.readInt();
            inDate = in.readInt();
            editUser = in.readInt();
            // editDate is a long while inDate is an int, so this must stay readLong to match
            // writeLong.
            editDate = in.readLong();
            imgUrl = in.readString();
            drawableResId = in.readInt();
            // written with writeValue so that a missing advertising ID survives parcelling
            advertisingID = (Integer) in.readValue(Integer.class.getClassLoader());
            advertisingLink = in.readString();
        }

        /**
         * Used by createTypedArrayList when HomeInfo rebuilds its image list.
         */
        public static final Creator<HomeImage> CREATOR = new Creator<HomeImage>() {
            @Override
            public HomeImage createFromParcel(Parcel in) {
                return new HomeImage(in);
            }

            @Override
            public HomeImage[] newArray(int size) {
                return new HomeImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(imgType);
            dest.writeString(imgName);
            dest.writeString(url);
            dest.writeString(status);
            dest.writeInt(inUser);
            dest.writeInt(inDate);
            dest.writeInt(editUser);
            dest.writeLong(editDate);
            dest.writeString(imgUrl);
            dest.writeInt(drawableResId);
            // A nullable Integer cannot use writeInt; writeValue stores a type tag before the
            // value, and the matching readValue consumes it.
            dest.writeValue(advertisingID);
            dest.writeString(advertisingLink);
        }
    }

    protected HomeInfo(Parcel in) {
        signDoctorCount = in.readInt();
        // Needs a class loader that can resolve InitUrl, because writeParcelable stores the class
        // name; a null initUrl comes back as null.
        initUrl = in.readParcelable(InitUrl.class.getClassLoader());
        // The list is written without per-element class names, so HomeImage.CREATOR must be
        // supplied; a null list is written as -1 and read back as null.
        homeImages = in.createTypedArrayList(HomeImage.CREATOR);
    }

    public static final Creator<HomeInfo> CREATOR = new Creator<HomeInfo>() {
        @Override
        public HomeInfo createFromParcel(Parcel in) {
            return new HomeInfo(in);
        }

        @Override
        public HomeInfo[] newArray(int size) {
            return new HomeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(signDoctorCount);
        dest.writeParcelable(initUrl, flags);
        dest.writeTypedList(homeImages);
    }
}
