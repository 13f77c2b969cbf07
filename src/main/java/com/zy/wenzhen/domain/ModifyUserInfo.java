/*
 * Plain holder for editable profile fields such as a patient name; Lombok supplies accessors,
 * equals, hashCode, toString, a no-argument constructor and one taking all thirteen fields in
 * declared order.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ModifyUserInfo {

    private String address;
    private String area;
    private int areaId;
    private String bloodType;
    private double height;
    private String idCard;
    private String jzCard;
    private String nation;
    private String nativePlace;
    private String patientName;
    private String sex;
    private double weight;
    private String ybCard;
}
