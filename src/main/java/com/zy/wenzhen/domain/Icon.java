/*
 * Serializable holder for an icon's url, code, type, local file path and theme name, with
 * Lombok-generated accessors, equals, hashCode and toString.
 */
package com.zy.wenzhen.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 功能：小图标输出
 */
@Data
@EqualsAndHashCode
@ToString
public class Icon implements Serializable{
    private static final long serialVersionUID=1L;
    private String url;
    private int code;
    private String type;
    private String localFile;
    private String themeName;
}
