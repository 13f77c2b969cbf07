/*
 * Chat message record, holding content, a person's id, image and name, two time values and two
 * dimensions, that can be passed between Android components as a Parcelable. Hand-written getters
 * and setters wrap each of the eleven fields; writeToParcel flattens them in a fixed order and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that order.
 * NimChatMessageList parcels lists of these by delegating to this class's writeToParcel and
 * CREATOR.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NimChatMessage implements Parcelable {
    private String chatContent;
    private long chatDateTime;
    private String chatPersonId;
    private String chatPersonImage;
    private String chatPersonName;
    private String contentType;
    private String treatmentId;
    /**
     * Held as a String rather than a boolean, so callers compare its text; it is parcelled with
     * writeString and may come back null.
     */
    private String isDoctorMsg;

    /**
     * Second long value next to chatDateTime; both are parcelled with writeLong and stay 0 when
     * never set.
     */
    private long chatTimeStamp;
    /**
     * originWidth and originHeight stay 0 until set and are the last two values in the parcel
     * layout.
     */
    private int originWidth;
    private int originHeight;

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public long getChatTimeStamp() {
        return chatTimeStamp;
    }

    public void setChatTimeStamp(long chatTimeStamp) {
        this.chatTimeStamp = chatTimeStamp;
    }

    public String getIsDoctorMsg() {
        return isDoctorMsg;
    }

    public void setIsDoctorMsg(String isDoctorMsg) {
        this.isDoctorMsg = isDoctorMsg;
    }

    public long getChatDateTime() {
        return chatDateTime;
    }

    public void setChatDateTime(long chatDateTime) {
        this.chatDateTime = chatDateTime;
    }

    public String getChatPersonId() {
        return chatPersonId;
    }

    public void setChatPersonId(String chatPersonId) {
        this.chatPersonId = chatPersonId;
    }

    public String getChatPersonImage() {
        return chatPersonImage;
    }

    public void setChatPersonImage(String chatPersonImage) {
        this.chatPersonImage = chatPersonImage;
    }

    public String getChatPersonName() {
        return chatPersonName;
    }

    public void setChatPersonName(String chatPersonName) {
        this.chatPersonName = chatPersonName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTreatmentId() {
        return treatmentId;
    }

    public void setTreatmentId(String treatmentId) {
        this.treatmentId = treatmentId;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    /**
     * No-argument constructor for building a message field by field through the setters; the
     * Parcel constructor is protected and is reached through CREATOR.
     */
    public NimChatMessage() {
    }


    @Override
    public int describeContents() {return 0;}

    /**
     * The order of these writes defines the layout the Parcel constructor reads back; a new field
     * must be added at the same position in both places or later fields will be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatContent);
        dest.writeLong(this.chatDateTime);
        dest.writeString(this.chatPersonId);
        dest.writeString(this.chatPersonImage);
        dest.writeString(this.chatPersonName);
        dest.writeString(this.contentType);
        dest.writeString(this.treatmentId);
        dest.writeString(this.isDoctorMsg);
        dest.writeLong(this.chatTimeStamp);
        dest.writeInt(this.originWidth);
        dest.writeInt(this.originHeight);
    }

    protected NimChatMessage(Parcel in) {
        this.chatContent = in.readString();
        this.chatDateTime = in.readLong();
        this.chatPersonId = in.readString();
        this.chatPersonImage = in.readString();
        this.chatPersonName = in.readString();
        this.contentType = in.readString();
        this.treatmentId = in.readString();
        this.isDoctorMsg = in.readString();
        this.chatTimeStamp = in.readLong();
        this.originWidth = in.readInt();
        this.originHeight = in.readInt();
    }

    public static final Creator<NimChatMessage> CREATOR = new Creator<NimChatMessage>() {
        @Override
        public NimChatMessage createFromParcel(Parcel source) {return new NimChatMessage(source);}

        @Override
        public NimChatMessage[] newArray(int size) {return new NimChatMessage[size];}
    };
}
