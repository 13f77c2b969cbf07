/*
 * Page of chat messages with flags marking the first and last page, parcelled as two flag bytes
 * followed by the typed message list. Each element is written by NimChatMessage.writeToParcel and
 * rebuilt through NimChatMessage.CREATOR, so this layout depends on that class's layout.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NimChatMessageList implements Parcelable {
    private boolean isFirstPage;
    private boolean isLastPage;

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public List<NimChatMessage> getList() {
        return list;
    }

    public void setList(List<NimChatMessage> list) {
        this.list = list;
    }

    /**
     * Starts as an empty list, so getList returns a non-null list until setList replaces it.
     */
    private List<NimChatMessage> list = new ArrayList<>();

    public NimChatMessageList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isFirstPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLastPage ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list);
    }

    protected NimChatMessageList(Parcel in) {
        this.isFirstPage = in.readByte() != 0;
        this.isLastPage = in.readByte() != 0;
        // Rebuilds a new ArrayList by calling NimChatMessage.CREATOR for each element, after the
        // two flag bytes have been read in the order they were written.
        this.list = in.createTypedArrayList(NimChatMessage.CREATOR);
    }

    public static final Creator<NimChatMessageList> CREATOR = new Creator<NimChatMessageList>() {
        @Override
        public NimChatMessageList createFromParcel(Parcel source) {return new NimChatMessageList(source);}

        @Override
        public NimChatMessageList[] newArray(int size) {return new NimChatMessageList[size];}
    };
}
