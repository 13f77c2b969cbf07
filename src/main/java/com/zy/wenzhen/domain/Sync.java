/*
 * Holds a result code, a message and three record counts as plain data with Lombok accessors and
 * constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Sync {
    private String code;
    private int emrCount;
    private String message;
    private int prescriptionCount;
    private int signDoctorCount;
}
