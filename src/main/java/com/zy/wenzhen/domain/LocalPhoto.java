/*
 * Device photo holding an id and a file path that can travel in a Parcel. Equality and hashing are
 * written out here, so Lombok's @Data does not generate them.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A photo on the device. Two instances with the same path are the same photo, so a camera shot
 * built anew matches the one already selected.
 */
@Data
@AllArgsConstructor
public class LocalPhoto implements Parcelable {
    private int id;
    private String path;

    /**
     * Reads id and then path, the order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected LocalPhoto(Parcel in) {
        id = in.readInt();
        path = in.readString();
    }

    public static final Creator<LocalPhoto> CREATOR = new Creator<LocalPhoto>() {
        @Override
        public LocalPhoto createFromParcel(Parcel in) {
            return new LocalPhoto(in);
        }

        @Override
        public LocalPhoto[] newArray(int size) {
            return new LocalPhoto[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalPhoto)) {
            return false;
        }
        LocalPhoto other = (LocalPhoto) o;
        // Only path counts: two photos with different ids but equal paths are equal, and two null
        // paths are equal too.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Hashes only the path, 0 for null, to match equals, so sets and maps find a photo by its
        // path.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
    }
}
