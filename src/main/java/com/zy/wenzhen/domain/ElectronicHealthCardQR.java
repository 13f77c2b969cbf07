/*
 * Plain holder for three string fields with Lombok accessors and constructors; unlike the doctor
 * classes, it is not Parcelable.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ElectronicHealthCardQR {
    //硬件设备编号
    private String terminalMachineNo;
    //医疗机构名称
    private String medicalOrgName;
    private String medicalOrgCode;
}
