/*
 * Holds the currently selected province, city, hospital and department ids, together with the
 * area, hospital and department lists to choose from.
 */
package com.zy.huizhen.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Filter {

    private int currentProvinceId;
    private int currentCityId;
    private int currentHospitalId;
    private int currentDepartmentId;
    private List<Area> areas;
    private List<Hospital> hospitals;
    private List<Department> deparments;
}
