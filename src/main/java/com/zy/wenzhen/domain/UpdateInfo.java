/*
 * Carries an app update record between Android components by turning its twenty fields into a
 * Parcel and rebuilding it. writeToParcel writes the fields in a fixed sequence. The protected
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the two
 * lists must always change together. All other access goes through plain getters and setters.
 */
package com.zy.wenzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {

    /**
     * Fields are declared in the same order in which writeToParcel writes them and the Parcel
     * constructor reads them.
     */
    private int advertisingplatformid;
    private int code;
    private String constraintupdate;
    private String filename;
    private int id;
    private String isdelete;
    private long lastupdateDate;
    /**
     * Parcel gets this flag as a single byte, because writeToParcel has no direct boolean write.
     */
    private boolean needUpdate;
    private String publiship;
    private long publishtime;
    private int publishuserid;
    private String secretkey;
    private String status;
    private String title;
    private String updateexplain;
    private String updateExplainUrl;
    private String updateurl;
    private String upgradetype;
    private String versionno;
    /**
     * Kept apart from updateurl, and written as its own string, after every other field in the
     * Parcel.
     */
    private String androidUpdateUrl;
    public String getAndroidUpdateUrl() {
        return androidUpdateUrl;
    }
    public void setAndroidUpdateUrl(String androidUpdateUrl) {
        this.androidUpdateUrl = androidUpdateUrl;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getConstraintupdate() {
        return constraintupdate;
    }

    public void setConstraintupdate(String constraintupdate) {
        this.constraintupdate = constraintupdate;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(String isdelete) {
        this.isdelete = isdelete;
    }

    public long getLastupdateDate() {
        return lastupdateDate;
    }

    public void setLastupdateDate(long lastupdateDate) {
        this.lastupdateDate = lastupdateDate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getPubliship() {
        return publiship;
    }

    public void setPubliship(String publiship) {
        this.publiship = publiship;
    }

    public long getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(long publishtime) {
        this.publishtime = publishtime;
    }

    public int getPublishuserid() {
        return publishuserid;
    }

    public void setPublishuserid(int publishuserid) {
        this.publishuserid = publishuserid;
    }


    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateexplain() {
        return updateexplain;
    }

    public void setUpdateexplain(String updateexplain) {
        this.updateexplain = updateexplain;
    }

    public String getUpdateExplainUrl() {
        return updateExplainUrl;
    }

    public void setUpdateExplainUrl(String updateExplainUrl) {
        this.updateExplainUrl = updateExplainUrl;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getUpgradetype() {
        return upgradetype;
    }

    public void setUpgradetype(String upgradetype) {
        this.upgradetype = upgradetype;
    }

    public String getVersionno() {
        return versionno;
    }

    public void setVersionno(String versionno) {
        this.versionno = versionno;
    }


    public int getAdvertisingplatformid() {
        return advertisingplatformid;
    }

    public void setAdvertisingplatformid(int advertisingplatformid) {
        this.advertisingplatformid = advertisingplatformid;
    }


    /**
     * Leaves the ints and longs at 0, needUpdate false and every String null. A default instance
     * still round-trips, because writeString accepts null and readString gives null back.
     */
    public UpdateInfo() {

    }



    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a primitive or a
        // String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed write sequence: a type mismatch or a swap here against the constructor below
        // corrupts every field read after that point.
        dest.writeInt(this.advertisingplatformid);
        dest.writeInt(this.code);
        dest.writeString(this.constraintupdate);
        dest.writeString(this.filename);
        dest.writeInt(this.id);
        dest.writeString(this.isdelete);
        dest.writeLong(this.lastupdateDate);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.publiship);
        dest.writeLong(this.publishtime);
        dest.writeInt(this.publishuserid);
        dest.writeString(this.secretkey);
        dest.writeString(this.status);
        dest.writeString(this.title);
        dest.writeString(this.updateexplain);
        dest.writeString(this.updateExplainUrl);
        dest.writeString(this.updateurl);
        dest.writeString(this.upgradetype);
        dest.writeString(this.versionno);
        // Written last. A new field must go at the same position here and in the Parcel
        // constructor.
        dest.writeString(this.androidUpdateUrl);
    }

    /**
     * Reads values positionally, with no field names in the Parcel. For example, if code and id
     * were read in swapped order, id's stored value would land in code, and the other way round.
     */
    protected UpdateInfo(Parcel in) {
        this.advertisingplatformid = in.readInt();
        this.code = in.readInt();
        this.constraintupdate = in.readString();
        this.filename = in.readString();
        this.id = in.readInt();
        this.isdelete = in.readString();
        this.lastupdateDate = in.readLong();
        // Reverses the byte encoding above: 1 gives true, 0 gives false.
        this.needUpdate = in.readByte() != 0;
        this.publiship = in.readString();
        this.publishtime = in.readLong();
        this.publishuserid = in.readInt();
        this.secretkey = in.readString();
        this.status = in.readString();
        this.title = in.readString();
        this.updateexplain = in.readString();
        this.updateExplainUrl = in.readString();
        this.updateurl = in.readString();
        this.upgradetype = in.readString();
        this.versionno = in.readString();
        this.androidUpdateUrl = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild UpdateInfo objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which reads the fields in write
            // order.
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            // Returns an array of the requested size with every element null; Parcel fills it when
            // it reads arrays of this type.
            return new UpdateInfo[size];
        }
    };
}
