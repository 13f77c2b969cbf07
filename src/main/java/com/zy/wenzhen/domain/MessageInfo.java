/*
 * Message record with eleven fields that Lombok's @Data gives accessors, equals, hashCode and
 * toString, and that moves between Android components as a Parcelable. writeToParcel writes the
 * fields in one fixed order and the Parcel constructor reads them back in that same order, so the
 * two must change together; CREATOR is what the platform calls to rebuild single instances and
 * arrays.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class MessageInfo implements Parcelable {

    private String content;
    private int id;
    private boolean isSuccess;
    private String receiver;
    private String orderId;
    private int receiverId;
    private String sendTime;
    private String sender;
    private int senderId;
    private String title;
    private int type;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.id);
        // The boolean goes out as a single byte, 1 or 0, and the constructor treats any non-zero
        // byte as true.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.receiver);
        dest.writeString(this.orderId);
        dest.writeInt(this.receiverId);
        dest.writeString(this.sendTime);
        dest.writeString(this.sender);
        dest.writeInt(this.senderId);
        dest.writeString(this.title);
        dest.writeInt(this.type);
    }

    /**
     * Each read must match the write above in type and position; a read shifted by one would fill
     * every later field from the wrong bytes.
     */
    protected MessageInfo(Parcel in) {
        this.content = in.readString();
        this.id = in.readInt();
        this.isSuccess = in.readByte() != 0;
        this.receiver = in.readString();
        this.orderId = in.readString();
        this.receiverId = in.readInt();
        this.sendTime = in.readString();
        this.sender = in.readString();
        this.senderId = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
