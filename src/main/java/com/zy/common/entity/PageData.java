package com.zy.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging fields shared by paged replies (JSON key "isLastPage"). Subclasses write their own
 * fields after these and read them back in the same order.
 */
public abstract class PageData implements Parcelable {
    private boolean isLastPage;

    public PageData() {
    }

    protected PageData(Parcel in) {
        isLastPage = in.readByte() != 0;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isLastPage ? 1 : 0));
    }
}
