package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A department and its sign status (api/patient/v1/signDoctor/departmentPictures).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DepartmentStatus {
    private int departmentId;
    private String status;
}
