/*
 * Describes a region by code and name, with child regions in include, forming a tree. toString
 * returns only the name, so printing an Area shows its name, or null if unset.
 */
package com.zy.wenzhen.domain;

import java.util.ArrayList;

import lombok.Data;

@Data
public class Area {
    private int area_code;
    private String area_name;

    /**
     * Has no initializer, so it is null until set.
     */
    private ArrayList<Area> include;

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setInclude(ArrayList<Area> include) {
        this.include = include;
    }

    public int getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public ArrayList<Area> getInclude() {
        return include;
    }

    @Override
    public String toString() {
        return getArea_name();
    }
}
