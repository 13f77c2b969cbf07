/*
 * Holds one app update record. Lombok's @Data generates getters, setters, equals, hashCode and
 * toString for every field, so adding a field changes all of them.
 */
package com.zy.hospital.patient.domain;

import lombok.Data;

@Data
public class UpdateInfo {
    private int id;
    private int code;
    private String versionno;
    private String constraintupdate;
    private String updateurl;
    private String filename;
    private String updateexplain;
    private int advertisingplatformid;
    private String title;
    private String status;
    private long publishtime;
    private int publishuserid;
    private String publiship;
    private String secretkey;
    private String isdelete;
    private long lastupdateDate;
    private String upgradetype;
    private String updateexplaincontent;
    private String updateTypeList;
    private int isExt;
    private boolean needUpdate;
    private String updateExplainUrl;
    private String androidUpdateUrl;
}
