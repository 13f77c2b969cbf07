/*
 * Lombok holder of an area: its ad code, city, province and district, with getters, setters and
 * both constructors.
 */
package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The family-doctor area kept by LocationCache.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Location {
    private String adCode;
    private String city;
    private String province;
    private String district;
}
