/*
 * Wraps a single ID card number string; Lombok generates its accessors and constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MedicalImageReportRequestBody {
    private String idCardNo;//身份证号
}
