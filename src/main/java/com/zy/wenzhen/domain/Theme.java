/*
 * Pairs a theme name with its icons; @Data supplies accessors, equality and toString.
 */
package com.zy.wenzhen.domain;

import java.util.List;

import lombok.Data;

@Data
public class Theme {
	private String themeName;
	private List<Icon> icons;
}
