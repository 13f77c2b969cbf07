/*
 * Plain result holder with a message, code and count; Lombok generates accessors and equality.
 */
package com.zy.wenzhen.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ImportRecordData {
    private String msg;
    private int code;
    private int count;
}
